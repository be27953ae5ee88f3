/*
 * Shows a full-screen notice whose text comes from the launching intent, with two actions: one
 * only closes it, the other closes it and brings the user to tab 1 of HomeTableActivity. Before
 * switching, it checks which activity is on top of the task. If HomeTableActivity is there, it
 * switches that pager or refreshes OrderFragment in place; otherwise it finishes the collected
 * activities and starts HomeTableActivity again. Both paths set the showProSuccessTable preference
 * to 1 when they move to tab 1. The code reaches the other screens through the static
 * HomeTableActivity.instance and OrderFragment.instance.
 */
package com.daltedor.huosuda_server.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.WorkClothesUtils;
import com.daltedor.huosuda_server.view.fragment.OrderFragment;
import com.lzy.imagepicker.view.SystemBarTintManager;

import java.util.List;

public class DriverArrivalNotify extends AppCompatActivity {

    /**
     * Holds the most recently created instance so other code can reach this screen statically.
     */
    public static DriverArrivalNotify instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_arrival_notify_view);

        instance = this;
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        // 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        //可自定义标题颜色
        tintManager.setStatusBarTintResource(R.color.statusbar_bg_view1);

        // LIGHT_STATUS_BAR asks for dark status bar icons and LAYOUT_FULLSCREEN lets the layout
        // extend under the status bar; the tint manager above paints the bar colour.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //获取按钮 1.知道了 2.关闭
        TextView look = (TextView) findViewById(R.id.look);
        TextView close = (TextView) findViewById(R.id.close);
        TextView content = (TextView) findViewById(R.id.content);
        WorkClothesUtils.getInstance().showTitleText(content,DriverArrivalNotify.this,
                getIntent().getStringExtra("content"));

        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                String topActivity = getTopActivity(DriverArrivalNotify.this);
                Log.i("topActivity",topActivity);
                // Reads HomeTableActivity.instance directly, so this click needs that instance to
                // be set.
                Log.i("topActivity",HomeTableActivity.instance.mPosition + "");
                // The compared string is the ComponentName.toString() of the task's top activity,
                // so package and class must match exactly.
                if(topActivity.equals("ComponentInfo{com.daltedor.huosuda_server/com.daltedor.huosuda_server.view.HomeTableActivity}")){
                    if(HomeTableActivity.instance.viewPager != null){


                        // When tab 1 is not shown, the flag is stored before switching so the page
                        // can refresh when it appears; when tab 1 is already shown, OrderFragment
                        // is refreshed directly.
                        if(HomeTableActivity.instance.mPosition != 1){
                            //显示订单页面时 刷新一下订单数据
                            SharedPreferences.getInstance().setInt("showProSuccessTable",1);
                            HomeTableActivity.instance.viewPager.setCurrentItem(1);
                        }else{
                            //刷新订单
                            if(OrderFragment.instance != null){
                                OrderFragment.instance.orderRefresh();
                            }

                        }
                    }
                }else{
                    // Clears the collected activities, starts a new HomeTableActivity, stores the
                    // flag, then switches the pager on HomeTableActivity.instance.
                    ActivityCollectorUtils.getInstance().finishAll();
                    Intent intent = new Intent(DriverArrivalNotify.this,HomeTableActivity.class);
                    startActivity(intent);
                    SharedPreferences.getInstance().setInt("showProSuccessTable",1);
                    HomeTableActivity.instance.viewPager.setCurrentItem(1);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
            }
        });
    }

    //透明状态栏
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit changes: OR sets it, AND with its complement clears it,
        // and all other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    String getTopActivity(Activity activity) {

        ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context
                .ACTIVITY_SERVICE);
        // Asks for at most one running task. Returns an empty string when the list is null, and
        // otherwise the component string of the first task's top activity.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return rti != null ? (rti.get(0).topActivity.toString()) :  "";
    }
}
