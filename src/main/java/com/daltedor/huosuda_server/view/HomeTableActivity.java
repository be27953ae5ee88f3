/*
 * Hosts the app's home screen: a bottom navigation bar over a four-page NoScrollViewPager (grab
 * orders, orders, service, me). Tapping tabs 1 to 3 while logged out opens LoginActivity and
 * returns false, so the tab is not selected; otherwise the pager switches to that page. Page
 * changes move the menu's checked item through menuItem, so menu index and page index have to
 * match. onResume turns pager scrolling off or on depending on login state, and a double back
 * press within two seconds ends the process.
 */
package com.daltedor.huosuda_server.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.ViewPagerAdapter;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.fragment.MeFragment;
import com.daltedor.huosuda_server.view.fragment.OrderFragment;
import com.daltedor.huosuda_server.view.fragment.ProOrderFragment;
import com.daltedor.huosuda_server.view.fragment.ServerFragment;
import com.daltedor.huosuda_server.widget.NoScrollViewPager;

import java.util.List;

public class HomeTableActivity extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate and never reset in this class.
     */
    public static HomeTableActivity instance = null;
    /**
     * Updated by both tab taps and page changes; a tab tap sets it even when it redirects to login
     * instead of switching pages.
     */
    public int mPosition;
    public BottomNavigationView bottomNavigationView;
    public NoScrollViewPager viewPager;
    private MenuItem menuItem;
    /**
     * Time of the last back press; starting at 0 makes the first press always show the prompt.
     */
    private long exitTime = 0;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The returned value tells BottomNavigationView whether to select the tapped item;
            // false leaves the previous item highlighted.
            Boolean isLogin=true;
            boolean isLoginment=UserInfo.getInstance().hasLogin();
            switch (item.getItemId()){
                case R.id.pro_order:
                    mPosition = 0;
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.order:
                    mPosition = 1;
                    // When logged out the pager stays on its page and login opens with a custom
                    // transition.
                    if(!isLoginment) {
                        Intent intent = new Intent(HomeTableActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                        isLogin=false;
                    }else {
                        viewPager.setCurrentItem(1);
                    }
                    break;
                case R.id.server:
                    mPosition = 2;
                    if(!isLoginment) {
                        Intent intent = new Intent(HomeTableActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                        isLogin=false;
                    }else {
                        viewPager.setCurrentItem(2);
                    }
                    break;
                case R.id.me:
                    mPosition = 3;
                    if(!isLoginment) {
                        Intent intent = new Intent(HomeTableActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                        isLogin=false;
                    }else {
                        viewPager.setCurrentItem(3);
                    }
                    break;
                // An unknown item id is never selected.
                default:
                    isLogin=false;
                    break;
            }
            return isLogin;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_table);
        instance = this;
        initView();
        // On API 21 and later the status bar is made transparent and the layout is extended under
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |   View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // This runs on every API level and replaces the whole visibility value set above, dropping
        // LAYOUT_STABLE and adding LIGHT_STATUS_BAR, which gives dark status icons from API 23.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |   View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    protected void initView() {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // A null tint list keeps the icons in their own colors instead of a single tint.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // With four pages, a limit of 4 keeps every page's fragment alive instead of rebuilding it
        // when the user switches away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // On the first page change menuItem is still null, so item 0 (checked by default)
                // is unchecked instead.
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                // The page position is used directly as the menu index, so the fragment order in
                // setupViewPager has to follow the menu order.
                menuItem = bottomNavigationView.getMenu().getItem(position);
                menuItem.setChecked(true);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setupViewPager(viewPager);
        // A from extra of 1 opens the orders page and stores showProSuccessTable as 1 in
        // preferences.
        int from=getIntent().getIntExtra("from",0);
        if(from==1){
            SharedPreferences.getInstance().setInt("showProSuccessTable",1);
            viewPager.setCurrentItem(1);
        }
    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        new ProOrderFragment();
        // The order of addFragment calls fixes page indices 0 to 3, which the navigation switch
        // relies on.
        adapter.addFragment(ProOrderFragment.newInstance("抢单"));
        new OrderFragment();
        adapter.addFragment(OrderFragment.newInstance("订单"));
        new ServerFragment();
        adapter.addFragment(ServerFragment.newInstance("服务"));
        new MeFragment();
        adapter.addFragment(MeFragment.newInstance("我的"));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean hasLogin=UserInfo.getInstance().hasLogin();
        if(!hasLogin){//未登录
            // When logged out, returning true consumes every touch on the pager, and
            // setScroll(false) disables paging as well.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            viewPager.setScroll(false);
        }else {
            viewPager.setScroll(true);
        }
    }
    @Override
    public void onBackPressed() {
        // A second press 1.5 s after the first exits; one after 2.5 s shows the prompt again and
        // restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Prompt.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Returns the component of the top activity in the first running task as a string, or "" when
     * the system returns no list.
     */
    public String getTopActivity(Activity context) {
        // Get system service
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Get running activity
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

        // Verify if the list is null or not
        if (runningTaskInfos != null) {

            // Get the top activity
            ComponentName componentName = runningTaskInfos.get(0).topActivity;

            // Get the class name
            String activityName = componentName.toString();

            return activityName;
        } else {
            return "";
        }
    }
}
