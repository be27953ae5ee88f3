/*
 * Splash screen that decides, on every launch, whether to show the first-run guide pages or to log
 * in again with stored credentials. onCreate asks for the runtime permissions and calls goApp once
 * they are granted. goApp runs either firstOpen (guide pager) or getUserInfoLocal, which calls the
 * login API through submit. The login outcome feeds goActivity, which shows a three-second
 * countdown and then opens the home, training or table screen. Login data goes into the app's
 * SharedPreferences wrapper under keys such as "myToken", "userId", "account" and "deposited".
 */
package com.daltedor.huosuda_server.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.BroadcastReceiver.HeartBeatSender;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.SystemUtil;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.utils.Utils;
import com.daltedor.huosuda_server.utils.VersionUpdateUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;//对应的viewPager
    private int[] imgIdArray;//图片id数组
    /**
     * Sized to the number of guide images in firstOpen; onPageSelected passes it to
     * setImageBackground.
     */
    private ImageView[] tips;//装载点点的ImageView数组
    /**
     * Guide page views, created once in firstOpen and handed out by MyAdapter; they must be filled
     * before the adapter is set.
     */
    private ImageView[] mImageViews;//装载ImageView数组
    private LinearLayout group;//小圆点指示器
    /**
     * Countdown label that goActivity and getHomeActivity update each second; it is hidden while
     * the guide pages are shown.
     */
    private TextView time;
    /**
     * Button that leaves the guide; onPageSelected shows it only on the last page.
     */
    private Button layout_look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        time = findViewById(R.id.time);
        viewPager = findViewById(R.id.viewPager1);
        group = findViewById(R.id.viewGroup);
        layout_look = findViewById(R.id.layout_look);
        // The permission check runs before the button listener is attached, but its result arrives
        // later, so the listener is set before goApp can use it.
        checkPermissionAll();
        layout_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = null;
                // A true "style" flag sends the user to LoginActivity here, while goActivity sends
                // the same flag to HomeActivity.
                if (SharedPreferences.getInstance().getBoolean("style")) { // 登录账号
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                } else {
                    // 跳转到新版本
                    intent = new Intent(WelcomeActivity.this, HomeTableActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
        // On API 21 and up, the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //激活状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * 首次登陆用户 没有看过广告的
     */
    private void firstOpen() {
        //实例化图片id数组
        imgIdArray = new int[]{R.drawable.loading1, R.drawable.loading2, R.drawable.loading3};
        //实例化点点指示器数组
        tips = new ImageView[imgIdArray.length];
        //循环加入点点图片组
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
        // The dot size and margins are raw pixel values, not dp, so the dots look smaller on
        // denser screens.
        lp.setMargins(4, 4, 4, 4);
        // One indicator view per guide image is added to the dot container.
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            group.addView(imageView, lp);//往容器中添加小圆点
        }

        //实例化imgViews数组
        mImageViews = new ImageView[imgIdArray.length];
        // Each guide image is set as a view background, so it is stretched to fill the page.
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            mImageViews[i] = imageView;//给imgViews数组添加图片
            imageView.setBackgroundResource(imgIdArray[i]);//为ImageView设置图片
        }

        //设置适配器
        viewPager.setAdapter(new MyAdapter());
        //设置页面改变监听器
        viewPager.setOnPageChangeListener(this);
        //设置起始页面
        viewPager.setCurrentItem(0);
    }

    /**
     * 获取本地存储的用户信息
     */
    private void getUserInfoLocal() {
        // The account is stored Base64-encoded and decoded here, while the password is read back
        // as stored; if either is empty, no request is made and the countdown goes to the
        // not-logged-in path.
        String account = Base64Utils.decode(SharedPreferences.getInstance().getString("account"));
        String password = SharedPreferences.getInstance().getString("password");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            submit(account, password);
        }else {
            goActivity(false);
        }
    }

    /**
     * 登录api
     */
    private void submit(String account, String password) {
        // When the cached device id is empty, the push service's device id is used, so the login
        // body and getLoginInfo both send the same value.
        if(App.getInstance().mImei.equals("")){
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            App.getInstance().mImei = pushService.getDeviceId();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userName", account);
        params.put("userType", "driver");
        params.put("deviceId", App.getInstance().mImei);
        params.put("password", password);
        params.put("loginInfo", getLoginInfo(this));

        // The request body is the params map as JSON, with the loginInfo object nested under
        // "loginInfo".
        OkGo.<Object>post("https://www.courier-app.example/driverv1/security/user/login")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            Gson gson = new Gson();
                            // The parsed body is serialized again with Gson and reparsed, so the
                            // opt and get calls below can read it as a JSONObject.
                            JSONObject jsonOb = new JSONObject(gson.toJson(response.body()));

                            // The default of -1 makes a missing "errcode" count as a failed login.
                            if (jsonOb.optInt("errcode", -1) == 0) {
                                // The current version name is stored on success, so getLoginInfo
                                // stops sending the channel and version fields until the app
                                // version changes.
                                SharedPreferences.getInstance().setString("apkVersion", VersionUpdateUtils.getInstance(WelcomeActivity.this.getPackageManager(), WelcomeActivity.this,getPackageName()).getVersionName());

                                Prompt.show("登录成功");
                                // "result" and "currentUser" are each read as strings and parsed
                                // again, so they may be nested objects or JSON text.
                                JSONObject result = new JSONObject(jsonOb.optString("result"));
                                JSONObject currentUser = new JSONObject(result.optString("currentUser"));
                                String token = result.optString("token");
                                String id = currentUser.optString("id");
                                SharedPreferences.getInstance().setString("myToken", token);
                                SharedPreferences.getInstance().setInt("runNum", currentUser.optInt("trackTotals",0));
                                SharedPreferences.getInstance().setInt("depositNum", currentUser.optInt("forwardTotal",0));
                                // 保证金信息 0 未提交保证金，去提交 1- 已经提交保证金 不需要做任何操作 2-保证金金额不足，去补
                                int isPayDeposit = 0;
                                // optString returns an empty string when the key is missing, so an
                                // absent or unknown status leaves isPayDeposit at 0, the same as
                                // "depositUnsubmit".
                                String depositStatus = currentUser.optString("depositStatus");

                                if (depositStatus != null) {
                                    if (depositStatus.equals("depositUnsubmit")) {
                                        isPayDeposit = 0;
                                    } else if (depositStatus.equals("depositLess")) {
                                        isPayDeposit = 2;
                                    } else if (depositStatus.equals("depositCommit")) {
                                        isPayDeposit = 1;
                                    }
                                }
                                SharedPreferences.getInstance().setInt("deposited", isPayDeposit);

                                // The user id is cached both in App and in preferences; the
                                // preference key is also the prefix used by removeRopCache.
                                App.getInstance().mUserId = id;
                                SharedPreferences.getInstance().setString("userId", id);
                                SharedPreferences.getInstance().setString("account", Base64Utils.encode(account));
                                UserInfo.getInstance().storePassword(password);

                                UserInfo.getInstance().getDriverInfo(token);
                                // 获取用户积分
                                UserInfo.getInstance().getUserIntegral(token);
                                // 上报自己当前位置
                                // 发起心跳
                                double app_log = App.getInstance().mLongitude;
                                double app_lat = App.getInstance().mLatitude;
                                // The first heartbeat uses whatever coordinates App already holds,
                                // stamped with the current time in milliseconds.
                                HeartBeatSender.send(new MapPoint(app_log, app_lat, System.currentTimeMillis()),
                                        token);
                                // Only this branch passes true, so only a successful login can
                                // reach the training page or the logged-in home routing.
                                goActivity(true);

                            } else {
                                // get throws when "message" is missing, and the catch below then
                                // still calls goActivity(false).
                                Prompt.show(jsonOb.get("message").toString());
                                goActivity(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure falls back to the not-logged-in countdown, so the
                            // splash never stays on screen.
                            goActivity(false);
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // Network or HTTP errors also fall back to the not-logged-in countdown.
                        goActivity(false);
                    }
                });
    }

    /**
     * Builds the device description sent with the login request; any exception is printed and the
     * fields added so far are still returned.
     */
    private JSONObject getLoginInfo(Context mContext) {

        JSONObject json = new JSONObject();
        try {
            json.put("brand", SystemUtil.getDeviceBrand());
            json.put("ip", Utils.getIPAddress(mContext));
            json.put("sysVersion", SystemUtil.getSystemVersion());
            json.put("deviceId", App.getInstance().mImei);
            json.put("address", App.getInstance().mAddress);
            String channelName = AnalyticsConfig.getChannel(getApplicationContext());
            String appVersion = SharedPreferences.getInstance().getString("apkVersion");
            // Channel and version are added only when the stored version differs from the running
            // one, which is the case on the first login after install or after an upgrade.
            if(!appVersion.equals(VersionUpdateUtils.getInstance(getPackageManager(), this, getPackageName()).getVersionName())){
                json.put("channelName", channelName);
                json.put("apkVersion", VersionUpdateUtils.getInstance(getPackageManager(), this, getPackageName()).getVersionName());
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return json;
    }

    /**
     * 倒计时显示自动转跳首页
     */
    private void getHomeActivity() {//以某固定频率运行
        // A countdown that always ends on HomeActivity, with the same timing as goActivity.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Ticks run at 0, 1 and 2 seconds and show "3s", "2s" and "1s"; the tick at 3 seconds
            // finds i == 0 and navigates.
            int i = 3;

            @Override
            public void run() {
                if (i == 0) {
                    timer.cancel();
                    Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time.setText(i + "s");
                        }
                    });
                }
                i--;
            }
        }, 0, 1 * 1000);
    }

    /**
     * Counts down from three, updating the label once per second, then picks the next screen from
     * isLogin and the stored flags.
     */
    private void goActivity(final boolean isLogin) {//以某固定频率运行
        // Timer tasks run on the timer's own thread, so label updates are posted to the UI thread
        // below.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int i = 3;

            @Override
            public void run() {
                // Cancelling first stops any further tick from starting a second activity.
                if (i == 0) {
                    timer.cancel();
                    Intent intent = null;

                    if (isLogin) {

                        // A logged-in user who has not finished training is sent to a web page
                        // carrying the token instead of a home screen.
                        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");

                        if (isTrain) {
                            if (SharedPreferences.getInstance().getBoolean("style")) {
                                intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                            } else {
                                intent = new Intent(WelcomeActivity.this, HomeTableActivity.class);
                            }
                        } else {
                            // 跳转到培训页面
                            String token = SharedPreferences.getInstance().getString("myToken");
                            intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                            String serviceUrl = "https://www.courier-app.example";
                            // This constant contains the domain, so indexOf is not -1 and the else
                            // branch builds the URL with port 450.
                            if (serviceUrl.indexOf("courier-app.example") == -1) {
                                String urlFinal = serviceUrl+ "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                                intent.putExtra("url", urlFinal);
                            } else {
                                String urlFinal = serviceUrl+":450/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                                intent.putExtra("url", urlFinal);
                            }
                            intent.putExtra("form", 0);
                            intent.putExtra("title", "司机培训");
                        }
                    } else {
                        // Without a login, "style" chooses between the two home screens in the
                        // same way as a trained, logged-in user.
                        if (SharedPreferences.getInstance().getBoolean("style")) {
                            intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                        } else {
                            // 跳转到新版本
                            intent = new Intent(WelcomeActivity.this, HomeTableActivity.class);
                        }

                    }

                    startActivity(intent);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time.setText(i + "s");
                        }
                    });
                }
                // The decrement follows both branches, so the check at 0 happens on the fourth
                // tick, three seconds after the start.
                i--;
            }
        }, 0, 1 * 1000);
    }


    /**
     * viewPager适配器
     */
    public class MyAdapter extends PagerAdapter {

        /**
         * The page count is the number of guide images built in firstOpen.
         */
        @Override
        public int getCount() {

            return mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a plain reference comparison
            // identifies it.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position]);

        }

        /**
         * Views are reused from mImageViews, not inflated, so each position always shows the same
         * ImageView.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mImageViews[position]);
            // Returning the added view is what makes isViewFromObject's identity check hold.
            return mImageViews[position];
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The exit button appears only on the last guide page; for three images that is position
        // 2.
        if (position == mImageViews.length - 1) {
            layout_look.setVisibility(View.VISIBLE);
        } else {
            layout_look.setVisibility(View.GONE);
        }

        try {

            // Positions run from 0 to length - 1, so the modulo leaves the index unchanged.
            setImageBackground(position % mImageViews.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置鸟点背景颜色
     *
     * @param selectItems 第几个
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
        }
    }


    /**
     * Request code shared by checkPermissionAll and check; onRequestPermissionsResult matches it
     * by the literal 2.
     */
    public static final int REQUEST_READ_PHONE_STATE = 2;


    /**
     * Requests all seven permissions when any one is missing; otherwise it goes straight into
     * goApp.
     */
    public void checkPermissionAll() {

        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE",
                "android.permission.PROCESS_OUTGOING_CALLS",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE"};

        int readE = ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");

        int writeE = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int callP = ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE");
        int process = ActivityCompat.checkSelfPermission(this, "android.permission.PROCESS_OUTGOING_CALLS");
        int location = ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocation = ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
        int phoneState = ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");


        // A single missing grant re-requests the whole list; the system skips the dialog for
        // permissions already granted.
        if (readE != PackageManager.PERMISSION_GRANTED ||
                writeE != PackageManager.PERMISSION_GRANTED ||
                callP != PackageManager.PERMISSION_GRANTED ||
                process != PackageManager.PERMISSION_GRANTED ||
                location != PackageManager.PERMISSION_GRANTED ||
                coarseLocation != PackageManager.PERMISSION_GRANTED ||
                phoneState != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_READ_PHONE_STATE);

        } else {
            goApp();
        }
    }

    /**
     * The "isFirst" preference stays false until the first launch has run, so false here means
     * first run.
     */
    private void goApp() {
        boolean isFirst = SharedPreferences.getInstance().getBoolean("isFirst");
        // On the first run the guide pages are shown and the flag is set, so every later launch
        // takes the auto-login branch.
        if (!isFirst) {
            firstOpen();
            time.setVisibility(View.GONE);
            SharedPreferences.getInstance().setBoolean("isFirst", true);
        } else {
            getUserInfoLocal();
            time.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
        }

        // Called on both branches, so it runs on every launch that reaches goApp.
        UserInfo.getInstance().wxAd(WelcomeActivity.this, "MOBILEAPP_ACTIVITE");
    }


    /**
     * Uses request code 1, which onRequestPermissionsResult has no case for, so the result of this
     * request has no effect.
     */
    public void checkPermission() {

        int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE",
                "android.permission.PROCESS_OUTGOING_CALLS",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"};

        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Only the write-storage grant is tested before requesting the whole list.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Requests only the phone-state permission, using the same code as checkPermissionAll, so a
     * grant here also leads into goApp.
     */
    private void check() {
        int permissionCheck = ContextCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //申请相应权限
            ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            UserInfo.getInstance().wxAd(WelcomeActivity.this, "MOBILEAPP_ACTIVITE");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is tested, which for checkPermissionAll is
                // READ_EXTERNAL_STORAGE; a denial of any other permission still leads into goApp.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意权限申请
                    goApp();
                } else {
                    // 拒绝权限申请
                    showLocationDialog();
                }
                break;
        }
    }

    /**
     * Shown after a denial; the user can open the app's system settings or close the splash.
     */
    private void showLocationDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.location_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Makes the dialog 100 pixels narrower than the screen; gravity then centers it.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Touching outside does not close it, so the user must choose one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);

        title.setText("温馨提示");
        content.setText("您没有获取相应权限,获取后速运宝司机端可以为您提供更好的服务");

        TextView sure = contentView.findViewById(R.id.sure);
        TextView cancel = contentView.findViewById(R.id.cancel);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri packageURI = Uri.parse("package:" + WelcomeActivity.this.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Request code 1315 lets onActivityResult run the permission check again when the
                // user comes back from settings.
                WelcomeActivity.this.startActivityForResult(intent, 1315);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling closes the splash, so the app does not continue without the
                // permissions.
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings starts the full check again, which calls goApp if everything is
        // granted or requests again if not.
        if (requestCode == 1315) {
            checkPermissionAll();
        }
    }

    /**
     * Keeps two comma-separated lists, stored under keys built from the user id, aligned by index,
     * and drops entries whose timestamp is three or more days old.
     */
    private void removeRopCache() {
        String ropkey = SharedPreferences.getInstance().getString("userId") + "-rop";
        String ropTimeKey = SharedPreferences.getInstance().getString("userId") + "-ropTime";
        String ropS = SharedPreferences.getInstance().getString(ropkey);
        String ropTimeS = SharedPreferences.getInstance().getString(ropTimeKey);
        // Both lists must be non-empty; the loops below assume the same number of items in each.
        if (!ropS.equals("") && !ropTimeS.equals("")) {
            List<String> ropList = new ArrayList<>(Arrays.asList(ropS.split(",")));
            List<String> ropTimeList = new ArrayList<>(Arrays.asList(ropTimeS.split(",")));
            Long systemTome = System.currentTimeMillis();
            // 删除超过3天的记录
            for (int i = 0; i < ropTimeList.size(); i++){
                // Each time item must parse as a long in milliseconds; a non-numeric item throws
                // NumberFormatException.
                Long time = Long.valueOf(ropTimeList.get(i));
                if (TimeUtil.getDatePoorDay(time, systemTome) >= 3) {
                    ropTimeList.remove(i);
                    ropList.remove(i);
                    // Stepping back after a removal rechecks the item that moved into slot i; for
                    // times "t1,t2" where t1 is old, t2 moves to index 0 and is checked next.
                    i--;
                }
            }

            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer timeStringBuffer = new StringBuffer();
            // Both lists are joined again with commas and no trailing separator; if every entry
            // was removed, both keys end up as empty strings.
            for (int k = 0; k < ropList.size(); k ++) {
                stringBuffer.append(ropList.get(k));
                timeStringBuffer.append(ropTimeList.get(k));
                if (k < ropList.size() -1) {
                    stringBuffer.append(",");
                    timeStringBuffer.append(",");
                }
            }

            SharedPreferences.getInstance().removeKey(ropkey);
            SharedPreferences.getInstance().setString(ropkey, stringBuffer.toString());
            SharedPreferences.getInstance().removeKey(ropTimeKey);
            SharedPreferences.getInstance().setString(ropTimeKey, timeStringBuffer.toString());
        }
    }
}
