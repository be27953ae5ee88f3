/*
 * Builds and shows the app's pop-ups: Dialogs for contacting a seller, depot arrival and
 * departure, permission hints, order-accepted summaries and promotional notices, plus floating
 * driver-arrival notices. Each Dialog method inflates its own layout, sizes it from the screen
 * width, shows it and then wires its buttons, keeping everything in local variables. The floating
 * notices instead keep state on the one shared instance: mContent holds the latest title view, and
 * floatWindow or the FloatWindow library's default window holds the notice being reused. Their
 * look buttons route to pager page 1 of HomeTableActivity after setting the "showProSuccessTable"
 * preference to 1.
 */
package com.daltedor.huosuda_server.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.view.HomeActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MapActivity;
import com.daltedor.huosuda_server.view.MyOrderActivity;
import com.daltedor.huosuda_server.view.WebViewActivity;
import com.daltedor.huosuda_server.view.fragment.OrderFragment;
import com.daltedor.huosuda_server.widget.FloatWindowWeight;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Reached only through getInstance, so the fields below are shared by every caller: a notice built
 * from one screen can be shown, retitled or removed from another.
 */
public class DialogUtils {
    /**
     * The lazily created single instance handed out by getInstance.
     */
    private static DialogUtils bitmapUtils;
    /**
     * Content view of the FloatWindowWeight notice, assigned by showDriverNotifyDialog when it has
     * to build a new window.
     */
    View contentView;

    private DialogUtils() {
    }

    /**
     * Synchronized so two threads arriving first at the same time cannot each create an instance;
     * after the first call every call returns the same object.
     */
    public static synchronized DialogUtils getInstance() {
        if (bitmapUtils == null) {
            bitmapUtils = new DialogUtils();
        }
        return bitmapUtils;
    }

    //显示电话号码
    public void showPhone(Context mContext, String phone, String seller) {
        // Centred dialog whose content is 150 px narrower than the screen, for example 930 px on a
        // 1080 px wide display.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.contact_seller, null);
        bottomDialog.setContentView(contentView);
        // Read after setContentView because a view inflated with a null parent has no layout
        // params until the dialog's window attaches it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 150;

        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        TextView phoneText = (TextView) contentView.findViewById(R.id.phone);
        phoneText.setText(phone);
        TextView sellerText = (TextView) contentView.findViewById(R.id.seller);
        // The seller name appears twice: prefixed with the contact label in the header and on its
        // own in the user field.
        sellerText.setText("联系商家:" + seller);
        TextView user=(TextView)contentView.findViewById(R.id.user);
        user.setText(seller);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        Button sure = (Button) contentView.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // Confirm does not dismiss the dialog; callPhone either dials or asks for permission, and
        // the dialog stays open in both cases.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(mContext, phone);
            }
        });
    }

    //拨打电话
    public void callPhone(Context mContext, String phoneNum) {
        // Without CALL_PHONE granted no call is placed: the user sees a prompt and the request is
        // raised on HomeActivity.instance with request code 100, so the result arrives in that
        // activity and dialing has to be triggered again once granted.
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Prompt.show("您没有开启权限");
            ActivityCompat.requestPermissions(HomeActivity.instance, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            // ACTION_CALL dials with no confirmation screen, which is why the runtime permission
            // is checked first; "tel:" is prepended, so a bare number such as 12345 becomes
            // tel:12345.
            Intent intent = new Intent(Intent.ACTION_CALL);//直接拨打电话
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            mContext.startActivity(intent);
        }
    }

    //到达仓库
    public void arrDepotDialog(Context context, String type) {
        // Bottom-anchored, 100 px narrower than the screen, and not closed by touches outside it,
        // so the user has to press sure or close.
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.arriver_depot, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.show();
        TextView address = (TextView) contentView.findViewById(R.id.address_text);
        TextView label = (TextView) contentView.findViewById(R.id.label);
        TextView time = (TextView) contentView.findViewById(R.id.time_text);
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        Button sure = (Button) contentView.findViewById(R.id.sure);
        // The last address cached on App; a null or empty value is replaced by the unknown-address
        // text before display.
        String addressString = App.getInstance().mAddress;
        if (addressString == null || TextUtils.isEmpty(addressString)) {
            addressString = "未知地址";
        }
        // type must be non-null since equals is called on it; "business" selects the depot sign-in
        // wording and any other value the loading-point wording.
        if (type.equals("business")) {
            label.setText("到仓签到成功!");
        } else {
            label.setText("到达装货点!");
        }
        address.setText(addressString);
        // The time shown is taken when the dialog opens, not when the user confirms it.
        time.setText(TimeUtil.getInstance().getNowTime());
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
    }

    //离开仓库
    public void leaveDepotDialog(Context context, String type) {
        // Counterpart of arrDepotDialog built on the departure layout, with the same sizing,
        // bottom gravity and outside-touch rule.
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.leave_depot, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.show();
        TextView address = (TextView) contentView.findViewById(R.id.address_text);
        TextView time = (TextView) contentView.findViewById(R.id.time_text);
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        TextView label = (TextView) contentView.findViewById(R.id.label);
        Button sure = (Button) contentView.findViewById(R.id.sure);
        String addressString = App.getInstance().mAddress;
        if (addressString == null || TextUtils.isEmpty(addressString)) {
            addressString = "未知地址";
        }
        // "business" shows the left-depot label and any other value the loading-finished label; a
        // null type throws here.
        if (type.equals("business")) {
            label.setText("已离仓!");
        } else {
            label.setText("装货完成!");
        }
        address.setText(addressString);
        time.setText(TimeUtil.getInstance().getNowTime());
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
    }

    //显示弹框
    public void showSure(Context mContext) {
        // Bottom dialog from the finish_info layout, 150 px narrower than the screen; cancel or a
        // touch outside dismisses it.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.finish_info, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 150;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        Button cancel = (Button) contentView.findViewById(R.id.cancel);

        Button sure = (Button) contentView.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    //显示相关权限是否打开
    public void showPermissions(Context mContext, String text) {
        // Reuses the finish_info layout of showSure, overwriting its seller text with the caller's
        // message and its confirm label with the go-to-settings wording.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.finish_info, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 150;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        TextView seller = (TextView) contentView.findViewById(R.id.seller);
        seller.setText(text);
        Button sure = (Button) contentView.findViewById(R.id.sure);
        sure.setText("去设置");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();


            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before launching so the dialog is gone when the user comes back from
                // the settings page.
                bottomDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                /** 类别 */
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                /** 根据包名打开对应的设置界面 */
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                // NEW_TASK lets the launch work from a non-Activity context; NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and the
                // recent-apps list once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
        });

    }

    //专车接单成功
    public void showProSuccess(Context mContext, JSONObject jsonObject) {
        // The whole body, dialog setup included, sits in one try, so any exception is only
        // printed; one thrown after show() leaves the dialog up with whatever was filled in so far
        // and without the listeners wired further down.
        try {
            final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.pro_success, null);
            bottomDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Centred, 60 px narrower than the screen.
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 60;
            contentView.setLayoutParams(layoutParams);
            bottomDialog.getWindow().setGravity(Gravity.CENTER);
            bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.show();
            TextView look = (TextView) contentView.findViewById(R.id.look);
            TextView start_address = (TextView) contentView.findViewById(R.id.start_address);
            TextView end_address = (TextView) contentView.findViewById(R.id.end_address);
            TextView twoc_time = (TextView) contentView.findViewById(R.id.twoc_time);
            TextView lineName = (TextView) contentView.findViewById(R.id.line_name);
            TextView label = (TextView) contentView.findViewById(R.id.label);
            TextView time = (TextView) contentView.findViewById(R.id.time);
            TextView arrive_time = (TextView) contentView.findViewById(R.id.arrive_time);

            TextView transport = (TextView) contentView.findViewById(R.id.transport);
            ImageView type_img = (ImageView) contentView.findViewById(R.id.type_img);
            ImageView type_img_2c = (ImageView) contentView.findViewById(R.id.type_img_2c);
            ImageView close = (ImageView) contentView.findViewById(R.id.close);
            LinearLayout start_address_layout = (LinearLayout) contentView.findViewById(R.id.start_address_layout);
            LinearLayout end_address_layout = (LinearLayout) contentView.findViewById(R.id.end_address_layout);
            LinearLayout twoc_time_layout = (LinearLayout) contentView.findViewById(R.id.twoc_time_layout);
            LinearLayout line_name_layout = (LinearLayout) contentView.findViewById(R.id.line_name_layout);
            LinearLayout arrive_time_layout = (LinearLayout) contentView.findViewById(R.id.arrive_time_layout);
            LinearLayout time_layout = (LinearLayout) contentView.findViewById(R.id.time_layout);

            // optLong yields 0 for a missing transportId, so the number field then reads 0.
            transport.setText(jsonObject.optLong("transportId") + "");
            // optString gives an empty string for a missing key, so a missing scheduleType goes
            // down the non-business branch like any other non-"business" value.
            String scheduleType = jsonObject.optString("scheduleType");
            // "immediate" versus any other value picks the icon here and the target of the look
            // button below.
            String publishStatus = jsonObject.optString("publishStatus");
            // Read once and captured for the look listener; trackId is 0 when the key is missing.
            final Long trackId = jsonObject.optLong("trackId");
            final String status = jsonObject.optString("status");
            // Non-business layout: the route, arrival and time-window rows are hidden and the
            // start, end and combined-time rows shown, with the shorter order label.
            if (scheduleType != null && !scheduleType.equals(("business"))) {
                if (publishStatus.equals("immediate")) {
                    type_img_2c.setImageResource(R.drawable.homepage_ic_ss);
                } else {
                    type_img_2c.setImageResource(R.drawable.homepage_ic_yy);
                }
                line_name_layout.setVisibility(View.GONE);
                arrive_time_layout.setVisibility(View.GONE);
                time_layout.setVisibility(View.GONE);

                start_address_layout.setVisibility(View.VISIBLE);
                end_address_layout.setVisibility(View.VISIBLE);
                twoc_time_layout.setVisibility(View.VISIBLE);
                label.setText("单号:");
                // firstLocation holds a JSON object encoded as a string and is parsed a second
                // time to read its address; an empty or missing value leaves the row blank, while
                // malformed text throws a JSONException into the catch below.
                if (TextUtils.isEmpty(jsonObject.optString("firstLocation"))) {
                    start_address.setText("");
                } else {
                    String start = new JSONObject(jsonObject.optString("firstLocation")).optString("address");
                    start_address.setText(start);
                }
                if (TextUtils.isEmpty(jsonObject.optString("lastLocation"))) {
                    end_address.setText("");
                } else {
                    String end = new JSONObject(jsonObject.optString("lastLocation")).optString("address");
                    end_address.setText(end);
                }

                // Start time and depot-arrival time joined by a single space into one row.
                twoc_time.setText(jsonObject.optString("deliveryStartTime") + " " + jsonObject.optString("arrDepotTime"));
            } else {
                // Business layout: route name, a delivery window joined with 至 such as
                // 08:00至18:00, and the depot arrival time, with the address rows hidden and the
                // transport-order label.
                type_img.setImageResource(R.drawable.homepage_ic_xm);
                lineName.setText(jsonObject.optString("traceName"));
                time.setText(jsonObject.optString("deliveryStartTime") + "至" + jsonObject.optString("deliveryEndTime"));
                arrive_time.setText(jsonObject.optString("arrDepotTime"));

                line_name_layout.setVisibility(View.VISIBLE);
                arrive_time_layout.setVisibility(View.VISIBLE);
                time_layout.setVisibility(View.VISIBLE);
                start_address_layout.setVisibility(View.GONE);
                end_address_layout.setVisibility(View.GONE);
                twoc_time_layout.setVisibility(View.GONE);
                label.setText("运输单号:");
            }
            // Dismisses first, then routes on the same two values read above: immediate
            // non-business orders open MapActivity at index 0 in driver-start mode with the track
            // id and status; every other case opens MyOrderActivity.
            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    if (scheduleType != null && !scheduleType.equals(("business"))) {
                        if (publishStatus.equals("immediate")) {
                            Intent intent = new Intent(mContext, MapActivity.class);
                            intent.putExtra("trackId", trackId);
                            intent.putExtra("status", status);
                            intent.putExtra("currentIndex", 0);
                            intent.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MyOrderActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, MyOrderActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示接单成功类型
    public void showProSuccessTable(Context mContext, JSONObject jsonObject) {
        try {
            // Same content and branching as showProSuccess but 70 px narrower than the screen;
            // only where the look button leads differs.
            final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.pro_success, null);
            bottomDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 70;
            contentView.setLayoutParams(layoutParams);
            bottomDialog.getWindow().setGravity(Gravity.CENTER);
            bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.show();
            TextView look = (TextView) contentView.findViewById(R.id.look);
            TextView start_address = (TextView) contentView.findViewById(R.id.start_address);
            TextView end_address = (TextView) contentView.findViewById(R.id.end_address);
            TextView twoc_time = (TextView) contentView.findViewById(R.id.twoc_time);
            TextView lineName = (TextView) contentView.findViewById(R.id.line_name);
            TextView label = (TextView) contentView.findViewById(R.id.label);
            TextView time = (TextView) contentView.findViewById(R.id.time);
            TextView arrive_time = (TextView) contentView.findViewById(R.id.arrive_time);

            TextView transport = (TextView) contentView.findViewById(R.id.transport);
            ImageView type_img = (ImageView) contentView.findViewById(R.id.type_img);
            ImageView type_img_2c = (ImageView) contentView.findViewById(R.id.type_img_2c);
            ImageView close = (ImageView) contentView.findViewById(R.id.close);
            LinearLayout start_address_layout = (LinearLayout) contentView.findViewById(R.id.start_address_layout);
            LinearLayout end_address_layout = (LinearLayout) contentView.findViewById(R.id.end_address_layout);
            LinearLayout twoc_time_layout = (LinearLayout) contentView.findViewById(R.id.twoc_time_layout);
            LinearLayout line_name_layout = (LinearLayout) contentView.findViewById(R.id.line_name_layout);
            LinearLayout arrive_time_layout = (LinearLayout) contentView.findViewById(R.id.arrive_time_layout);
            LinearLayout time_layout = (LinearLayout) contentView.findViewById(R.id.time_layout);

            transport.setText(jsonObject.optLong("transportId") + "");
            final String scheduleType = jsonObject.optString("scheduleType");
            final String publishStatus = jsonObject.optString("publishStatus");
            final Long trackId = jsonObject.optLong("trackId");
            final String status = jsonObject.optString("status");
            if (scheduleType != null && !scheduleType.equals(("business"))) {
                if (publishStatus.equals("immediate")) {
                    type_img_2c.setImageResource(R.drawable.homepage_ic_ss);
                } else {
                    type_img_2c.setImageResource(R.drawable.homepage_ic_yy);
                }
                line_name_layout.setVisibility(View.GONE);
                arrive_time_layout.setVisibility(View.GONE);
                time_layout.setVisibility(View.GONE);

                start_address_layout.setVisibility(View.VISIBLE);
                end_address_layout.setVisibility(View.VISIBLE);
                twoc_time_layout.setVisibility(View.VISIBLE);
                label.setText("单号:");
                if (TextUtils.isEmpty(jsonObject.optString("firstLocation"))) {
                    start_address.setText("");
                } else {
                    String start = new JSONObject(jsonObject.optString("firstLocation")).optString("address");
                    start_address.setText(start);
                }
                if (TextUtils.isEmpty(jsonObject.optString("lastLocation"))) {
                    end_address.setText("");
                } else {
                    String end = new JSONObject(jsonObject.optString("lastLocation")).optString("address");
                    end_address.setText(end);
                }

                twoc_time.setText(jsonObject.optString("deliveryStartTime") + " " + jsonObject.optString("arrDepotTime"));
            } else {
                type_img.setImageResource(R.drawable.homepage_ic_xm);
                lineName.setText(jsonObject.optString("traceName"));
                time.setText(jsonObject.optString("deliveryStartTime") + "至" + jsonObject.optString("deliveryEndTime"));
                arrive_time.setText(jsonObject.optString("arrDepotTime"));

                line_name_layout.setVisibility(View.VISIBLE);
                arrive_time_layout.setVisibility(View.VISIBLE);
                time_layout.setVisibility(View.VISIBLE);
                start_address_layout.setVisibility(View.GONE);
                end_address_layout.setVisibility(View.GONE);
                twoc_time_layout.setVisibility(View.GONE);
                label.setText("运输单号:");
            }
            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    if (scheduleType != null && !scheduleType.equals(("business"))) {
                        if (publishStatus.equals("immediate")) {
                            Intent intent = new Intent(mContext, MapActivity.class);
                            intent.putExtra("trackId", trackId);
                            intent.putExtra("status", status);
                            intent.putExtra("currentIndex", 0);
                            intent.putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
                            mContext.startActivity(intent);
                        } else {
                            // Instead of opening MyOrderActivity, switches the running
                            // HomeTableActivity to pager page 1 after storing the flag; with no
                            // instance or pager the tap only dismisses the dialog.
                            if (HomeTableActivity.instance != null && HomeTableActivity.instance.viewPager != null) {
                                SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                                HomeTableActivity.instance.viewPager.setCurrentItem(1);
                            }
                        }
                    } else {
                        if (HomeTableActivity.instance != null && HomeTableActivity.instance.viewPager != null) {
                            SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                            HomeTableActivity.instance.viewPager.setCurrentItem(1);
                        }
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //司机到达通知前台
    public void driverArrivalNotify(Context mContext) {
        // Top-anchored dialog, 70 px narrower than the screen.
        try {
            Log.i("MyMessageReceiver", "MyMessageReceiver3");
            final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.driver_arrival_notify_success, null);
            bottomDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 70;
            contentView.setLayoutParams(layoutParams);
            bottomDialog.getWindow().setGravity(Gravity.TOP);
            bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.show();
            TextView look = (TextView) contentView.findViewById(R.id.look);
            TextView close = (TextView) contentView.findViewById(R.id.close);


            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    if (HomeTableActivity.instance != null && HomeTableActivity.instance.viewPager != null) {
                        // Restarts HomeTableActivity in a fresh task that clears the current one;
                        // startActivity returns before the new activity exists, so the lines after
                        // it act on the instance held when the tap happened.
                        Intent intent = new Intent(mContext, HomeTableActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                        SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                        HomeTableActivity.instance.viewPager.setCurrentItem(1);
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //不带绑定拨打电话
    public void callPhoneNoTie(Context mContext, String phoneNum) {
        // Same permission flow as callPhone, but phoneNum is parsed as-is, so it must already
        // carry its scheme, as in tel:12345; nothing is prepended here.
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Prompt.show("您没有开启权限");
            ActivityCompat.requestPermissions(HomeActivity.instance, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);//直接拨打电话
            Uri data = Uri.parse(phoneNum);
            intent.setData(data);
            mContext.startActivity(intent);
        }
    }

    /**
     * Title TextView of the most recently inflated notice view, overwritten by both
     * driverArrivalNotifys variants and by getContentView and written into by setDriverContent,
     * showDriverNotify and showDriverNotifyDialog. Null until one of those views has been
     * inflated.
     */
    private TextView mContent;
    ///显示微型悬浮框
    public void driverArrivalNotifys(Context mContext) {
        try {
            // Only registers the window with the library; nothing appears until
            // FloatWindow.get().show(). Sizes are screen fractions: on 1080×1920 the window is
            // 1080 wide and 1920 high at x 108 and y 384, and drags settle over 500 ms with a
            // bounce.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_driver_arrival_notify, null);
            //0: 按屏幕宽度比例, 1: 按屏幕高度比例
            FloatWindow
                    .with(mContext)
                    .setView(contentView)
                    .setWidth(0, 1f)
                    .setHeight(1,1f)
                    .setX(0,0.1f)
                    .setY(1,0.2f)
                    .setMoveStyle(500, new BounceInterpolator())
                    .setViewStateListener(mViewStateListener)
                    .setPermissionListener(mPermissionListener)
                    .setDesktopShow(false)
                    .build();

            TextView look = (TextView) contentView.findViewById(R.id.look);
            TextView close = (TextView) contentView.findViewById(R.id.close);
            TextView content = (TextView) contentView.findViewById(R.id.content);
            // Stored so later title updates through setDriverContent or showDriverNotify reach
            // this view.
            this.mContent=content;
            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides rather than destroys, so the registered window can be shown again by
                    // showDriverNotify.
                    if (FloatWindow.get().isShowing()) {
                        FloatWindow.get().hide();
                    }
                    // HomeTableActivity.instance must be non-null here, since both the task lookup
                    // and the logged pager position read it.
                    String topActivity = getTopActivity(HomeTableActivity.instance);
                    Log.i("topActivity", topActivity);
                    Log.i("topActivity", HomeTableActivity.instance.mPosition + "");
                    // Compares ComponentName.toString() output, of the form
                    // ComponentInfo{package/class}, against HomeTableActivity. When it is on top
                    // and its pager is on another page, the flag is stored and page 1 selected;
                    // when already on page 1 the order list is refreshed instead.
                    if (topActivity.equals("ComponentInfo{com.daltedor.huosuda_server/com.daltedor.huosuda_server.view.HomeTableActivity}")) {
                        if (HomeTableActivity.instance.viewPager != null) {
                            if (HomeTableActivity.instance.mPosition != 1) {
                                SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                                HomeTableActivity.instance.viewPager.setCurrentItem(1);
                            } else {
                                if (OrderFragment.instance != null) {
                                    OrderFragment.instance.orderRefresh();
                                }
                            }
                        }
                    } else {
                        // Another activity is on top: every collected activity is finished and
                        // HomeTableActivity started, then the pager of the instance still held in
                        // the static field is switched.
                        ActivityCollectorUtils.getInstance().finishAll();
                        Intent intent = new Intent(mContext, HomeTableActivity.class);
                        mContext.startActivity(intent);
                        SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                        HomeTableActivity.instance.viewPager.setCurrentItem(1);
                    }
                }
            });

            // Hides without destroying, keeping the window registered for reuse.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FloatWindow.get().isShowing()) {
                        FloatWindow.get().hide();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Hands driverName and the last captured title view to WorkClothesUtils.showTitleText; it has
     * an effect only after a notice view has been inflated.
     */
    public void setDriverContent(Context context, String driverName) {
        WorkClothesUtils.getInstance().showTitleText(mContent, context, driverName);
    }
    /**
     * When a library window is registered it is hidden if showing, shown again and retitled.
     * Otherwise the pixel-sized variant builds it, setting the title itself, and it is shown. That
     * variant's buttons destroy the window, so the next call after a tap builds a new one.
     */
    public void showDriverNotify(Context context, String driverName) {
        if (FloatWindow.get() != null) {
            Log.i("FloatWindow", "1111111");
            if (FloatWindow.get().isShowing()) {
                FloatWindow.get().hide();
            }
            FloatWindow.get().show();
            //显示标题
            WorkClothesUtils.getInstance().showTitleText(mContent, context, driverName);
        } else {
            Log.i("FloatWindow", "22222");
            driverArrivalNotifys(context, driverName);
            FloatWindow.get().show();
        }
    }
    //显示微型悬浮框
    public void driverArrivalNotifys(Context mContext,String driverName) {
        try {
            // Pixel sizing: the width is screen width minus 40 at x 20, so a 1080 px screen gets a
            // 1040 px window with 20 px free on each side, placed 20 px down.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_driver_arrival_notify, null);
            FloatWindow
                    .with(mContext)
                    .setView(contentView)
                    .setWidth(contentView.getResources().getDisplayMetrics().widthPixels - 40)
                    .setX(20)
                    .setY(20)
                    .setMoveType(1)
                    .setViewStateListener(mViewStateListener)
                    .setPermissionListener(mPermissionListener)
                    .setDesktopShow(false)
                    .build();

            TextView look = (TextView) contentView.findViewById(R.id.look);
            TextView close = (TextView) contentView.findViewById(R.id.close);
            TextView content = (TextView) contentView.findViewById(R.id.content);
            // Captured for later retitling, then titled at once using the view's own context.
            this.mContent=content;
            //显示标题
            WorkClothesUtils.getInstance().showTitleText(content, content.getContext(), driverName);
            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Destroys rather than hides, so the next showDriverNotify finds no registered
                    // window and builds a fresh one; routing then follows the same rules as the
                    // proportional variant.
                    FloatWindow.destroy();
                    String topActivity = getTopActivity(HomeTableActivity.instance);
                    Log.i("topActivity", topActivity);
                    Log.i("topActivity", HomeTableActivity.instance.mPosition + "");
                    if (topActivity.equals("ComponentInfo{com.daltedor.huosuda_server/com.daltedor.huosuda_server.view.HomeTableActivity}")) {
                        if (HomeTableActivity.instance.viewPager != null) {
                            if (HomeTableActivity.instance.mPosition != 1) {
                                SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                                HomeTableActivity.instance.viewPager.setCurrentItem(1);
                            } else {
                                if (OrderFragment.instance != null) {
                                    OrderFragment.instance.orderRefresh();
                                }
                            }
                        }
                    } else {
                        ActivityCollectorUtils.getInstance().finishAll();
                        // As in the other variants, a new HomeTableActivity is started here
                        // after finishAll. The pager switch only runs while the static instance is
                        // non-null.
                        Intent intent = new Intent(mContext, HomeTableActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        if (HomeTableActivity.instance != null) {
                            SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                            HomeTableActivity.instance.viewPager.setCurrentItem(1);
                        }
                    }
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Destroyed, not hidden, so the next showDriverNotify rebuilds the window and
                    // its title.
                    FloatWindow.destroy();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the ActivityManager for at most one running task and returns its top activity as
     * ComponentName.toString(); an empty string comes back only when the list is null. context
     * must be a live Activity because its system service is used.
     */
    String getTopActivity(Activity context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        return (runningTaskInfos != null) ? (runningTaskInfos.get(0).topActivity.toString()) : "";
    }

    /**
     * Shared by both FloatWindow builds; only logs the library's permission result.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d("dialogUtils", "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d("dialogUtils", "onFail");
        }
    };

    /**
     * Shared by both FloatWindow builds; every callback only logs, so showing, hiding, moving or
     * dismissing changes no state here.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("dialogUtils", "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d("dialogUtils", "onShow");
        }

        @Override
        public void onHide() {
            Log.d("dialogUtils", "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d("dialogUtils", "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("dialogUtils", "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("dialogUtils", "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("dialogUtils", "onBackToDesktop");
        }
    };

    /**
     * The FloatWindowWeight notice currently created, or null when none exists or after its look
     * or close button removed it; showDriverNotifyDialog reuses it when non-null.
     */
    FloatWindowWeight floatWindow;

    /**
     * A window that still exists is shown again and retitled. Otherwise getContentView inflates a
     * new view and sets mContent, which has to happen before the title call, and initFloatWindow
     * creates and shows the window.
     */
    public void showDriverNotifyDialog(Context context, String driverName) {
        if (floatWindow != null) {
            floatWindow.show();
            //显示标题
            WorkClothesUtils.getInstance().showTitleText(mContent, context, driverName);
        } else {
            contentView = getContentView(context);
            initFloatWindow(context, contentView);
            //显示标题
            WorkClothesUtils.getInstance().showTitleText(mContent, context, driverName);
        }
    }
    /**
     * Removes any earlier window before creating, so at most one FloatWindowWeight stays attached
     * through this field; the new one is fixed in place, not auto-aligned, non-modal and shown at
     * once.
     */
    private void initFloatWindow(Context context, View contentView) {
        if (null != floatWindow) {
            floatWindow.remove();
            floatWindow = null;
        }

        floatWindow = new FloatWindowWeight.With(context, contentView)
                .setAutoAlign(false)
                .setModality(false)
                .setMoveAble(false)
                .setStartLocation(60, 10)
                .create();

        floatWindow.show();
    }

    private View getContentView(Context mContext) {
        // Inflates a separate layout from the FloatWindow variants, and its buttons act on the
        // floatWindow field, not on the library's window.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_activity_driver_arrival_notify, null);
        TextView look = (TextView) contentView.findViewById(R.id.look);
        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        this.mContent=content;
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing and clearing the field first makes the next showDriverNotifyDialog
                // build a new window instead of showing a removed one; the routing that follows
                // matches the other notices.
                if (floatWindow != null) {
                    floatWindow.remove();
                    floatWindow = null;
                }
                // HomeTableActivity.instance must be non-null here for the task lookup and the
                // logged pager position.
                String topActivity = getTopActivity(HomeTableActivity.instance);
                Log.i("topActivity", topActivity);
                Log.i("topActivity", HomeTableActivity.instance.mPosition + "");
                if (topActivity.equals("ComponentInfo{com.daltedor.huosuda_server/com.daltedor.huosuda_server.view.HomeTableActivity}")) {
                    if (HomeTableActivity.instance.viewPager != null) {
                        if (HomeTableActivity.instance.mPosition != 1) {
                            SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                            HomeTableActivity.instance.viewPager.setCurrentItem(1);
                        } else {
                            if (OrderFragment.instance != null) {
                                OrderFragment.instance.orderRefresh();
                            }
                        }
                    }
                } else {
                    ActivityCollectorUtils.getInstance().finishAll();
                    Intent intent = new Intent(mContext, HomeTableActivity.class);
                    mContext.startActivity(intent);
                    SharedPreferences.getInstance().setInt("showProSuccessTable", 1);
                    HomeTableActivity.instance.viewPager.setCurrentItem(1);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floatWindow != null) {
                    floatWindow.remove();
                    floatWindow = null;
                }
            }
        });
        return contentView;
    }

    /**
     * The transparent window background lets the layout's own shape show; close only dismisses,
     * while the view with id now dismisses and opens the sale page through goView.
     */
    public void showAdView(final Activity context) {
        LayoutInflater factory = context.getLayoutInflater();
        View textview = (View) LayoutInflater.from(context).inflate(R.layout.adv_dialog_layout, null);
        ImageView close = (ImageView) textview.findViewById(R.id.close);
        final TextView adv_image = (TextView) textview.findViewById(R.id.now);
        AlertDialog dia = new AlertDialog.Builder(context).setView(textview).create();
        dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dia.setCanceledOnTouchOutside(true);
        dia.show();
        final AlertDialog finalDia = dia;
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDia != null) {
                    finalDia.dismiss();
                }
            }
        });
        adv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDia != null) {
                    finalDia.dismiss();
                }
                goView(context);
            }
        });
    }

    public void goView(Activity mActivity) {
        // The literal contains the host searched for, so indexOf is not -1 and the path is
        // appended with the :450 port suffix; the first branch applies only if the literal names
        // another host.
        String url = "https://www.app-host.example";
        String usrString;
        if (url.indexOf("app-host.example") == -1) {
            usrString = url + "/protocol/#/saleCar";
        } else {
            usrString = url + ":450/protocol/#/saleCar";
        }
        // WebViewActivity receives the built address under "url" and the page heading under
        // "title".
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", usrString);
        intent.putExtra("title", "车辆买卖");
        mActivity.startActivity(intent);
        // Called directly after startActivity so the custom enter and exit animations apply to
        // this transition.
        mActivity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
    }


    /**
     * The cached user is Base64-decoded and parsed with Gson; null or empty JSON text yields a
     * null user, and then nothing is shown.
     */
    public void showDialogView(Activity context) {
        String cacheUser= Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Gson gson=new Gson();
        User user= gson.fromJson(cacheUser,User.class);
        if(user!=null){
            String userRunArea=user.getUsualRunArea();
            Log.i("userRunArea",String.valueOf(userRunArea));
            if(userRunArea!=null){
                // A usual run area mentioning either of the two cities suppresses the dialog; any
                // other non-null area shows it, and a null area shows nothing.
                if(userRunArea.contains("西安")||userRunArea.contains("北京")){
                    return;
                }
                getDialogInfo(context);
            }
        }

    }

    /**
     * Plain notice dialog with a transparent background; its view with id now only dismisses it,
     * as does a touch outside.
     */
    private void getDialogInfo(final Activity context) {
        LayoutInflater factory = context.getLayoutInflater();
        View textview = (View) LayoutInflater.from(context).inflate(R.layout.alert_dialog_layout1, null);
        final TextView close = (TextView) textview.findViewById(R.id.now);
        final AlertDialog dia = new AlertDialog.Builder(context).setView(textview).create();
        dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dia.setCanceledOnTouchOutside(true);
        dia.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dia != null) {
                    dia.dismiss();
                }
            }
        });
    }


}
