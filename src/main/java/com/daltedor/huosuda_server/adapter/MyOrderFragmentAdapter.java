/*
 * Binds a list of Order beans to list rows, picking one of two row layouts from the schedule type
 * and setting the status text and the action buttons from the order's status string. getView
 * reuses rows through a ViewHolder kept in the view tag, so each bind must set every visibility
 * and listener it depends on, because a recycled row still shows the previous order's state. The
 * status, go and designate buttons start other screens. The map paths go through
 * checkLocationPermission, which opens MapActivity only when the GPS provider is on and fine
 * location is granted, and otherwise calls showLocationDialog to send the user to the matching
 * settings screen.
 */
package com.daltedor.huosuda_server.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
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
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.MapActivity;
import com.daltedor.huosuda_server.view.MyDesignateDriverActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragmentAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, looking up system services and starting every activity this adapter
     * launches.
     */
    private Context mContext;
    /**
     * Set only by the three-argument constructor; every click path that starts an activity calls
     * overridePendingTransition on it right after startActivity.
     */
    private Activity mActivity;
    /**
     * The caller's list object itself is stored, not a copy, so clear() and any outside change act
     * on the same list; the caller must call notifyDataSetChanged afterwards.
     */
    private List<Order> list;
    public MyOrderFragmentAdapter(Activity mActivity, Context mContext, List<Order> list) {
        this.mContext = mContext;
        this.list = list;
        this.mActivity = mActivity;
    }
    /**
     * Leaves mActivity null, while the designate, map and settings click paths all call
     * mActivity.overridePendingTransition.
     */
    public MyOrderFragmentAdapter(Context mContext, List<Order> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // Inflate and look up children only for a new row; a recycled row gets its cached holder
        // back from the tag, so findViewById runs once per row view.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.myorder_fragment_item, null);
            holder = new ViewHolder();
            holder.lineName= (TextView) view.findViewById(R.id.lineName);
            holder.date= (TextView) view.findViewById(R.id.date);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.distribution_time = (TextView) view.findViewById(R.id.distribution_time);
            holder.pro_lable = (ImageView) view.findViewById(R.id.pro_lable);
            holder.phone = (TextView) view.findViewById(R.id.phone);
            holder.card= (TextView) view.findViewById(R.id.card);
            holder.status_text = (TextView) view.findViewById(R.id.status_text);
            holder.status_btn = (TextView) view.findViewById(R.id.status_btn);
            holder.status = (ImageView) view.findViewById(R.id.status);
            holder.image_security = (ImageView) view.findViewById(R.id.image_security);
            holder.type_img= (ImageView) view.findViewById(R.id.type_img);
            holder.line = (ImageView) view.findViewById(R.id.line);
            holder.transport = (TextView) view.findViewById(R.id.transport);
            holder.designate = (TextView) view.findViewById(R.id.designate);
            holder.go = (TextView) view.findViewById(R.id.go);
            holder.start_address = (TextView) view.findViewById(R.id.start_address);
            holder.end_address = (TextView) view.findViewById(R.id.end_address);
            holder.time_label = (TextView) view.findViewById(R.id.time_label);
            holder.start_address_layout = (LinearLayout) view.findViewById(R.id.start_address_layout);
            holder.end_address_layout = (LinearLayout) view.findViewById(R.id.end_address_layout);
            holder.distribution_time_layout = (LinearLayout) view.findViewById(R.id.distribution_time_layout);
            holder.date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            holder.lineNamelayout = (LinearLayout) view.findViewById(R.id.lineNamelayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null scheduleType falls into the business branch, as does "business"; any other value
        // gets the address layout. In that layout publishStatus.equals is called directly, so
        // publishStatus must be non-null there, and "immediate" picks the first icon.
        String scheduleType = list.get(i).getScheduleType();
        String publishStatus = list.get(i).getPublishStatus();
        if (scheduleType != null&&!scheduleType.equals("business")) {
            if (publishStatus.equals("immediate")){
                holder.type_img.setImageResource(R.drawable.homepage_ic_ss_ui);
            }else {
                holder.type_img.setImageResource(R.drawable.homepage_ic_yy_ui);
            }
            // Line name and date are made INVISIBLE, so they still take up space, while the
            // business branch uses GONE for the address rows so those collapse.
            holder.time_label.setText("装货时间:");
            holder.lineNamelayout.setVisibility(View.INVISIBLE);
            holder.date_layout.setVisibility(View.INVISIBLE);
            holder.start_address_layout.setVisibility(View.VISIBLE);
            holder.end_address_layout.setVisibility(View.VISIBLE);
            // Each location is a JSON string, and only its "address" field is shown; optString
            // gives "" when that field is absent. A parse failure on the first location jumps to
            // the catch, so the end address is not set during that bind.
            try {
                if (list.get(i).getFirstLocation() == null){
                    holder.start_address.setText("");
                }else {
                    String firstLocation = list.get(i).getFirstLocation();
                    JSONObject job1 = new JSONObject(firstLocation);
                    String address = job1.optString("address");
                    holder.start_address.setText(address);
                }
                if (list.get(i).getLastLocation() == null){
                    holder.end_address.setText("");
                }else {
                    String lastLocation = list.get(i).getLastLocation();
                    JSONObject job2 = new JSONObject(lastLocation);
                    String address = job2.optString("address");
                    holder.end_address.setText(address);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With a delivery start time, the two times are joined by a space, e.g. "08:00" and
            // "09:30" give "08:00 09:30", and a null arrival time is printed as "null" by string
            // concatenation. Without a delivery start time, the formatted createTime is shown
            // instead.
            if (list.get(i).getDeliveryStartTime()!=null){
                holder.distribution_time.setText(list.get(i).getDeliveryStartTime() + " " + list.get(i).getArrDepotTime());
            }else{
                holder.distribution_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(list.get(i).getCreateTime()));
            }
        }else {
            // Business rows show the trace name, delivery time and depot arrival time, and relabel
            // the time field as the arrival-at-warehouse time.
            holder.type_img.setImageResource(R.drawable.homepage_ic_xm_ui);
            holder.lineName.setText(list.get(i).getTraceName());
            holder.date.setText(list.get(i).getDeliveryTime());
            holder.distribution_time.setText(list.get(i).getArrDepotTime());
            holder.lineNamelayout.setVisibility(View.VISIBLE);
            holder.date_layout.setVisibility(View.VISIBLE);
            holder.start_address_layout.setVisibility(View.GONE);
            holder.end_address_layout.setVisibility(View.GONE);
            holder.time_label.setText("到仓时间:");
        }
        holder.price.setText(list.get(i).getOrderPrice());
        holder.transport.setText(list.get(i).getTrackId());
        String status = list.get(i).getStatus();
        // Status text shows only when the "orderFragmentStatus" preference is null or empty;
        // TextUtils.isEmpty treats both the same.
        if (TextUtils.isEmpty(SharedPreferences.getInstance().getString("orderFragmentStatus"))) {
            holder.status_text.setVisibility(View.VISIBLE);
        } else {
            holder.status_text.setVisibility(View.GONE);
        }
        // Each branch sets the visibility of designate, status_btn and go because rows are
        // recycled. Only "running" (check-in) and "finished" (view track) show status_btn, only
        // "waiting" shows go, and unknown statuses show the error text with no buttons.
        if ("canceled".equals(status)) {//已经取消
            holder.status_text.setText("已取消");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
        } else if ("robbing".equals(status)) {//抢单中
            holder.status_text.setText("抢单中...");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
        } else if ("waiting".equals(status)) {
            holder.status_btn.setVisibility(View.GONE);
            // The designate button appears only for team drivers.
            if (UserInfo.getInstance().isTeamDriver()) holder.designate.setVisibility(View.VISIBLE);
            holder.status_text.setText("待配送...");
            holder.go.setVisibility(View.VISIBLE);
        } else if ("running".equals(status)) {
            holder.status_text.setText("配送中...");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.VISIBLE);
            holder.status_btn.setText("签到打点");
            holder.go.setVisibility(View.GONE);

        } else if ("finished".equals(status)) {//完成
            holder.status_text.setText("完成");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.VISIBLE);
            holder.status_btn.setText("查看轨迹");
            holder.go.setVisibility(View.GONE);

        } else if ("expired".equals(status)) {
            holder.status_text.setText("司机未签到");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);

        } else if ("nonDelivered".equals(status)) {
            holder.status_text.setText("司机未配送");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);

        } else {
            holder.status_text.setText("异常");
            holder.designate.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
        }
        // Listeners are reassigned on every bind and capture the current position i, so a recycled
        // row acts on the order it now shows.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone dialog with the depot contact's number and name.
                DialogUtils.getInstance().showPhone(mContext, list.get(i).getDepotContactPhone(), list.get(i).getDepotContactName());
            }
        });
        // The high-insurance badge is shown only when the value is non-null, not empty and not the
        // literal string "null".
        if (list.get(i).getIsHighInsurance()!=null){
            if (list.get(i).getIsHighInsurance().equals("")||list.get(i).getIsHighInsurance().equals("null")) {
                holder.image_security.setVisibility(View.GONE);
            } else {
                holder.image_security.setVisibility(View.VISIBLE);
            }
        }else {
            holder.image_security.setVisibility(View.GONE);
        }

        // status_btn is visible only for "running" and "finished"; checkLocationPermission turns
        // those statuses into the driving or track-viewing map mode.
        holder.status_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationPermission(i);
            }
        });
        holder.designate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track id is passed on as a String here, while the map paths parse it to a
                // long.
                String trackId = list.get(i).getTrackId();
                Intent intent = new Intent(mContext, MyDesignateDriverActivity.class);
                intent.putExtra("from", "MyOrderActivity");
                intent.putExtra("trackId", trackId);
                mContext.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
            }
        });

        // go is visible only for "waiting"; after logging the cache map size it takes the same
        // location check as status_btn.
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("size", "onClick: size"+ App.getInstance().getCacheStateMap().size());
                goMapActivity(i);
            }
        });

        return view;
    }

    private void goMapActivity(int index) {

        checkLocationPermission(index);
    }

    /**
     * GPS is checked first, then the permission. With GPS off, the dialog uses mode 1 (location
     * settings) whatever the permission state. With GPS on but no permission, it uses mode 0 (app
     * settings). Only when both pass is MapActivity opened.
     */
    private void checkLocationPermission(int index) {
        LocationManager locationManager =
                (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(gpsEnabled){
            // This only checks the runtime permission and never requests it; the dialog sends the
            // user to the app details screen to grant it.
            if (ContextCompat.checkSelfPermission(mContext,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                showLocationDialog(0);
            }else {
                Intent intent;
                if ("running".equals(list.get(index).getStatus())) {
                    intent = new Intent(mContext, MapActivity.class);
                    // Long.valueOf requires a decimal trackId, e.g. "1024" becomes the long 1024;
                    // a non-numeric or null id throws NumberFormatException.
                    intent.putExtra("trackId", Long.valueOf(list.get(index).getTrackId()));
                    intent.putExtra("status", list.get(index).getStatus());
                    intent.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
                } else if ("finished".equals(list.get(index).getStatus())) {
                    intent = new Intent(mContext, MapActivity.class);
                    intent.putExtra("trackId", Long.valueOf(list.get(index).getTrackId()));
                    intent.putExtra("status", list.get(index).getStatus());
                    intent.putExtra(MapUsage.USAGE_KEY, MapUsage.VIEW_TRACK);
                } else {
                    intent = new Intent(mContext, MapActivity.class);
                    intent.putExtra("trackId", Long.valueOf(list.get(index).getTrackId()));
                    intent.putExtra("status", list.get(index).getStatus());
                    // Only this fallback branch, reached from the waiting row's go button, also
                    // passes the row position.
                    intent.putExtra("currentIndex", index);
                    intent.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
                }
                if (intent != null) {
                    mContext.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                }
            }
        }else {
            showLocationDialog(1);
        }

    }


    // i == 0: location permission missing, otherwise GPS is switched off
    private void showLocationDialog(final int i){
        // The dialog is sized to the screen width minus 100 px, e.g. 1080 px becomes 980 px.
        // getLayoutParams is read after setContentView because the view has layout params only
        // once it is attached to the window.
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.location_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels -100;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Touches outside do not close the dialog, so only the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView sure = contentView.findViewById(R.id.sure);
        TextView cancel = contentView.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i == 0){
                    // A "package:" URI with this app's own package name opens its details screen,
                    // where the location permission can be granted. FLAG_ACTIVITY_NEW_TASK lets
                    // the start work even when mContext is not an Activity.
                    Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                }else {
                    // Mode 1 opens the system location settings so the user can switch GPS on.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Caches a row's child views, found once at inflation and reused on every later bind of that
     * row view.
     */
    static class ViewHolder {
        TextView lineName;
        TextView price;
        TextView distribution_time;
        ImageView pro_lable;
        TextView phone;
        TextView card;
        TextView date;
        TextView status_text;
        TextView status_btn;
        ImageView status;
        ImageView image_security;
        ImageView type_img;
        ImageView line;
        TextView transport;
        TextView designate;
        TextView go;
        TextView start_address;
        TextView end_address;
        TextView time_label;
        LinearLayout start_address_layout;
        LinearLayout end_address_layout;
        LinearLayout distribution_time_layout;
        LinearLayout date_layout;
        LinearLayout lineNamelayout;
    }
    /**
     * Empties the shared list without notifying the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void clear(){
        list.clear();
    }
}
