/*
 * Shows a history of uploaded vehicle-sticker photo records, one JSON object per row, from
 * R.layout.carparter_history_item. getView reads auditStatus to choose the status line and whether
 * the opinion text is shown. It derives a label month from uploadTime through DateUtils and passes
 * the three tag photo URLs to setImage, which loads them with Picasso. The list is shared with the
 * caller and emptied in place by clear().
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class CarPasterHistoryAdapter extends BaseAdapter {

    private List<JSONObject> list;
    private Context mContext;
    public CarPasterHistoryAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.carparter_history_item, null);
            holder = new ViewHolder();
            holder.time = (TextView)view.findViewById(R.id.time);
            holder.month = (TextView)view.findViewById(R.id.month);
            holder.status = (TextView)view.findViewById(R.id.status);
            holder.opinion = (TextView)view.findViewById(R.id.opinion);
            holder.img_left = (ImageView) view.findViewById(R.id.img_left);
            holder.img_right = (ImageView) view.findViewById(R.id.img_right);
            holder.img_end = (ImageView) view.findViewById(R.id.img_end);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        JSONObject object = list.get(position);
        // Only the rejected case shows the opinion field, prefixed with the reason text; accepted
        // and approving hide it. Any other status changes neither the status text nor the opinion
        // visibility.
        String statusString = object.optString("auditStatus");
        if (statusString.equals("accepted")){
            holder.status.setText("审核状态:通过");
            holder.opinion.setVisibility(View.GONE);
        }else if (statusString.equals("rejected")){
            holder.status.setText("审核状态:未通过");
            holder.opinion.setVisibility(View.VISIBLE);
            holder.opinion.setText("未通过审核原因:"+object.optString("opinion"));
        }else if (statusString.equals("approving")){
            holder.status.setText("审核状态:审批中");
            holder.opinion.setVisibility(View.GONE);
        }
        holder.time.setText("上传时间:"  + DateUtils.getInstance().getTimeDetailFromTime(object.optLong("uploadTime")));
        // The three DateUtils strings are parsed with Integer.valueOf, which throws
        // NumberFormatException if one is not a plain integer.
        int day = Integer.valueOf(DateUtils.getInstance().getMonthFromDay(object.optLong("uploadTime")));
        int month = Integer.valueOf(DateUtils.getInstance().getMonthFromData(object.optLong("uploadTime")));
        int y1 = Integer.valueOf(DateUtils.getInstance().getMonthFromYear(object.optLong("uploadTime")));
        int y2 = y1;
        // A day after the 15th moves the label to the next month, and month 13 wraps to 1 of the
        // next year. Example: day 16, month 12 and year Y give month 1 and y2 = Y + 1, so the
        // label includes the year. Day 15 and month 5 give a label for month 5 with no year.
        if (day > 15){
            month = month + 1;
        }
        if (month > 12){
            month = 1;
            y2 = y1 + 1;
        }
        if (y1 != y2){
            holder.month.setText(y2+"年"+month+"月份车贴");
        }else {
            holder.month.setText(month+"月份车贴");
        }

        setImage(holder.img_left,object.optString("leftTags"));
        setImage(holder.img_right,object.optString("rightTags"));
        setImage(holder.img_end,object.optString("behindTags"));
        return view;
    }
    /**
     * Loads url into imageView scaled to fit inside 800x800 and skips Picasso's memory cache for
     * both reads and writes, so each bind decodes the image again instead of reusing a cached
     * bitmap. An empty url becomes null because Picasso rejects an empty path. A null path makes
     * Picasso cancel any pending request for the view and clear its image.
     */
    private void setImage(ImageView imageView,String url){
        Picasso.get().load(url.isEmpty() ? null : url)
                .centerInside()
                .resize(800, 800)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }
    public void clear() {
        list.clear();
    }
    static class ViewHolder {
        TextView time;
        TextView month;
        TextView status;
        TextView opinion;
        ImageView img_left;
        ImageView img_right;
        ImageView img_end;
    }

}
