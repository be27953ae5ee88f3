/*
 * Binds a list of Order objects to the rows of an order list, reusing each row's view lookups
 * through a ViewHolder kept as the row tag. Each row shows one of two layouts depending on the
 * schedule type, sets its status label and buttons from the status string, and attaches click
 * handlers for the phone, status and designate views. The status button goes through
 * checkLocationPermission, which checks the GPS provider and then the fine location permission
 * before opening MapActivity. If either check fails, showLocationDialog offers to open the
 * matching settings screen.
 */
package com.daltedor.huosuda_server.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.view.MapActivity;
import com.daltedor.huosuda_server.view.MyDesignateDriverActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied, so getCount, getView, click handlers and clear all work on
     * the caller's own list and see any change the caller makes to it.
     */
    private List<Order> list;
    /**
     * Used to inflate rows and dialogs, look up system services, show the phone dialog and start
     * every activity this adapter opens.
     */
    private Context mContext;
    public MyOrderAdapter(Context mContext, List<Order> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a new row is inflated; recycled rows get them back from
        // the tag, so every field set below must be set on every bind or it keeps the previous
        // item's value.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE ))
                    .inflate(R.layout.myorder_item, null);
            viewHolder = new ViewHolder();
            viewHolder.lineName = ((TextView) convertView.findViewById(R.id.lineName));
            viewHolder.date = ((TextView) convertView.findViewById(R.id.date));
            viewHolder.price = ((TextView) convertView.findViewById(R.id.price));
            viewHolder.distribution_time = ((TextView) convertView.findViewById(R.id.distribution_time));
            viewHolder.pro_lable = ((ImageView) convertView.findViewById(R.id.pro_lable));
            viewHolder.phone = ((TextView) convertView.findViewById(R.id.phone));
            viewHolder.card = ((TextView) convertView.findViewById(R.id.card));
            viewHolder.status_text = ((TextView) convertView.findViewById(R.id.status_text));
            viewHolder.status_btn = ((TextView) convertView.findViewById(R.id.status_btn));
            viewHolder.status = ((ImageView) convertView.findViewById(R.id.status));
            viewHolder.image_security = ((ImageView) convertView.findViewById(R.id.image_security));
            viewHolder.type_img = ((ImageView) convertView.findViewById(R.id.type_img));
            viewHolder.transport = ((TextView) convertView.findViewById(R.id.transport));
            viewHolder.designate = ((TextView) convertView.findViewById(R.id.designate));
            viewHolder.start_address = ((TextView) convertView.findViewById(R.id.start_address));
            viewHolder.end_address = ((TextView) convertView.findViewById(R.id.end_address));
            viewHolder.twoc_time = ((TextView) convertView.findViewById(R.id.twoc_time));
            viewHolder.start_address_layout = ((LinearLayout)convertView.findViewById(R.id.start_address_layout));
            viewHolder.end_address_layout = ((LinearLayout)convertView.findViewById(R.id.end_address_layout));
            viewHolder.twoc_time_layout = ((LinearLayout)convertView.findViewById(R.id.twoc_time_layout));
            viewHolder.distribution_time_layout = ((LinearLayout)convertView.findViewById(R.id.distribution_time_layout));
            viewHolder.date_layout = ((LinearLayout)convertView.findViewById(R.id.date_layout));
            viewHolder.lineNamelayout = ((LinearLayout)convertView.findViewById(R.id.lineNamelayout));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String scheduleType = list.get(position).getScheduleType();
        String publishStatus = list.get(position).getPublishStatus();

        // A null schedule type counts as "business" and gets the route layout; any other value
        // gets the same-city layout. Both branches set the visibility of all six layouts, so a
        // recycled row never keeps the other mode's sections.
        if(scheduleType==null||scheduleType.equals("business")){
            viewHolder.type_img.setImageResource(R.drawable.tab_xm);
            viewHolder.lineName.setText(list.get(position).getTraceName());
            viewHolder.date.setText(list.get(position).getDeliveryTime());
            viewHolder.distribution_time.setText(list.get(position).getArrDepotTime());

            viewHolder.lineNamelayout.setVisibility(View.VISIBLE);
            viewHolder.distribution_time_layout.setVisibility(View.VISIBLE);
            viewHolder.date_layout.setVisibility(View.VISIBLE);
            viewHolder.start_address_layout.setVisibility(View.GONE);
            viewHolder.end_address_layout.setVisibility(View.GONE);
            viewHolder.twoc_time_layout.setVisibility(View.GONE);
        }else{

            // Only the exact value "immediate" selects the instant-order icon; every other value
            // selects the reservation icon.
            if(publishStatus.equals("immediate")){//同城即时单
                viewHolder.type_img.setImageResource(R.drawable.tab_ss);
            }else{//同城预约单
                viewHolder.type_img.setImageResource(R.drawable.tab_yy);
            }

            viewHolder.lineNamelayout.setVisibility(View.GONE);
            viewHolder.distribution_time_layout.setVisibility(View.GONE);
            viewHolder.date_layout.setVisibility(View.GONE);
            viewHolder.start_address_layout.setVisibility(View.VISIBLE);
            viewHolder.end_address_layout.setVisibility(View.VISIBLE);
            viewHolder.twoc_time_layout.setVisibility(View.VISIBLE);

            //设置同城地址
            try {

                // A null location clears the text so a recycled row does not show an old address;
                // optString gives an empty string when the JSON has no "address" key.
                if(list.get(position).getFirstLocation() == null){
                    viewHolder.start_address.setText("");
                }else{
                    JSONObject firstLocation = new JSONObject(list.get(position).getFirstLocation());
                    String addressStart = firstLocation.optString("address");
                    viewHolder.start_address.setText(addressStart);
                }

                if(list.get(position).getLastLocation() == null){
                    viewHolder.end_address.setText("");
                }else{
                    JSONObject lastLocation = new JSONObject(list.get(position).getLastLocation());
                    String addressEnd = lastLocation.optString("address");
                    viewHolder.end_address.setText(addressEnd);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //设置同城时间
            if(list.get(position).getDeliveryStartTime()!=null){
                viewHolder.twoc_time.setText(list.get(position).getDeliveryStartTime()+" "+list.get(position).getArrDepotTime());
            }else{//用生成时间代替

                viewHolder.twoc_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(list.get(position).getCreateTime()));
            }

        }

        // Price and track id are shown in both layouts.
        viewHolder.price.setText(list.get(position).getOrderPrice());
        viewHolder.transport.setText(list.get(position).getTrackId());

        // Calling equals on the literal means a null status does not throw; it falls through to
        // the last branch, which shows the error label with both buttons hidden.
        String status = list.get(position).getStatus();
        if("canceled".equals(status)){
            viewHolder.status_text.setText("已取消");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.GONE);
        }else if("robbing".equals(status)){
            viewHolder.status_text.setText("抢单中...");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.GONE);
        }else if("waiting".equals(status)) {
            viewHolder.status_btn.setVisibility(View.GONE);
            if (UserInfo.getInstance().isTeamDriver()) {//配送员不能指派给配送员
                viewHolder.designate.setVisibility(View.VISIBLE);
            }
            viewHolder.status_text.setText("待配送...");
        }else if ("running".equals(status)){
            viewHolder.status_text.setText("配送中...");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.VISIBLE);
            viewHolder.status_btn.setText("签到打点");
        }else if("finished".equals(status)){
            viewHolder.status_text.setText("完成");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.VISIBLE);
            viewHolder.status_btn.setText("查看轨迹");
        }else if("expired".equals(status)){
            viewHolder.status_text.setText("司机未签到");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.GONE);
        }else if("nonDelivered".equals(status)) {
            viewHolder.status_text.setText("司机未配送");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.GONE);
        }else {
            viewHolder.status_text.setText("异常");
            viewHolder.designate.setVisibility(View.GONE);
            viewHolder.status_btn.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so a recycled row acts on its current position; each
        // listener captures the final position and reads the list when clicked.
        viewHolder.phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogUtils.getInstance().showPhone(mContext,
                        list.get(position).getDepotContactPhone(),list.get(position).getDepotContactName());
            }
        });


        // The insurance badge is hidden for null, an empty string or the literal text "null"; any
        // other value, such as "1", shows it.
        if(list.get(position).getIsHighInsurance()==null){
            viewHolder.image_security.setVisibility(View.GONE);
        }else if(list.get(position).getIsHighInsurance().equals("")||
                list.get(position).getIsHighInsurance().equals("null")){
            viewHolder.image_security.setVisibility(View.GONE);
        }else{
            viewHolder.image_security.setVisibility(View.VISIBLE);
        }

        viewHolder.status_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationPermission(position);
            }
        });
        // Opens the driver-assignment screen with a fixed "from" marker and the track id passed as
        // a string.
        viewHolder.designate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trackId = list.get(position).getTrackId();
                Intent in = new Intent(mContext, MyDesignateDriverActivity.class);
                in.putExtra("from", "MyOrderActivity");
                in.putExtra("trackId", trackId);
                mContext.startActivity(in);
            }
        });
        return convertView;
    }

    /**
     * The checks run in a fixed order: GPS provider first, then permission. With GPS off, dialog
     * type 1 is shown whatever the permission state. With GPS on and permission missing, type 0 is
     * shown. With both in place, a running order opens MapActivity in DRIVER_START mode and a
     * finished order opens it in VIEW_TRACK mode. Any other status starts nothing.
     */
    private void checkLocationPermission(final int position) {
        LocationManager locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(ok){//已开启
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showLocationDialog(0);
            }else{

                Intent in=null;
                // Status is read from the list at click time, not at bind time.
                if("running".equals(list.get(position).getStatus())){
                    in = new Intent(mContext, MapActivity.class);
                    // The track id string is parsed into a long here, while the designate handler
                    // passes it on as a string.
                    in.putExtra("trackId",Long.valueOf(list.get(position).getTrackId()));
                    in.putExtra("status",list.get(position).getStatus());
                    in.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
                }else if("finished".equals(list.get(position).getStatus())){
                    in = new Intent(mContext, MapActivity.class);
                    in.putExtra("trackId",Long.valueOf(list.get(position).getTrackId()));
                    in.putExtra("status",list.get(position).getStatus());
                    in.putExtra(MapUsage.USAGE_KEY, MapUsage.VIEW_TRACK);
                }
                if(in!=null){
                    mContext.startActivity(in);
                }
            }
        }else{
            showLocationDialog(1);
        }

    }

    /**
     *
     * @param type 0 是权限没开
     *             1 是定位没开
     */
    private void showLocationDialog(final int type) {

        // A new dialog is built on every call, and nothing is kept once it is dismissed.
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.location_dialog, null);
        // 将布局设置给Dialog
        dialog.setContentView(contentView);
        // The layout params are read after setContentView because attaching the view to the dialog
        // window gives it params that can be edited.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // 设置窗口宽度为屏幕宽度减100
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        // The margin is in raw pixels, not dp. For example, a 1080-pixel-wide screen gives a
        // 980-pixel dialog, so the visible margin shrinks on denser screens.
        layoutParams.width = displayMetrics.widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // An outside touch does not close the dialog, but the back key can still cancel it because
        // the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 0 opens this app's details page in settings, built from its package name
                // and started as a new task. Any other type opens the location source settings.
                // The dialog is dismissed after either launch.
                if(type==0){
                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Intent getLocation=new Intent();
                    getLocation.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                    mContext.startActivity(getLocation);
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Static so it holds no reference to the adapter; one instance per inflated row caches that
     * row's views.
     */
    static class ViewHolder{
        TextView twoc_time;
        TextView end_address;
        TextView start_address;
        TextView designate;
        TextView transport;
        TextView lineName;
        TextView distribution_time;
        TextView date;
        TextView price;
        ImageView pro_lable;
        TextView phone;
        TextView card;
        TextView status_text;
        TextView status_btn;
        ImageView status;
        ImageView image_security;
        ImageView type_img;
        LinearLayout twoc_time_layout;
        LinearLayout start_address_layout;
        LinearLayout end_address_layout;
        LinearLayout date_layout;
        LinearLayout distribution_time_layout;
        LinearLayout lineNamelayout;
    }

    /**
     * Empties the same list object the caller passed to the constructor, so the caller's list is
     * emptied too.
     */
    public void clear() {
        list.clear();
    }
}
