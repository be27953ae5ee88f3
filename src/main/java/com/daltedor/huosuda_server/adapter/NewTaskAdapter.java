/*
 * Binds a list of Order objects into rows of a task list, reusing each row's child views through a
 * ViewHolder stored in the row's tag. Each row is first laid out by scheduleType: null or
 * "business" shows the line name and depot times, and any other type shows start and end addresses
 * parsed from JSON location strings plus a start time. The order's status then decides which
 * action controls, status text and high-security banner are visible. For pending orders, a cached
 * user (Base64-encoded JSON in preferences) can hide the banner. The go, location and trajectory
 * controls all lead to checkLocationPermission, which opens MapActivity only when GPS is on and
 * fine location is granted, and otherwise shows a dialog pointing to the matching settings screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.HighSecurityActivity;
import com.daltedor.huosuda_server.view.MapActivity;
import com.daltedor.huosuda_server.view.MyDesignateDriverActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list passed to the constructor by reference, not a copy, so changes made by the caller
 * or by clear() are seen on the next bind.
 */
public class NewTaskAdapter extends BaseAdapter
{
    private Context mContext;
    private List<Order> list;
    private static final String TAG = "NewTaskAdapter";

    public NewTaskAdapter(Context mContext, List<Order> list)
    {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root drops the layout parameters declared on the item layout's
            // root element.
            convertView = inflater.inflate(R.layout.new_task_item, null);
            holder = new ViewHolder();
            holder.view_the_trajectory = convertView.findViewById(R.id.view_the_trajectory);
            holder.high_security_layout = convertView.findViewById(R.id.high_security_layout);
            holder.menu_layout = convertView.findViewById(R.id.menu_layout);
            holder.lineName = convertView.findViewById(R.id.lineName);
            holder.date = convertView.findViewById(R.id.date);
            holder.price = convertView.findViewById(R.id.price);
            holder.distribution_time = convertView.findViewById(R.id.distribution_time);
            holder.go = convertView.findViewById(R.id.go);
            holder.btn_location = convertView.findViewById(R.id.btn_location);
            holder.image_security = convertView.findViewById(R.id.image_security);
            holder.type_img = convertView.findViewById(R.id.type_img);
            holder.two_image_security = convertView.findViewById(R.id.two_image_security);
            holder.status = convertView.findViewById(R.id.status);
            holder.transit_num = convertView.findViewById(R.id.transit_num);
            holder.designate = convertView.findViewById(R.id.designate);
            holder.tc_time = convertView.findViewById(R.id.tc_time);
            holder.tc_start_address = convertView.findViewById(R.id.tc_start_address);
            holder.tc_end_address = convertView.findViewById(R.id.tc_end_address);
            holder.tc_time_layout = convertView.findViewById(R.id.tc_time_layout);
            holder.tc_start_address_layout = convertView.findViewById(R.id.tc_start_address_layout);
            holder.tc_end_address_layout = convertView.findViewById(R.id.tc_end_address_layout);
            holder.tc_distribution_time_layout = convertView.findViewById(R.id.tc_distribution_time_layout);
            holder.tc_lineName_layout = convertView.findViewById(R.id.tc_lineName_layout);
            // Storing the holder in the tag lets a recycled row skip all of these findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        String scheduleType = list.get(position).getScheduleType();
        // publishStatus is read only in the non-business branch. There "immediate" picks one tag
        // icon and every other value picks the other.
        String publishStatus = list.get(position).getPublishStatus();
        // A null scheduleType is handled the same way as "business".
        if (  scheduleType == null  ||  scheduleType.equals("business"))
        {
            holder.type_img.setImageResource(R.drawable.tab_xm);
            // Both branches set the visibility of all five layouts because rows are recycled.
            // Otherwise a row could keep the layout of the order it showed before.
            holder.tc_time_layout.setVisibility(View.GONE);
            holder.tc_start_address_layout.setVisibility(View.GONE);
            holder.tc_end_address_layout.setVisibility(View.GONE);
            holder.tc_distribution_time_layout.setVisibility(View.VISIBLE);
            holder.tc_lineName_layout.setVisibility(View.VISIBLE);
            holder.lineName.setText(list.get(position).getTraceName());
            holder.date.setText(list.get(position).getDeliveryTime());
            holder.distribution_time.setText(list.get(position).getArrDepotTime());
        }
        else
        {
            if (publishStatus.equals("immediate"))
            {
                holder.type_img.setImageResource(R.drawable.tab_ss);
            }
            else
            {
                holder.type_img.setImageResource(R.drawable.tab_yy);
            }
            holder.tc_time_layout.setVisibility(View.VISIBLE);
            holder.tc_start_address_layout.setVisibility(View.VISIBLE);
            holder.tc_end_address_layout.setVisibility(View.VISIBLE);
            holder.tc_distribution_time_layout.setVisibility(View.GONE);
            holder.tc_lineName_layout.setVisibility(View.GONE);
            // A JSONException from either location skips the rest of this block, so the end
            // address is not set when parsing the start address fails.
            try
            {
                if(list.get(position).getFirstLocation() == null)
                {
                    holder.tc_start_address.setText("");
                }
                else
                {
                    // The location string must be a JSON object. Only its "address" key is read,
                    // and optString yields an empty string when that key is absent.
                    JSONObject startObject = new JSONObject(list.get(position).getFirstLocation());
                    String start = startObject.optString("address");
                    holder.tc_start_address.setText(start);
                }
                if(list.get(position).getLastLocation() == null)
                {
                    holder.tc_end_address.setText("");
                }
                else
                {
                    JSONObject endObject = new JSONObject(list.get(position).getLastLocation());
                    String end = endObject.optString("address");
                    holder.tc_end_address.setText(end);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // With a delivery start time of "08:00" and an arrival-at-depot time of "09:30", the
            // row shows "08:00 09:30". Without a start time, createTime is formatted through
            // DateUtils instead.
            if(list.get(position).getDeliveryStartTime() != null)
            {
               String tc_time = list.get(position).getDeliveryStartTime() + " " + list.get(position).getArrDepotTime();
               holder.tc_time.setText(tc_time);
            }
            else
            {
               holder.tc_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(list.get(position).getCreateTime()));
            }
        }

        // Price and transit number are set for every schedule type, after the type-specific
        // fields.
        holder.price.setText(list.get(position).getOrderPrice());
        holder.transit_num.setText(list.get(position).getTransnum());
        // tradeNum is built but never read. A null delivery time is joined as the text "null"
        // rather than throwing.
        String tradeNum = list.get(position).getDeliveryTime() + " " + list.get(position).getArrDepotTime();


        // The status string picks one of six branches. A null or unknown status fails every equals
        // check and lands in the final pending branch.
        String status = list.get(position).getStatus();
        Log.i(TAG, "getView: status" + status);
        // Cancelled orders hide every action control and the whole menu, leaving only the status
        // text.
        if ("canceled".equals(status))
        {
            holder.designate.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
            holder.btn_location.setVisibility(View.GONE);
            holder.status.setText("已取消");
            holder.high_security_layout.setVisibility(View.GONE);
            holder.menu_layout.setVisibility(View.GONE);
            holder.view_the_trajectory.setVisibility(View.GONE);
        }
        else if ("finished".equals(status))
        {
            // Finished orders show only the trajectory control, labelled for viewing the route.
            // Its click still goes through the same map-opening path as the go button.
            holder.designate.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
            holder.btn_location.setVisibility(View.GONE);
            holder.status.setText("已配送");
            holder.high_security_layout.setVisibility(View.GONE);
            holder.menu_layout.setVisibility(View.VISIBLE);
            holder.view_the_trajectory.setVisibility(View.VISIBLE);
            holder.view_the_trajectory.setText("查看轨迹");
        }
        else if ("running".equals(status))
        {
            // Running orders reuse the trajectory control with a check-in label. Its click handler
            // is the same goMapActivity call as for finished orders.
            holder.designate.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
            holder.status.setText("配送中");
            holder.btn_location.setVisibility(View.GONE);
            holder.view_the_trajectory.setVisibility(View.VISIBLE);
            holder.view_the_trajectory.setText("签到打点");
            holder.high_security_layout.setVisibility(View.GONE);
            holder.menu_layout.setVisibility(View.VISIBLE);
        }
        else if ("expired".equals(status))
        {
            // Expired and non-delivered orders are laid out exactly like cancelled ones and differ
            // only in the status text.
            holder.designate.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
            holder.btn_location.setVisibility(View.GONE);
            holder.status.setText("司机未签到");
            holder.high_security_layout.setVisibility(View.GONE);
            holder.menu_layout.setVisibility(View.GONE);
            holder.view_the_trajectory.setVisibility(View.GONE);
        }
        else if ("nonDelivered".equals(status))
        {
            holder.designate.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);
            holder.btn_location.setVisibility(View.GONE);
            holder.status.setText("司机未配送");
            holder.high_security_layout.setVisibility(View.GONE);
            holder.menu_layout.setVisibility(View.GONE);
            holder.view_the_trajectory.setVisibility(View.GONE);
        }
        else
        {
            // Pending branch: the go button and menu are shown, and the designate button appears
            // only when UserInfo reports a team driver.
            holder.menu_layout.setVisibility(View.VISIBLE);
            holder.go.setText("出发");
            holder.status.setText("待配送");
            holder.view_the_trajectory.setVisibility(View.GONE);
            if (UserInfo.getInstance().isTeamDriver())
            {
                holder.designate.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.designate.setVisibility(View.GONE);
            }
            // The cached user is stored Base64-encoded. Once decoded, an empty result skips user
            // parsing, and the banner then depends only on the order's insurance value.
            String cacheUser = SharedPreferences.getInstance().getString("cacheUser");
            cacheUser = Base64Utils.decode(cacheUser);
            Log.d("cacheUser",cacheUser);
            Gson gson = new Gson();
            if(!TextUtils.isEmpty(cacheUser))
            {
                User mUser = gson.fromJson(cacheUser, User.class);
                String user_class = mUser.getDriverClass();
                String userType = mUser.getDriverType();
                // Example: driverClass "normal" with driverType "company" or "team" always hides
                // the banner. Driver class "normal" with any other type, a non-"normal" class, or
                // a null class all fall through to isHigh.
                if (user_class != null)
                {
                    // userType is only read when user_class is "normal"; a null userType
                    // matches neither type.
                    if ((user_class.equals("normal") && "company".equals(userType)) ||  (user_class.equals("normal") && "team".equals(userType)))
                    {
                        holder.high_security_layout.setVisibility(View.GONE);
                    }
                    else
                    {
                        isHigh(holder.high_security_layout,list.get(position).getIsHighInsurance());
                    }
                }
                else
                {
                    isHigh(holder.high_security_layout,list.get(position).getIsHighInsurance());
                }
            }
            else
            {
                isHigh(holder.high_security_layout,list.get(position).getIsHighInsurance());
            }
            holder.go.setVisibility(View.VISIBLE);
            holder.btn_location.setVisibility(View.GONE);
        }

        // The two security icons appear only when isHighInsurance is non-null, non-empty and not
        // the literal text "null". Every other case hides both icons so recycled rows are reset.
        if(list.get(position).getIsHighInsurance() != null)
        {
            if(!list.get(position).getIsHighInsurance().equals("") && !list.get(position).getIsHighInsurance().equals("null"))
            {
                holder.image_security.setVisibility(View.VISIBLE);
                holder.two_image_security.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.image_security.setVisibility(View.GONE);
                holder.two_image_security.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.image_security.setVisibility(View.GONE);
            holder.two_image_security.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so that a recycled row acts on the position it
        // now shows, not the one it was created for.
        holder.high_security_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext,HighSecurityActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Copied into a final local so the anonymous listeners below can capture it.
        final int currPosition = position;
        holder.btn_location.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goMapActivity(currPosition);
            }
        });
        holder.view_the_trajectory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goMapActivity(currPosition);
            }
        });
        holder.go.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i("size", "onClick: size" + App.getInstance().getCacheStateMap().size());
                goMapActivity(currPosition);
            }
        });

        holder.designate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // trackId is passed as a string here, while the map path converts it to a Long.
                String trackId = list.get(currPosition).getTrackId();
                Intent intent = new Intent(mContext, MyDesignateDriverActivity.class);
                intent.putExtra("from", "NewTaskActivity");
                intent.putExtra("trackId", trackId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Shows the given view when isHigh is null or empty and hides it for any other value. Unlike
     * the icon check above, the literal "null" counts as a value here and hides the view.
     */
    private void isHigh(View view,String isHigh)
    {
        if(isHigh != null)
        {
            if(!isHigh.equals(""))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every map entry point in this adapter goes through this method so that the location checks
     * in checkLocationPermission always run first.
     */
    private void goMapActivity(int position)
    {
        //地图页面必须要定位权限后，才能进去
        checkLocationPermission(position);
    }
    //检查地位定位权限
    private void checkLocationPermission(int position)
    {
        // Only the GPS provider is checked. With GPS off, the dialog opens in location-settings
        // mode even if permission is granted.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //是否开启定位功能
        if (gps)
        {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // Dialog type 0 means the fine-location permission is missing and leads to this
                // app's details screen. Type 1 means GPS is off and leads to the system location
                // settings.
                showLocationDialog(0);
            }
            else
            {
                Intent intent = new Intent(mContext, MapActivity.class);
                // trackId must be a numeric string, because Long.valueOf throws
                // NumberFormatException otherwise. The position is passed as currentIndex
                // alongside the status.
                intent.putExtra("trackId", Long.valueOf(list.get(position).getTrackId()));
                intent.putExtra("status",list.get(position).getStatus());
                intent.putExtra("currentIndex", position);
                intent.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
                mContext.startActivity(intent);
                Log.i(TAG, "checkLocationPermission: 有定位权限");
            }
        } else
        //定位未开启，进入定位设置
            showLocationDialog(1);
    }

    /**
     * Builds a centered dialog whose width is the screen width minus 100 pixels. Touching outside
     * does not close it, so the user must choose sure or cancel.
     */
    private void showLocationDialog(final int type)
    {
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.location_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView sure = contentView.findViewById(R.id.sure);
        TextView cancel = contentView.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(type == 0 )
                {
                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // Only the app-details intent gets FLAG_ACTIVITY_NEW_TASK, which lets it start
                    // from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);
                }
                // The dialog is dismissed after the settings screen is launched in both modes.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Empties the caller's own list. The adapter does not notify its observers, so the caller has
     * to refresh the list view.
     */
    public void clear()
    {
        list.clear();
    }

    /**
     * Caches the child views of one inflated row. All fields are filled once in getView when the
     * row is first inflated.
     */
    static class ViewHolder
    {
        TextView lineName;
        TextView date;
        TextView price;
        TextView distribution_time;
        TextView go;
        ImageView btn_location;
        ImageView image_security;
        ImageView type_img;
        ImageView two_image_security;
        TextView status;
        TextView transit_num;
        TextView designate;
        TextView tc_time;
        TextView tc_start_address;
        TextView tc_end_address;
        LinearLayout tc_time_layout;
        LinearLayout tc_start_address_layout;
        LinearLayout tc_end_address_layout;
        LinearLayout tc_distribution_time_layout;
        LinearLayout tc_lineName_layout;
        RelativeLayout high_security_layout;
        RelativeLayout menu_layout;
        TextView view_the_trajectory;
    }
}
