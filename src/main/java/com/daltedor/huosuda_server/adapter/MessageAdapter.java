/*
 * Builds rows for a list of push messages, each a JSONObject with pushTime, pushTitle, pushContent
 * and pushMessageType. getView reuses recycled rows through a ViewHolder kept in the view's tag
 * and formats the push time. It then parses pushContent as a second JSON object and picks an icon
 * and a summary line by pushMessageType. The order-related types share one summary format whose
 * shape depends on scheduleType. All of this runs inside one try block, so a malformed entry stops
 * filling its own row without failing the whole list.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    private Context          mContext;
    /**
     * Held by reference, so clear empties the same list the caller passed in.
     */
    private List<JSONObject> list;
    /**
     * Passed to setEllipsize when a row is first created; END truncation is then set again on
     * every bind inside the try block.
     */
    private TextUtils.TruncateAt end;

    public MessageAdapter(Context context,
                          List<JSONObject> list) {
        this.mContext = context;
        this.list = list;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return list.get(position);
    }


    public int getCount() {
        return list.size();
    }


    public View getView(final int position, View convertView, final ViewGroup parent) {
        MessageAdapter.ViewHolder holder = null;
        // A new row is built only when nothing is recycled; the lookups and single-line setup
        // happen once here and are reused through the tag afterwards.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.message_item, null);
            holder = new MessageAdapter.ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            // Keeps each message to one line so that long order summaries are cut off instead of
            // growing the row.
            holder.message.setSingleLine(true);
            holder.message.setEllipsize(end);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (MessageAdapter.ViewHolder) convertView.getTag();
        }
        try{

            // pushTime must be a decimal string of epoch milliseconds. Long.valueOf throws on
            // anything else, and the catch below then skips the rest of this row. The pattern is
            // formatted in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(new Date(Long.valueOf(list.get(position).optString("pushTime"))));
            holder.title.setText(list.get(position).optString("pushTitle"));
            holder.time.setText(time);
            holder.message.setEllipsize(TextUtils.TruncateAt.END);
            // pushContent is itself a JSON string and is parsed separately. If it is not valid
            // JSON the constructor throws after title and time are already set, so no icon or
            // message is written for this row.
            JSONObject pushContentJson = new JSONObject(list.get(position).optString("pushContent"));
            // A String switch compares with equals. A type not listed here, or a missing one,
            // leaves the image and message as the recycled view last showed them.
            switch (list.get(position).optString("pushMessageType"))
            {
                case "frozenAccount":
                    holder.image.setImageResource(R.drawable.ic_xtxx);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "addRunRequest":
                    holder.image.setImageResource(R.drawable.ic_orderxg);
                    // For scheduleType "business" the line shows the transport id, the route name
                    // and a delivery date range. For any other value it shows the order id, start
                    // and end addresses and the start time. Those addresses come from
                    // firstLocation and lastLocation, which are JSON strings parsed again, so a
                    // missing or malformed location throws and skips the message.
                    if(pushContentJson.optString("scheduleType").equals("business")){
                        holder.message.setText("运输单号:"+pushContentJson.optString("transportId")+";线路名称:"+pushContentJson.optString("traceName")+";配送日期:"+pushContentJson.optString("deliveryStartTime")+"至"+pushContentJson.optString("deliveryEndTime"));
                    }else{
                        holder.message.setText("订单号:"+pushContentJson.optString("transportId")+";起点:"+new JSONObject(pushContentJson.optString("firstLocation")).optString("address")+"终点:"+new JSONObject(pushContentJson.optString("lastLocation")).optString("address")+";时间:"+pushContentJson.optString("deliveryStartTime"));
                    }
                    break;
                case "backSystemMessage":
                    holder.image.setImageResource(R.drawable.ic_xtxx);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "authenticatePass":
                    holder.image.setImageResource(R.drawable.ic_xtxx);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "authenticateFail":
                    holder.image.setImageResource(R.drawable.ic_xtxx);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "forwardFail":
                    holder.image.setImageResource(R.drawable.ic_zdts);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "forwardPass":
                    holder.image.setImageResource(R.drawable.ic_zdts);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "versionMessage":
                    holder.image.setImageResource(R.drawable.ic_bbgx);
                    holder.message.setText("版本号:"+pushContentJson.optString("versionNum")+"更新内容:"+pushContentJson.optString("updateContent"));
                    break;
                case "systemMessage":
                    holder.image.setImageResource(R.drawable.ic_xtxx);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "customerCancelCoop":{
                    holder.image.setImageResource(R.drawable.ic_orderxg);
                    // customerName is added as a prefix only when it is non-empty; the same
                    // business or order summary as addRunRequest follows it.
                    StringBuffer stringBuffer=new StringBuffer();
                    if(!TextUtils.isEmpty(pushContentJson.optString("customerName"))){
                        stringBuffer.append("客户名称:"+pushContentJson.optString("customerName")+";");
                    }
                    if(pushContentJson.optString("scheduleType").equals("business")){
                        stringBuffer.append("运输单号:"+pushContentJson.optString("transportId")+";线路名称:"+pushContentJson.optString("traceName")+";配送日期:"+pushContentJson.optString("deliveryStartTime")+"至"+pushContentJson.optString("deliveryEndTime"));
                    }else{
                        stringBuffer.append("订单号:"+pushContentJson.optString("transportId")+";起点:"+new JSONObject(pushContentJson.optString("firstLocation")).optString("address")+"终点:"+new JSONObject(pushContentJson.optString("lastLocation")).optString("address")+";时间:"+pushContentJson.optString("deliveryStartTime"));
                    }
                    holder.message.setText(stringBuffer.toString());
                    break;}
                case "driver_arrival_notify":
                    holder.image.setImageResource(R.drawable.ic_xtxx);
                    holder.message.setText(pushContentJson.optString("content"));
                    break;
                case "customerCancelTask":
                {
                    // Builds the same customer-prefixed summary as customerCancelCoop, but no icon
                    // is set in this case.
                    StringBuffer stringBuffer=new StringBuffer();
                    if(!TextUtils.isEmpty(pushContentJson.optString("customerName"))){
                        stringBuffer.append("客户名称:"+pushContentJson.optString("customerName")+";");
                    }
                    if(pushContentJson.optString("scheduleType").equals("business")){
                        stringBuffer.append("运输单号:"+pushContentJson.optString("transportId")+";线路名称:"+pushContentJson.optString("traceName")+";配送日期:"+pushContentJson.optString("deliveryStartTime")+"至"+pushContentJson.optString("deliveryEndTime"));
                    }else{
                        stringBuffer.append("订单号:"+pushContentJson.optString("transportId")+";起点:"+new JSONObject(pushContentJson.optString("firstLocation")).optString("address")+"终点:"+new JSONObject(pushContentJson.optString("lastLocation")).optString("address")+";时间:"+pushContentJson.optString("deliveryStartTime"));
                    }
                    holder.message.setText(stringBuffer.toString());
                    break;}
                case "robbingSuccess":
                {
                    holder.image.setImageResource(R.drawable.ic_orderxg);
                    if(pushContentJson.optString("scheduleType").equals("business")){
                        holder.message.setText("运输单号:"+pushContentJson.optString("transportId")+";线路名称:"+pushContentJson.optString("traceName")+";配送日期:"+pushContentJson.optString("deliveryStartTime")+"至"+pushContentJson.optString("deliveryEndTime"));
                    }else{
                        holder.message.setText("订单号:"+pushContentJson.optString("transportId")+";起点:"+new JSONObject(pushContentJson.optString("firstLocation")).optString("address")+"终点:"+new JSONObject(pushContentJson.optString("lastLocation")).optString("address")+";时间:"+pushContentJson.optString("deliveryStartTime"));
                    }
                    break;}
                case "robbingFail":
                {
                    // Same business or order summary as robbingSuccess, with no icon set in this
                    // case.
                    if(pushContentJson.optString("scheduleType").equals("business")){
                        holder.message.setText("运输单号:"+pushContentJson.optString("transportId")+";线路名称:"+pushContentJson.optString("traceName")+";配送日期:"+pushContentJson.optString("deliveryStartTime")+"至"+pushContentJson.optString("deliveryEndTime"));
                    }else{
                        holder.message.setText("订单号:"+pushContentJson.optString("transportId")+";起点:"+new JSONObject(pushContentJson.optString("firstLocation")).optString("address")+"终点:"+new JSONObject(pushContentJson.optString("lastLocation")).optString("address")+";时间:"+pushContentJson.optString("deliveryStartTime"));
                    }
                    break;}
                case "robTrackSuccess":{
                    holder.image.setImageResource(R.drawable.ic_orderxg);
                    if(pushContentJson.optString("scheduleType").equals("business")){
                        holder.message.setText("运输单号:"+pushContentJson.optString("transportId")+";线路名称:"+pushContentJson.optString("traceName")+";配送日期:"+pushContentJson.optString("deliveryStartTime")+"至"+pushContentJson.optString("deliveryEndTime"));
                    }else{
                        holder.message.setText("订单号:"+pushContentJson.optString("transportId")+";起点:"+new JSONObject(pushContentJson.optString("firstLocation")).optString("address")+"终点:"+new JSONObject(pushContentJson.optString("lastLocation")).optString("address")+";时间:"+pushContentJson.optString("deliveryStartTime"));
                    }
                    break;
                }
            }
        }catch (Exception e){
            // Any parse or number failure is printed, and the row is still returned, filled only
            // up to the step that failed.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views of one row, found once when the row is inflated and reused through setTag and
     * getTag to avoid repeated findViewById calls.
     */
    static class ViewHolder {
        TextView  title;
        TextView  time;
        TextView  message;
        ImageView image;
    }

    /**
     * Empties the list shared with the caller; the adapter holds no copy of it.
     */
    public void clear() {
        list.clear();
    }
}
