/*
 * Lists team orders, inflating each row from team_order_item and recycling rows through a
 * ViewHolder kept in the view's tag. getView picks one of two row styles from the order's schedule
 * type: route fields for "business" orders and a start and end address for other orders. It turns
 * the status into a label and into which action buttons are shown, and it attaches click listeners
 * that read the order at click time. The status button goes through checkLocationPermission, which
 * needs GPS on and fine-location permission before it opens MapActivity, and otherwise falls back
 * to showLocationDialog. The order list is the caller's own object, so clear() empties it for the
 * caller too.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.Driver;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.view.MapActivity;
import com.daltedor.huosuda_server.view.MyDesignateDriverActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamOrderAdapter extends BaseAdapter {
	/**
	 * Shared with the caller rather than copied; getCount and getView read it live, so after
	 * changing it the caller has to call notifyDataSetChanged.
	 */
	private List<Order> list;
	
	/**
	 * Used to inflate rows, start activities, check permissions and build dialogs, so it should be
	 * an Activity context for the Dialog to show.
	 */
	private Context mContext;
	
	public TeamOrderAdapter(Context context, List<Order> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// Inflation and the findViewById lookups run only for new rows; a recycled row gets its
		// holder back from the tag.
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.team_order_item, null);
			holder = new ViewHolder();
			holder.lineName = (TextView) convertView.findViewById(R.id.lineName);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.distribution_time = (TextView) convertView.findViewById(R.id.distribution_time);
			holder.pro_lable = (ImageView) convertView.findViewById(R.id.pro_lable);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.card = (TextView) convertView.findViewById(R.id.card);
			holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			holder.status_btn = (TextView) convertView.findViewById(R.id.status_btn);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.image_security = (ImageView) convertView.findViewById(R.id.image_security);
			holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
			holder.transport = (TextView) convertView.findViewById(R.id.transport);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.designate = (TextView) convertView.findViewById(R.id.designate);
			
			holder.start_address = (TextView) convertView.findViewById(R.id.start_address);
			holder.end_address = (TextView) convertView.findViewById(R.id.end_address);
			holder.twoc_time = (TextView) convertView.findViewById(R.id.twoc_time);
			holder.start_address_layout = (LinearLayout) convertView.findViewById(R.id.start_address_layout);
			holder.end_address_layout = (LinearLayout) convertView.findViewById(R.id.end_address_layout);
			holder.twoc_time_layout = (LinearLayout) convertView.findViewById(R.id.twoc_time_layout);
			holder.distribution_time_layout = (LinearLayout) convertView.findViewById(R.id.distribution_time_layout);
			holder.date_layout = (LinearLayout) convertView.findViewById(R.id.date_layout);
			holder.lineNamelayout = (LinearLayout) convertView.findViewById(R.id.lineNamelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name and avatar are cleared first, so a recycled row never shows the previous
		// order's driver.
		Driver driver = list.get(position).getDriverinfo();
		// Cancelling the pending request stops a slower load started for an earlier position from
		// landing in this recycled ImageView.
		Picasso.get().cancelRequest(holder.head_img);
		holder.head_img.setImageDrawable(null);
		holder.name.setText("");
		if(driver != null){
			holder.name.setText(driver.getName());
			// A null or empty picture URL skips the load and leaves the avatar cleared.
			if(driver.getHeadPic() != null && !driver.getHeadPic().equals("")){
				// NO_CACHE and NO_STORE make Picasso skip the memory cache for reading and for
				// writing, so every bind loads the image again; it is resized to 800x800, fitted
				// inside and then cut to a circle.
				Picasso.get().load(driver.getHeadPic()).centerInside().transform(new CircleTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(800, 800).into(holder.head_img);
			}
		}
		
		String scheduletype = list.get(position).getScheduleType();
		String publishStatus = list.get(position).getPublishStatus();
		// Any non-null type other than "business" takes the address style, and a null type falls
		// to the business style.
		if(scheduletype != null && !scheduletype.equals("business")){
			// "immediate" gets the tab_ss badge and every other publish status gets tab_yy.
			if(publishStatus.equals("immediate")){
				holder.type_img.setImageResource(R.drawable.tab_ss);
			}else{
				holder.type_img.setImageResource(R.drawable.tab_yy);
			}
			// Both branches set all six layout visibilities, because a recycled row may have last
			// shown the other style.
			holder.lineNamelayout.setVisibility(View.GONE);
			holder.distribution_time_layout.setVisibility(View.GONE);
			holder.date_layout.setVisibility(View.GONE);
			holder.start_address_layout.setVisibility(View.VISIBLE);
			holder.end_address_layout.setVisibility(View.VISIBLE);
			holder.twoc_time_layout.setVisibility(View.VISIBLE);
			try {
				if(list.get(position).getFirstLocation() == null){
					holder.start_address.setText("");
				}else{
					// Locations are stored as JSON text and only their "address" field is shown;
					// optString gives an empty string when the key is absent.
					String firstlocation = new JSONObject(list.get(position).getFirstLocation()).optString("address");
					holder.start_address.setText(firstlocation);
				}
				if(list.get(position).getLastLocation() == null){
					holder.end_address.setText("");
				}else{
					String lastlocation = new JSONObject(list.get(position).getLastLocation()).optString("address");
					holder.end_address.setText(lastlocation);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(list.get(position).getDeliveryStartTime() != null){
				// The delivery start time and the depot arrival time are joined by one space; with
				// no start time the row shows the formatted creation time instead.
				holder.twoc_time.setText(list.get(position).getDeliveryStartTime()+" "+list.get(position).getArrDepotTime());
			}else{
				holder.twoc_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(list.get(position).getCreateTime()));
			}
		}else{
			// Business orders get the tab_xm badge and show route name, delivery time and depot
			// arrival time in place of the addresses.
			holder.type_img.setImageResource(R.drawable.tab_xm);
			holder.lineName.setText(list.get(position).getTraceName());//线路名
			holder.date.setText(list.get(position).getDeliveryTime());//发货时间
			holder.distribution_time.setText(list.get(position).getArrDepotTime());//派送时间
			holder.lineNamelayout.setVisibility(View.VISIBLE);
			holder.distribution_time_layout.setVisibility(View.VISIBLE);
			holder.date_layout.setVisibility(View.VISIBLE);
			holder.start_address_layout.setVisibility(View.GONE);
			holder.end_address_layout.setVisibility(View.GONE);
			holder.twoc_time_layout.setVisibility(View.GONE);
		}
		holder.price.setText(list.get(position).getOrderPrice());//运费
		holder.transport.setText(list.get(position).getTrackId());//运单号
		
		//状态
		String status = list.get(position).getStatus();
		// Comparing with the literal first handles a null status, which ends in the final "异常"
		// branch along with any unknown value.
		if("canceled".equals(status)){
			holder.status_text.setText("已取消");
			holder.status_btn.setVisibility(View.GONE);
			holder.designate.setVisibility(View.GONE);
		}else if("robbing".equals(status)){
			holder.status_text.setText("抢单中...");
			holder.designate.setVisibility(View.GONE);
			holder.status_btn.setVisibility(View.GONE);
		}else if("waiting".equals(status)){
			holder.status_btn.setVisibility(View.GONE);
			// In this branch the designate button is only made visible, and only for team drivers.
			if (UserInfo.getInstance().isTeamDriver()) {
				holder.designate.setVisibility(View.VISIBLE);
			}
			holder.status_text.setText("待配送...");
		}else if("running".equals(status)){
			// Only running and finished orders show the status button: "签到打点" for running and
			// "查看轨迹" for finished.
			holder.status_text.setText("配送中...");
			holder.designate.setVisibility(View.GONE);
			holder.status_btn.setVisibility(View.VISIBLE);
			holder.status_btn.setText("签到打点");
		}else if("finished".equals(status)){
			holder.status_text.setText("完成");
			holder.designate.setVisibility(View.GONE);
			holder.status_btn.setVisibility(View.VISIBLE);
			holder.status_btn.setText("查看轨迹");
		}else if("expired".equals(status)){
			holder.status_text.setText("司机未签到");
			holder.designate.setVisibility(View.GONE);
			holder.status_btn.setVisibility(View.GONE);
		}else if("nonDelivered".equals(status)){
			holder.status_text.setText("司机未配送");
			holder.designate.setVisibility(View.GONE);
			holder.status_btn.setVisibility(View.GONE);
		}else{
			holder.status_text.setText("异常");
			holder.designate.setVisibility(View.GONE);
			holder.status_btn.setVisibility(View.GONE);
		}
		// The insurance badge stays hidden when the flag is null, empty or the text "null"; any
		// other value shows it.
		if (list.get(position).getIsHighInsurance() != null) {
			if (list.get(position).getIsHighInsurance().equals("")
					|| list.get(position).getIsHighInsurance().equals("null")) {
				holder.image_security.setVisibility(View.GONE);
			} else {
				holder.image_security.setVisibility(View.VISIBLE);
			}
		} else {
			holder.image_security.setVisibility(View.GONE);
		}
		// Listeners are attached again on every bind and capture the final position, so a recycled
		// row acts on the order it now shows.
		holder.phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The driver is read at click time; if there is none, a prompt is shown in place
				// of the phone dialog.
				Driver driver = list.get(position).getDriverinfo();
				if(driver != null){
					DialogUtils.getInstance().showPhone(mContext,driver.getPhone(),driver.getName());
				}else{
					Prompt.show("获取司机信息失败");
				}
			}
		});

		holder.status_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				checkLocationPermission(position);
			}
		});

		holder.designate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String trackId = list.get(position).getTrackId();
				
				// The designate screen gets the order's trackId and a "from" marker set to
				// TeamOrderActivity.
				Intent intent = new Intent(mContext, MyDesignateDriverActivity.class);
				intent.putExtra("from", "TeamOrderActivity");//来源
				intent.putExtra("trackId", trackId);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * GPS is checked before the permission, so with GPS off the dialog always asks to turn it on,
	 * whether or not permission was granted.
	 */
	private void checkLocationPermission(int position){
		LocationManager locationManager =  (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//gps定位
		if (gps) { //gps开启
			// The permission is only checked, never requested here; dialog type 0 sends the user
			// to the app's settings page to grant it.
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { //没有精确定位权限
				showLocationDialog(0);// 0 没有定位权限
			}else{
				Intent intent = null;
				// Running orders open the map in DRIVER_START mode and finished orders in
				// VIEW_TRACK mode; the trackId string is parsed to a Long for MapActivity.
				if ("running".equals(list.get(position).getStatus())) {
					intent = new Intent(mContext, MapActivity.class);
					intent.putExtra("trackId", Long.valueOf(list.get(position).getTrackId()));
					intent.putExtra("status", list.get(position).getStatus());
					intent.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
				} else if ("finished".equals(list.get(position).getStatus())) {
					intent = new Intent(mContext, MapActivity.class);
					intent.putExtra("trackId", Long.valueOf(list.get(position).getTrackId()));
					intent.putExtra("status", list.get(position).getStatus());
					intent.putExtra(MapUsage.USAGE_KEY, MapUsage.VIEW_TRACK);
				}
				// Any other status leaves intent null, so nothing is started.
				if(intent != null){
					mContext.startActivity(intent);
				}
			}
		}else{//gps未开启
			showLocationDialog(1);// 1 gps未开启
		}
	}
	
	/**
	 * 定位弹窗
	 * @param type 0 精确定位权限 1 打开gps
	 */
	private void showLocationDialog(final int type){
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.location_dialog, null);
        dialog.setContentView(inflate);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // The dialog is 100 px narrower than the screen, so a 1080 px wide display gives a 980 px
        // wide dialog.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels -100;
        inflate.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation); // 添加动画
        // Touching outside does not close the dialog; only the sure and cancel buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false); // 外部点击是否可以取消
        dialog.show();
        
        TextView sure = inflate.findViewById(R.id.sure);
        TextView cancel = inflate.findViewById(R.id.cancel);
        
        sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type 0 opens this app's details page, where permissions are granted; any other
				// type opens the system location settings.
				if(type == 0){
					Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();    
		            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);             
		            mContext.startActivity(intent);
				}
				// The check is not run again after dismissal, so the user has to tap the status
				// button again once settings are changed.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Holds each row's child views, found once at inflation and stored as the row's tag.
	 */
	static class ViewHolder {
		TextView lineName;//线路名
		TextView date;
		TextView price;//运费
		TextView distribution_time;
		ImageView pro_lable;
		TextView phone;//打电话给司机
		TextView card;
		TextView status_text;//订单状态
		TextView status_btn;//轨迹
		ImageView status;
		ImageView head_img;
		ImageView image_security;
		ImageView type_img;
		TextView transport;
		TextView name;
		TextView designate;
		
		
		TextView start_address;
		TextView end_address;
		TextView twoc_time;
		LinearLayout start_address_layout;
		LinearLayout end_address_layout;
		LinearLayout twoc_time_layout;
		LinearLayout distribution_time_layout;
		LinearLayout date_layout;
		LinearLayout lineNamelayout;
	}

	/**
	 * Empties the caller's list but does not notify the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void clear() {
		list.clear();;
	}
}
