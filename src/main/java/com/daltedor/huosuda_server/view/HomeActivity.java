/*
 * Runs the driver home screen, which shows orders open for taking either as a paged list
 * (homeModel 0) or as depot markers on an AMap map (homeModel 1), with a drawer menu and a banner
 * around them. The persisted "isRop" flag decides between startPro and stopPro. Starting sends a
 * heartbeat and loads list rows or the depot list; stopping cancels the heartbeat and clears the
 * list, or the queue and markers in map mode. In map mode, orders wait in proOrder, and a single
 * background thread posts the head item to the UI thread about every 11 seconds to fill the popup
 * and highlight its depot. Tapping an order loads its details into a bottom dialog whose confirm
 * button posts the take request and, on success, adds the id to a comma-separated preference list.
 * Training, deposit and cached-user values in SharedPreferences decide which controls are enabled
 * and which prompts appear.
 */
package com.daltedor.huosuda_server.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.BroadcastReceiver.HeartBeatSender;
import com.daltedor.huosuda_server.BroadcastReceiver.HideControl;
import com.daltedor.huosuda_server.BroadcastReceiver.TraceBroadcaster;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.BannerImageLoader;
import com.daltedor.huosuda_server.adapter.HomeOrderAdapter;
import com.daltedor.huosuda_server.bean.TransportRequestBody;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.BitmapUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.KeyBoardUtil;
import com.daltedor.huosuda_server.utils.OrderDataUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.SoundPlayUtils;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.daltedor.huosuda_server.utils.VersionUpdateUtils;
import com.daltedor.huosuda_server.view.carwebView.WebPageNavigationActivity;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.suke.widget.SwitchButton;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页面
 */
public class HomeActivity extends AppCompatActivity implements
        AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        AMap.OnMarkerClickListener, XListView.IXListViewListener {

    /**
     * 地图相关
     */
    private MapView mMapView = null;
    /**
     * Map controller taken once from mMapView in initMapView; every marker, camera move and
     * projection in this class goes through it, so map work must come after initMapView has run.
     */
    private AMap aMap = null;
    /**
     * Marker pinned to the screen pixel of the camera target once the map has loaded; it is not in
     * the markers list, so removeDepotMarker leaves it in place.
     */
    private Marker screenMarker = null;
    /**
     * The single highlighted depot marker drawn by customMarkerClick. Each new highlight removes
     * the previous one first, and stopPro removes it through removeDepotMarker.
     */
    private Marker mMarker;
    /**
     * Last marker the user tapped; getEntrepotOrderList removes it from the map when that depot
     * returns no orders.
     */
    private Marker mClickMarker;
    private SwitchButton switchButton = null;
    /**
     * Reverse geocoder fed by onCameraChangeFinish; its answers arrive asynchronously in
     * onRegeocodeSearched, which writes the shortened address into the address view.
     */
    private GeocodeSearch geocodeSearch = null;
    /**
     * Depot markers made by customMarker, each carrying its depot id as the marker object.
     * hasMarker searches this list to avoid duplicate depots, and removeDepotMarker removes and
     * empties it.
     */
    private ArrayList<Marker> markers = new ArrayList<>();


    /**
     * 控件
     */
    private TextView name, toolbar_title, label, list_label, phone, deliver_time, price, date, address, transport, lineName, type, deliver_time_task, price_task, lineName_task, pro_order_text, textView,
            text_label, list_text_label, team_order, team;
    private EditText search_tv;
    private ImageView imageView;
    private ImageView approve_img, pro_lable, pro_lable_task, close_transport, close_task, list_approve_img, list_img, type_img;
    private Button go, sure, cancel, search;
    private Button user;
    private Button pro_switch_button;
    private RelativeLayout list, map_model, search_layout;
    private LinearLayout my_info, server_more_layout;

    /**
     * 首页菜单
     */
    private Button btn_message, btn_location;
    private ImageView menu_setting, image_leader, auth_info_status, train_status;
    private RelativeLayout menu_auth, menu_driver_cultivate_layout;
    private TextView menu_order, menu_message, menu_wallet, menu_driver,
            menu_share, menu_car_card, menu_oil_card, menu_insurance,
            menu_call_center, menu_driver_cultivate, menu_work_clothes,
            menu_accident_settlement, menu_clause, leader_text;

    private LinearLayout menu_drive_layout;

    /**
     * 标题
     */
    private TextView map_model_text, list_text;
    private Button rop_order;
    private LinearLayout start_address_layout, end_address_layout, twoc_time_layout, deliver_time_layout, date_layout, lineName_layout;
    private TextView start_address, end_address, twoc_time;
    private View homeList, list_nodata;
    private XListView order_list;
    private HomeOrderAdapter mAdapter;
    private Dialog bottomDialog;
    private LinearLayout order_layout_button;
    private View view_point, rop_layout, task_layout, approve_layout, list_approve_layout;
    private CountdownView time_task;
    private TraceBroadcaster broadcaster;

    private ImageView map_model_img;

    //客户信息数据
    private User mUser;

    private HideControl hideControl;

    private long exitTime = 0;
    private boolean sound = false;//声音提醒
    /**
     * Queue of order JSON objects waiting for the map-mode popup. Pushes and depot results are
     * inserted at index 0, the depot list response appends, and the UI runnable in getProView
     * always shows and then removes index 0. The field is volatile because the background loop
     * reads it.
     */
    private volatile List<JSONObject> proOrder = new ArrayList<>();
    private TextView order_text;
    /**
     * Loop condition of the runnable in getProView. stopPro and an empty queue set it false, which
     * ends the loop. Each caller sets it true right before calling getProView again.
     */
    private volatile boolean isMessage = true;
    private CustomProgressDialog dialog;
    /**
     * Countdown length for the pushed-task card in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000,
     * one hour.
     */
    private long time = 1 * 60 * 60 * 1000;
    /**
     * Static handle set in onCreate so other components can reach public methods such as
     * setPushData, showViewPoint, clearData and showDialog.
     */
    public static HomeActivity instance = null;

    private Intent intent = null;

    /**
     * Single worker thread, so runnables submitted by getProView run one after another and never
     * in parallel with each other.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();
    /**
     * Set true when proOrder was empty just before new items were added. Only then is getProView
     * started, so a loop that is already draining the queue is not joined by a second one.
     */
    private boolean proDateSize = false;
    private List<Object> images = new ArrayList<>();//轮播图
    private List<String> titles = new ArrayList<>();//轮播图标题
    private static final String TAG = "HomeActivity";

    /**
     * Rows behind HomeOrderAdapter in list mode; the adapter is built on this same list, so every
     * change here needs notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Next page to request from the list endpoint. clickLoadData and onRefresh reset it to 1, and
     * getData's response moves it forward only when more pages exist.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Last order JSON received, from searchTransport or from the detail request in getOrderInfo.
     */
    private JSONObject order;
    /**
     * Formats money with two decimals and US symbols, so the separator is always a point. For
     * example, 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * In-flight guard for getOrderInfo. It is true while a detail request runs, so repeated taps
     * on the same order send no second request. Every response path resets it to false.
     */
    private boolean firstClick = false;
    /**
     * Id of the order whose details were requested last; the dialog's confirm button posts this id
     * through postPro.
     */
    private String clickTranckId = "";

    private TextView list_type;
    /**
     * Deposit amounts shown by the pay screen. "298" is only the starting value; getPayDeposit
     * overwrites both from the server response.
     */
    private String depositMoney = "298";
    private String actualDepositMoney = "298";

    //重复点击的时间限制
    private static final int FAST_CLICK_DELAY_TIME = 2000; //毫秒
    /**
     * Shared by onClick and menuClick, so any accepted tap on either blocks taps on both for the
     * next 2000 ms. For example, a tap at t=0 is accepted, one at t=1500 ms is ignored, and one at
     * t=2100 ms is accepted.
     */
    private long lastClickTime = 0; //记录上次点击时间的变量

    //抢单开关状态变化监听
    SwitchButton.OnCheckedChangeListener switchOncheckeedChangeLister = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // Untrained drivers are forced off whatever the switch shows. Trained drivers persist
            // the checked value and then start or stop order taking to match it.
            boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
            if (!isTrain) {
                SharedPreferences.getInstance().setBoolean("isRop", false);
                stopPro();
            } else {
                SharedPreferences.getInstance().setBoolean("isRop", isChecked);
                if (isChecked) {
                    startPro();
                } else {
                    stopPro();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        broadcaster = new TraceBroadcaster(aMap);
        SoundPlayUtils.init(this);
        // Views are bound before the map and list are used. initView already calls startPro or
        // stopPro, which touch order_text, the list and the map, so initMapView must run before
        // it.
        initToolBar();
        initMapView(savedInstanceState);
        initView();
        initMenu();
        // Built after initView because rop_layout is bound there. The stopPro call inside initView
        // runs while this is still null, which is why stopPro and setMenuClickView check it for
        // null.
        hideControl = new HideControl(rop_layout);
        // Published only after the views exist, so outside calls such as setPushData find bound
        // widgets.
        instance = this;
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // Tints the status and navigation bars with statusbar_bg, so the translucent status bar
        // above still shows a color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        //激活导航栏设置
        tintManager.setNavigationBarTintEnabled(true);
        //设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);

        //初始化用户信息
        UserInfo.getInstance().getDriverInfo(SharedPreferences.getInstance().getString("myToken"));
        //版本更新
        VersionUpdateUtils.getInstance(getPackageManager(), this, getPackageName()).checkUpdate();

        Log.d("deveid", App.getInstance().mImei);
        // Progress dialog shown by postPro while a take request is running and dismissed in every
        // response path.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);

        //显示司机是否培训的状态
        showTrainDialog();

        // Restores the saved list or map mode. setMenuClickView also reads "isRop" again and
        // starts or stops order taking, so loading is triggered here once more for the chosen
        // mode.
        setMenuClickView(SharedPreferences.getInstance().getInt("homeModel"));
        // Either moves the camera to the stored position or opens a dialog that asks for the GPS
        // provider or the location permission.
        location();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Changes only the translucent-status bit and leaves every other window flag as it was.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // on=true ORs the bit in; on=false clears it with AND-NOT.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initBannerView() {
        // Builds a banner with three local pictures that changes page every 3000 ms. The click
        // handler below depends on the picture order.
        Banner banner = (Banner) findViewById(R.id.banner);
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        images.add(R.drawable.banner3);
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        //设置监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = null;
                // Positions outside 0 to 2 leave intent null, and the check below then starts
                // nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(HomeActivity.this, ShareActivity.class);
                        break;
                    case 1:
                        intent = new Intent(HomeActivity.this, MyInsuranceActivity.class);
                        break;
                    case 2:
                        intent = new Intent(HomeActivity.this, UploadCarPasterActivity.class);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化titleBar
     */
    private void initToolBar() {
        // Binds the toolbar and the drawer header. The header's name, phone, picture and points
        // views all route to onClick, which opens the profile or points screens.
        search = (Button) findViewById(R.id.search);
        name = (TextView) findViewById(R.id.name);
        label = (TextView) findViewById(R.id.label);
        list_label = (TextView) findViewById(R.id.list_label);
        phone = (TextView) findViewById(R.id.phone);
        textView = (TextView) findViewById(R.id.textView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 取消默认的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The drawer used by drawerdOpen; onBackPressed looks the same layout up again by id.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        imageView = (ImageView) findViewById(R.id.imageView);
        name.setOnClickListener(this);
        phone.setOnClickListener(this);
        imageView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.textView);
        textView.setOnClickListener(this);
        // Fills the header from the cached user once now; the drawer listener refreshes it each
        // time the drawer opens.
        setHeaderMain();
        search_tv = (EditText) findViewById(R.id.search_text);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        server_more_layout = (LinearLayout) findViewById(R.id.server_more_layout);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Shows the district name kept in App; btn_location and location() write it again after
        // moving the camera.
        toolbar_title.setText(App.getInstance().mDistrice);

        //信息
        btn_message = (Button) findViewById(R.id.btn_message);
        btn_message.setOnClickListener(this);
        //个人信息
        user = (Button) findViewById(R.id.user);
        user.setOnClickListener(this);
        search.setOnClickListener(this);

        toolbar_title.setOnClickListener(this);

        // Only the open event matters: it reloads the header so a changed name or picture shows
        // the next time the drawer opens.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setHeaderMain();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        // Blocks typing a search while order taking is off. On ACTION_UP with "isRop" false it
        // shows a prompt and returns true, so the EditText never handles the release. All other
        // events return false and behave normally.
        search_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isRop = SharedPreferences.getInstance().getBoolean("isRop");
                    if (!isRop) {
                        Prompt.show("请先开启抢单");
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // Binds every drawer menu entry to the shared menuClick listener. setUserAuth then sets
        // the certification and training icons.
        menu_drive_layout = (LinearLayout) findViewById(R.id.menu_drive_layout);
        menu_setting = (ImageView) findViewById(R.id.menu_setting);
        image_leader = (ImageView) findViewById(R.id.image_leader);
        leader_text = (TextView) findViewById(R.id.leader_text);
        auth_info_status = (ImageView) findViewById(R.id.auth_info_status);
        train_status = (ImageView) findViewById(R.id.train_status);
        menu_order = (TextView) findViewById(R.id.menu_order);
        menu_message = (TextView) findViewById(R.id.menu_message);
        team = (TextView) findViewById(R.id.team);
        menu_wallet = (TextView) findViewById(R.id.menu_wallet);
        menu_driver = (TextView) findViewById(R.id.menu_driver);
        menu_share = (TextView) findViewById(R.id.menu_share);
        menu_car_card = (TextView) findViewById(R.id.menu_car_card);
        menu_oil_card = (TextView) findViewById(R.id.menu_oil_card);
        menu_insurance = (TextView) findViewById(R.id.menu_insurance);
        menu_call_center = (TextView) findViewById(R.id.menu_call_center);
        menu_driver_cultivate = (TextView) findViewById(R.id.menu_driver_cultivate);
        team_order = (TextView) findViewById(R.id.team_order);
        menu_clause = (TextView) findViewById(R.id.menu_clause);
        menu_work_clothes = (TextView) findViewById(R.id.menu_work_clothes);
        menu_accident_settlement = (TextView) findViewById(R.id.menu_accident_settlement);
        menu_auth = (RelativeLayout) findViewById(R.id.menu_auth);
        menu_driver_cultivate_layout = (RelativeLayout) findViewById(R.id.menu_driver_cultivate_layout);
        // All entries share one listener, which maps the view id to a target screen and applies
        // the same 2000 ms tap guard as onClick.
        menu_setting.setOnClickListener(menuClick);
        menu_order.setOnClickListener(menuClick);
        menu_message.setOnClickListener(menuClick);
        menu_wallet.setOnClickListener(menuClick);
        menu_driver.setOnClickListener(menuClick);
        menu_share.setOnClickListener(menuClick);
        menu_car_card.setOnClickListener(menuClick);
        menu_oil_card.setOnClickListener(menuClick);
        menu_insurance.setOnClickListener(menuClick);
        menu_call_center.setOnClickListener(menuClick);
        menu_work_clothes.setOnClickListener(menuClick);
        team_order.setOnClickListener(menuClick);
        menu_driver_cultivate.setOnClickListener(menuClick);
        menu_clause.setOnClickListener(menuClick);
        menu_accident_settlement.setOnClickListener(menuClick);
        menu_auth.setOnClickListener(menuClick);
        menu_driver_cultivate_layout.setOnClickListener(menuClick);
        // Sets the audit and training icons at start-up; drawerdOpen and onResume call it again.
        setUserAuth();
    }

    View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same guard and timestamp as onClick, so a menu tap and a toolbar tap within 2000
            // ms of each other count as a repeat.
            if ((System.currentTimeMillis() - lastClickTime) >= FAST_CLICK_DELAY_TIME) { //防止重复点击
                lastClickTime = System.currentTimeMillis();
                Class<?> cls = null;
                // Maps each entry to its screen. Both the training text and its surrounding layout
                // go to WebViewActivity, which closeDrawerLayout fills with a URL. An unknown id
                // leaves cls null.
                switch (v.getId()) {
                    case R.id.menu_order:
                        cls = MyOrderActivity.class;
                        break;
                    case R.id.menu_message:
                        cls = MessageCenterActivity.class;
                        break;
                    case R.id.menu_wallet:
                        cls = MyTableWalletActivity.class;
                        break;
                    case R.id.menu_driver:
                        cls = MyDriverActivity.class;
                        break;
                    case R.id.menu_share:
                        cls = ShareActivity.class;
                        break;
                    case R.id.menu_car_card:
                        cls = UploadCarPasterActivity.class;
                        break;
                    case R.id.menu_oil_card:
                        cls = WebPageNavigationActivity.class;
                        break;
                    case R.id.menu_insurance:
                        cls = MyInsuranceActivity.class;
                        break;
                    case R.id.menu_call_center:
                        cls = CallCenterActivity.class;
                        break;
                    case R.id.menu_setting:
                        cls = SettingActivity.class;
                        break;
                    case R.id.menu_work_clothes:
                        cls = MyWorkClothesActivity.class;
                        break;
                    case R.id.team_order:
                        cls = TeamOrderActivity.class;
                        break;
                    case R.id.menu_driver_cultivate:
                        cls = WebViewActivity.class;
                        break;
                    case R.id.menu_clause:
                        cls = PlatformActivity.class;
                        break;
                    case R.id.menu_accident_settlement:
                        cls = AccidentSettlementActivity.class;
                        break;
                    case R.id.menu_auth:
                        cls = PerfectInformationActivity.class;
                        break;
                    case R.id.menu_driver_cultivate_layout:
                        cls = WebViewActivity.class;
                        break;
                }
                // Starts the chosen screen; a null cls does nothing there.
                closeDrawerLayout(cls);
            }
        }
    };

    /**
     * 显示菜单信息
     */
    public void showMenu() {
        // The cached user is stored as Base64 text of a User JSON. It is decoded and parsed again
        // on every call, so this method always shows the latest cached profile.
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Log.d("cacheUser", cacheUser);
        Gson gson = new Gson();
        // An empty cache hides the whole driver section of the menu.
        if (!TextUtils.isEmpty(cacheUser)) {
            mUser = gson.fromJson(cacheUser, User.class);
            String user_class = mUser.getDriverClass();
            String userType = mUser.getDriverType();
            if (user_class != null) {
                // && binds tighter than ||, so this reads (normal and company) or (normal and
                // team). Those drivers lose the driver, work-clothes and team-order entries but
                // still see their team name.
                if (user_class.equals("normal") && "company".equals(userType) || user_class.equals("normal") && "team".equals(userType)) {
                    menu_work_clothes.setVisibility(View.INVISIBLE);
                    menu_driver.setVisibility(View.INVISIBLE);
                    team_order.setVisibility(View.INVISIBLE);
                    team.setVisibility(View.VISIBLE);
                    menu_insurance.setVisibility(View.VISIBLE);
                    menu_accident_settlement.setVisibility(View.VISIBLE);
                    server_more_layout.setVisibility(View.VISIBLE);
                } else if (user_class.equals("normal") && userType.equals("personal")) {
                    menu_driver.setVisibility(View.INVISIBLE);
                    team_order.setVisibility(View.INVISIBLE);
                    team.setVisibility(View.INVISIBLE);
                    menu_insurance.setVisibility(View.VISIBLE);
                    server_more_layout.setVisibility(View.VISIBLE);
                    menu_work_clothes.setVisibility(View.VISIBLE);
                    menu_accident_settlement.setVisibility(View.VISIBLE);
                } else {
                    menu_drive_layout.setVisibility(View.VISIBLE);
                    team.setVisibility(View.VISIBLE);
                    team_order.setVisibility(View.VISIBLE);
                    menu_driver.setVisibility(View.VISIBLE);
                    menu_work_clothes.setVisibility(View.VISIBLE);
                    menu_insurance.setVisibility(View.VISIBLE);
                    server_more_layout.setVisibility(View.VISIBLE);
                    menu_accident_settlement.setVisibility(View.VISIBLE);
                }
                // Only the "leader" class shows the leader badge and text; every other class hides
                // both with GONE.
                if (user_class.equals("leader")) {
                    leader_text.setVisibility(View.VISIBLE);
                    image_leader.setVisibility(View.VISIBLE);
                } else {
                    leader_text.setVisibility(View.GONE);
                    image_leader.setVisibility(View.GONE);
                }
            } else {
                // Without a class, only the driver and team-order entries are hidden; the other
                // entries keep their last visibility.
                menu_driver.setVisibility(View.INVISIBLE);
                team_order.setVisibility(View.INVISIBLE);
            }
            // The team name changes the label only when it is not empty; otherwise the label keeps
            // its layout text.
            String teamString = mUser.getTeam();
            if (!TextUtils.isEmpty(teamString)) {
                team.setText(teamString);
            }
        } else {
            menu_drive_layout.setVisibility(View.GONE);
        }
    }

    //设置个人信息头像
    public void setHeaderMain() {
        // The whole method is inside one try, so a bad cache or a missing picture path only logs
        // the error and leaves the header as it was.
        try {
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                name.setText(mUser.getName());
                phone.setText(mUser.getPhone());
                textView.setText("积分:" + SharedPreferences.getInstance().getString("integral"));
                String imagePath = mUser.getHeadPic();
                // Any path containing "http" is loaded as a URL; "https" already contains "http",
                // so the first test adds nothing. Other paths are treated as local files.
                if (imagePath.indexOf("https") != -1 || imagePath.indexOf("http") != -1) {
                    // Memory and network caches are skipped for URLs, so a new picture uploaded to
                    // the same address is fetched again instead of shown from a cached copy. The
                    // image is resized to 800x800 and cropped to a circle, with ic_my shown on
                    // error.
                    Picasso.get().load(imagePath).placeholder(imageView.getDrawable()).
                            centerInside().transform(new CircleTransform()).
                            resize(800, 800).
                            error(R.drawable.ic_my).
                            memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                            networkPolicy(NetworkPolicy.NO_CACHE).
                            into(imageView);
                } else {
                    // A local file loads with Picasso's default caching and the same resize,
                    // circle crop and error picture.
                    Picasso.get().load(new File(imagePath)).placeholder(imageView.getDrawable()).
                            centerInside().transform(new CircleTransform()).
                            resize(800, 800).
                            error(R.drawable.ic_my).
                            into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户认证状态
     */
    public void setUserAuth() {
        // Picks the certified or uncertified icon from "isAudit" and the trained or untrained icon
        // from "isTrain". Nothing else is changed.
        if (SharedPreferences.getInstance().getBoolean("isAudit")) {
            auth_info_status.setImageResource(R.drawable.ic_yrz);
        } else {
            auth_info_status.setImageResource(R.drawable.ic_wrz);
        }
        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
        Log.i("isTrain", isTrain + "");
        if (isTrain) {
            train_status.setImageResource(R.drawable.ic_ypx);
        } else {
            train_status.setImageResource(R.drawable.ic_wpx);
        }
    }

    /**
     * 地图初始化 及样式的设置
     */
    private void initMapView(Bundle savedInstanceState) {
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // The map controller is taken only once; later calls keep the existing one.
        if (aMap == null) {
            // 初始化地图控制器对象
            aMap = mMapView.getMap();
        }
        //隐藏缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // This activity is the listener for map load, camera moves and marker taps, handled in
        // onMapLoaded, onCameraChangeFinish and onMarkerClick.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        //逆地理编码
        geocodeSearch = new GeocodeSearch(this);
        // Reverse-geocoding results come back to onRegeocodeSearched on this activity.
        geocodeSearch.setOnGeocodeSearchListener(this);
        // A latitude and longitude of exactly 0.0 are read as "no position yet". With a position
        // the camera opens at zoom 11 there; without one it opens at zoom 3 on a fixed coordinate.
        if (App.getInstance().mLatitude != 0.0 && App.getInstance().mLongitude != 0.0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 11));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(34.237886, 108.967636), 3));
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        //广告信息
        initBannerView();
        //提示的路单信息
        start_address_layout = (LinearLayout) findViewById(R.id.start_address_layout);
        end_address_layout = (LinearLayout) findViewById(R.id.end_address_layout);
        twoc_time_layout = (LinearLayout) findViewById(R.id.twoc_time_layout);
        deliver_time_layout = (LinearLayout) findViewById(R.id.twoc_deliver_time_layout);
        date_layout = (LinearLayout) findViewById(R.id.twoc_date_layout);
        lineName_layout = (LinearLayout) findViewById(R.id.twoc_lineName_layout);
        start_address = (TextView) findViewById(R.id.start_address);
        end_address = (TextView) findViewById(R.id.end_address);
        twoc_time = (TextView) findViewById(R.id.twoc_time);
        type_img = (ImageView) findViewById(R.id.type_img);
        pro_order_text = (TextView) findViewById(R.id.pro_order_text);

        list = (RelativeLayout) findViewById(R.id.list);
        map_model = (RelativeLayout) findViewById(R.id.map_model);
        map_model_img = (ImageView) findViewById(R.id.map_model_img);
        list_img = (ImageView) findViewById(R.id.list_img);
        list_text = (TextView) findViewById(R.id.list_text);
        map_model_text = (TextView) findViewById(R.id.map_model_text);
        list.setOnClickListener(this);
        map_model.setOnClickListener(this);
        homeList = (View) findViewById(R.id.homeList);
        list_nodata = (View) findViewById(R.id.list_nodata);
        order_list = (XListView) findViewById(R.id.order_list);
        // Pull-to-refresh is on from the start, while load-more stays off until getData learns
        // that another page exists.
        order_list.setPullRefreshEnable(true);
        order_list.setPullLoadEnable(false);
        order_list.setXListViewListener(this);
        order_list.setAutoLoadEnable(false);
        // Timestamp shown on the list header; onRefresh updates it after each refresh.
        order_list.setRefreshTime(TimeUtil.getInstance().getTime());
        // The adapter keeps the same data list object, so this list must never be replaced, only
        // cleared and refilled.
        mAdapter = new HomeOrderAdapter(this, data);
        order_list.setAdapter(mAdapter);
        order_layout_button = (LinearLayout) findViewById(R.id.order_layout_button);
        view_point = (View) findViewById(R.id.view_point);
        task_layout = (View) findViewById(R.id.task_layout);
        approve_layout = (View) findViewById(R.id.approve_layout);
        list_approve_layout = (View) findViewById(R.id.list_approve_layout);
        rop_layout = (View) findViewById(R.id.rop_layout);
        switchButton = (SwitchButton) findViewById(R.id.order_switch_button);
        order_text = (TextView) findViewById(R.id.order);
        address = (TextView) findViewById(R.id.address);
        transport = (TextView) findViewById(R.id.transport);
        lineName = (TextView) findViewById(R.id.lineName);
        text_label = (TextView) findViewById(R.id.text_label);
        list_text_label = (TextView) findViewById(R.id.list_text_label);
        type = (TextView) findViewById(R.id.type);
        list_type = (TextView) findViewById(R.id.list_type);
        approve_img = (ImageView) findViewById(R.id.approve_img);
        list_approve_img = (ImageView) findViewById(R.id.list_approve_img);
        pro_lable = (ImageView) findViewById(R.id.pro_lable);
        pro_lable_task = (ImageView) findViewById(R.id.pro_lable_task);
        close_transport = (ImageView) findViewById(R.id.close_transport);
        close_task = (ImageView) findViewById(R.id.close_task);
        date = (TextView) findViewById(R.id.date);
        price = (TextView) findViewById(R.id.price);
        deliver_time = (TextView) findViewById(R.id.deliver_time);
        deliver_time_task = (TextView) findViewById(R.id.deliver_time_task);
        lineName_task = (TextView) findViewById(R.id.lineName_task);
        price_task = (TextView) findViewById(R.id.price_task);
        btn_location = (Button) findViewById(R.id.btn_location);
        pro_switch_button = (Button) findViewById(R.id.pro_switch_button);
        btn_new_task = (TextView) findViewById(R.id.btn_new_task);
        rop_order = (Button) findViewById(R.id.rop_order);
        go = (Button) findViewById(R.id.go);
        go.setOnClickListener(this);
        rop_order.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        btn_new_task.setOnClickListener(this);
        approve_layout.setOnClickListener(this);
        list_approve_layout.setOnClickListener(this);
        close_transport.setOnClickListener(this);
        close_task.setOnClickListener(this);
        time_task = (CountdownView) findViewById(R.id.time_task);
        // Restores the saved order-taking state into the switch and its icon; the block at the end
        // of this method then starts or stops loading to match.
        boolean isRop = SharedPreferences.getInstance().getBoolean("isRop");

        switchButton.setChecked(isRop);
        if (isRop) {
            pro_switch_button.setBackgroundResource(R.drawable.ic_on);
        } else {
            pro_switch_button.setBackgroundResource(R.drawable.ic_off);
        }

        // The button area and the label consume every touch and act only on ACTION_UP through
        // touchPro and touchProText, so their own click handling never runs.
        order_layout_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchPro(event);
                return true;
            }
        });

        // Same pattern for the label; its click state is decided by the label text, see
        // switchButtonClickText.
        pro_order_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProText(event);
                return true;
            }
        });
        // Consumes every touch, so the switch never toggles itself. switchButtonClick sets the
        // checked state explicitly, and the persisted flag and the icon change along with it.
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the release, so one tap makes one toggle.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
                    if (!isTrain) {
                        //显示司机是否培训的状态
                        showTrainDialog();
                        return false;
                    }
                    // Company and team drivers in the normal class cannot take orders themselves,
                    // so their switch is forced off and stays off.
                    String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
                    Log.d("cacheUser", cacheUser);
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(cacheUser)) {
                        mUser = gson.fromJson(cacheUser, User.class);
                        String user_class = mUser.getDriverClass();
                        String userType = mUser.getDriverType();
                        if (user_class != null) {
                            // The same (normal and company) or (normal and team) test as in
                            // showMenu; it blocks these drivers before the toggle is reached.
                            if (user_class.equals("normal") && "company".equals(userType) || user_class.equals("normal") && "team".equals(userType)) {
                                Prompt.show("您不能抢单,由车队长统一指派");
                                SharedPreferences.getInstance().setBoolean("isRop", false);
                                switchButton.setChecked(false);
                                pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                                stopPro();
                                return true;
                            }
                        }
                    }
                    // Reached by trained drivers who are allowed to take orders; flips the state
                    // from the switch's current checked value.
                    switchButtonClick();
                }
                return true;
            }
        });

        // Applies the persisted state once at start-up: taking orders loads data and shows the
        // active label, idle clears views and shows the idle label.
        if (isRop) {
            startPro();
            ropStyle();
        } else {
            noRopStyle();
            stopPro();
        }
    }

    private void ropStyle() {
        // The label text also serves as state. switchButtonClickText compares against the idle
        // text set in noRopStyle, so the two texts must stay in sync.
        pro_order_text.setText("接单中");
        pro_order_text.setTextColor(getResources().getColor(R.color.colorPrimary));
        pro_order_text.setBackgroundResource(R.drawable.round_line_white_home);
    }

    private void noRopStyle() {
        // This exact text is what switchButtonClickText tests for the idle state.
        pro_order_text.setText("开始接单");
        pro_order_text.setTextColor(getResources().getColor(R.color.white));
        pro_order_text.setBackgroundResource(R.drawable.round_line_white);
    }

    /**
     * Tap handler for the label, with the same training and driver-type checks as the switch. The
     * listener ignores the return value and always consumes the event.
     */
    private boolean touchProText(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
            if (!isTrain) {
                //显示司机是否培训的状态
                showTrainDialog();
                return false;
            }
            // Normal-class company and team drivers are turned off here and get the idle label
            // style instead of a switch change.
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                String user_class = mUser.getDriverClass();
                String userType = mUser.getDriverType();
                if (user_class != null) {
                    if (user_class.equals("normal") && "company".equals(userType) || user_class.equals("normal") && "team".equals(userType)) {
                        Prompt.show("您不能抢单,由车队长统一指派");
                        SharedPreferences.getInstance().setBoolean("isRop", false);
                        noRopStyle();
                        pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                        stopPro();
                        return true;
                    }
                }
            }
            // Only trained drivers allowed to take orders reach this toggle.
            switchButtonClickText();
        }
        return true;
    }

    private void switchButtonClickText() {
        // Decides the new state from the label's current text rather than from preferences; the
        // idle text means "turn on", any other text means "turn off".
        if (pro_order_text.getText().toString().equals("开始接单")) {
            SharedPreferences.getInstance().setBoolean("isRop", true);
            startPro();
            ropStyle();
        } else {
            SharedPreferences.getInstance().setBoolean("isRop", false);
            noRopStyle();
            stopPro();
        }
        // Makes all three controls clickable again, since showTrainDialog can leave them
        // unclickable.
        pro_order_text.setClickable(true);
        switchButton.setClickable(true);
        order_layout_button.setClickable(true);
    }


    /**
     * Tap handler for the switch's surrounding area; it mirrors the switch's touch listener step
     * by step.
     */
    private boolean touchPro(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
            if (!isTrain) {
                //显示司机是否培训的状态
                showTrainDialog();
                return false;
            }
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                String user_class = mUser.getDriverClass();
                String userType = mUser.getDriverType();
                if (user_class != null) {
                    if (user_class.equals("normal") && "company".equals(userType) || user_class.equals("normal") && "team".equals(userType)) {
                        Prompt.show("您不能抢单,由车队长统一指派");
                        SharedPreferences.getInstance().setBoolean("isRop", false);
                        switchButton.setChecked(false);
                        pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                        stopPro();
                        return true;
                    }
                }
            }
            // Flips from the switch's checked value, the same as a tap on the switch itself.
            switchButtonClick();
        }
        return true;
    }

    /**
     * Button that opens NewTaskActivity.
     */
    private TextView btn_new_task;
    /**
     * Id of the order shown in the map popup or last selected. rop_order passes it to
     * getOrderInfo, and hideProView compares a posted id against it.
     */
    private String transport_id;
    /**
     * Price of that order, passed to the detail dialogs as the fallback when the detail response
     * has no price.
     */
    private double priceValue;
    private DrawerLayout drawer;

    //加载更多
    @Override
    public void onLoadMore() {
        // Requests whatever page the last response moved page to; getData raises it only when more
        // pages exist.
        getData();
        // Stops the spinner right away, before the request returns; the rows appear when the
        // response arrives.
        onLoad();
    }

    //刷新页面
    @Override
    public void onRefresh() {
        // A pull-to-refresh also clears the search box and starts over from page 1 with an empty
        // list.
        data.clear();
        search_tv.setText("");
        mAdapter.clear();
        // Reset before getData so getParams_2 asks for the first page again.
        page = 1;
        getData();
        onLoad();
        order_list.setRefreshTime(TimeUtil.getInstance().getTime());
        mAdapter.notifyDataSetChanged();
    }

    private void switchButtonClick() {
        // Reads the switch before changing it. Checked turns taking off; unchecked turns it on,
        // persisting "isRop" and updating the icon to match.
        boolean b = switchButton.isChecked();
        //开启和关闭抢单
        if (b) {
            SharedPreferences.getInstance().setBoolean("isRop", false);
            switchButton.setChecked(false);
            pro_switch_button.setBackgroundResource(R.drawable.ic_off);
            stopPro();
        } else {
            SharedPreferences.getInstance().setBoolean("isRop", true);
            startPro();
            switchButton.setChecked(true);
            pro_switch_button.setBackgroundResource(R.drawable.ic_on);
        }
        switchButton.setClickable(true);
        order_layout_button.setClickable(true);
    }

    //开始抢单
    private void startPro() {
        // Sends the heartbeat with the stored token, then loads data for the current mode. List
        // mode reloads from page 1; map mode fetches the open orders and depot markers.
        order_text.setText("接单中");
        String token = SharedPreferences.getInstance().getString("myToken");
        // HeartBeatSender keeps its own timer; stopPro cancels it with cancelTimer.
        HeartBeatSender.sendHeartBeat(token);
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        // Mode 0 is the list; any other value is treated as map mode.
        if (homeModel == 0) {
            clickLoadData();
        } else {
            isReceivedPush("1");
        }
    }

    //停止抢单
    private void stopPro() {
        // Undoes startPro for the current mode. The heartbeat is cancelled in both modes.
        order_text.setText("接    单");
        // Cancelled first, so no heartbeat is sent while the views are being cleared.
        HeartBeatSender.cancelTimer();
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        // List mode empties the rows and shows the no-data view.
        if (homeModel == 0) {
            data.clear();
            mAdapter.notifyDataSetChanged();
            order_list.setVisibility(View.GONE);
            list_nodata.setVisibility(View.VISIBLE);
        } else {
            // Map mode ends the background loop, drops queued orders, hides the popup and removes
            // every depot marker and the highlight.
            isMessage = false;
            proOrder.clear();
            if (hideControl != null) {
                hideControl.endHideTimer();
                hideControl.hideView();
            }
            // Removes the depot markers and the highlight; the center marker stays.
            removeDepotMarker();
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Ignores any tap within 2000 ms of the last accepted one, shared with menuClick.
        if ((System.currentTimeMillis() - lastClickTime) >= FAST_CLICK_DELAY_TIME) { //防止重复点击
            lastClickTime = System.currentTimeMillis();
            Intent intent = null;
            // One listener serves the toolbar, the mode tabs, the popup and the detail dialog. The
            // sure and cancel ids belong to the dialog buttons wired in showRobOrderInfo and
            // showRobOrderInfo2c.
            switch (v.getId()) {
                case R.id.imageView:
                case R.id.name:
                case R.id.phone:
                    closeDrawerLayout(UserInfoHeaderActivity.class);
                    break;
                case R.id.textView:
                    closeDrawerLayout(MyIntegralActivity.class);
                    break;
                case R.id.list:
                    setMenuClickView(0);
                    break;
                case R.id.map_model:
                    setMenuClickView(1);
                    break;
                // Closes the detail dialog without taking the order.
                case R.id.cancel:
                    bottomDialog.dismiss();
                    break;
                // The popup's take button loads details for the order currently shown in the
                // popup.
                case R.id.rop_order:
                    getOrderInfo(transport_id, priceValue);
                    break;
                case R.id.sure:
                    postPro(clickTranckId);
                    break;
                case R.id.close_transport:
                    rop_layout.setVisibility(View.GONE);
                    break;
                case R.id.approve_layout:
                    // The banner's action depends on its text. The deposit text set by
                    // mapPossibleView leads to the deposit flow; any other text opens the
                    // certification page.
                    if (type.getText().toString().equals("去交押金>>")) {
                        getPayDeposit();
                    } else {
                        certification();
                    }
                    break;
                case R.id.list_approve_layout:
                    if (list_type.getText().toString().equals("去交押金>>")) {
                        getPayDeposit();
                    } else {
                        certification();
                    }
                    break;
                case R.id.btn_location:
                    // With a stored position it recenters at zoom 15; without one it runs
                    // location(), which may ask for GPS or the permission.
                    if (App.getInstance().mLatitude != 0.0 && App.getInstance().mLongitude != 0.0) {
                        toolbar_title.setText(App.getInstance().mDistrice);
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 15));
                    } else {
                        location();
                    }
                    break;
                case R.id.btn_message:
                    // Opening the message center clears the unread dot and its "message" flag.
                    if (view_point != null && view_point.getVisibility() == View.VISIBLE) {
                        view_point.setVisibility(View.GONE);
                        SharedPreferences.getInstance().setBoolean("message", false);
                    }
                    intent = new Intent(this, MessageCenterActivity.class);
                    startActivity(intent);
                    break;

                // Opens the new-task screen.
                case R.id.btn_new_task:
                    intent = new Intent(this, NewTaskActivity.class);
                    startActivity(intent);
                    break;

                // Hides the task card and stops its countdown through showTask.
                case R.id.close_task:
                    showTask(View.GONE);
                    break;

                // The user button and the toolbar title both open the drawer and hide the
                // keyboard.
                case R.id.user:
                    drawerdOpen();
                    KeyBoardUtil.getInstance().closeKeyBoard(this, search);
                    break;
                case R.id.search:
                    KeyBoardUtil.getInstance().closeKeyBoard(this, search);
                    String search_text = search_tv.getText().toString();
                    searchTransport(search_text);
                    break;
                case R.id.toolbar_title:
                    KeyBoardUtil.getInstance().closeKeyBoard(this, search);
                    drawerdOpen();
                    break;
            }
        }
    }

    public void location() {
        // Checks only the GPS provider; network-based location does not count as "on" here.
        LocationManager lm = (LocationManager) this.getSystemService(HomeActivity.this.LOCATION_SERVICE);
        // Provider off leads to dialog type 1, which opens the system location settings.
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//开了定位服务
            // Missing fine-location permission leads to dialog type 0, which opens this app's
            // details page in system settings.
            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//没有权限，提示去设置中授权
                showLocationDialog(0);
            } else {//有权限直接移动到当前位置
                // With the permission granted, moves to the stored App position at zoom 15 and
                // shows its district as the title.
                toolbar_title.setText(App.getInstance().mDistrice);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 15));
            }
        } else {
            //未开定位服务，提示打开
            showLocationDialog(1);
        }
    }

    private void showLocationDialog(int dialogType) {
        // Builds a centered dialog whose confirm button opens the settings page chosen by
        // dialogType; the dialog closes after either button.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.location_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Width is the screen width minus 100 px; for example, a 1080 px screen gives a 980 px
        // dialog.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Outside taps do not close it, so one of the two buttons must be pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens this package's app details page and type 1 opens the location
                // settings; any non-zero type behaves like 1.
                if (dialogType == 0) {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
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
     * 司机认证，跳转到司机培训h5页面
     */
    private void certification() {
        // Opens the certification video page in WebViewActivity with the stored token and
        // type=android in the URL, then finishes this activity.
        intent = new Intent(this, PerfectInformationActivity.class);
        String token = SharedPreferences.getInstance().getString("myToken");
        intent = new Intent(this, WebViewActivity.class);
        String url = "https://www.freight-app.example";
        String usrString;
        if (url.indexOf("freight-app.example") == -1) {
            // With the base string as written, the contains test is true, so the else branch with
            // the ":450" port is the one used.
            usrString = url + "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
        } else {
            usrString = url + ":450/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
        }
        intent.putExtra("url", usrString);
        intent.putExtra("form", 1);
        intent.putExtra("title", "司机培训");
        startActivity(intent);
        // Finishing removes the home screen from the back stack, so leaving the web page does not
        // return here.
        finish();
    }

    /**
     * 设置不同首页模式的点击事件
     *
     * @param type
     */
    private void setMenuClickView(int type) {
        // Type 0 shows the list and hides the map; any other value shows the map. The chosen mode
        // is persisted as "homeModel".
        if (type == 0) {
            //清空装有运单信息的array
            proOrder.clear();
            if (hideControl != null) {
                hideControl.endHideTimer();
                hideControl.hideView();
            }
            approve_layout.setVisibility(View.GONE);
            // Persisted before the calls below, because setProPossibleView, startPro and stopPro
            // all read "homeModel" back.
            SharedPreferences.getInstance().setInt("homeModel", 0);
            list_text.setTextColor(getResources().getColor(R.color.price));
            map_model_text.setTextColor(getResources().getColor(R.color.login_view_click));

            list_img.setVisibility(View.VISIBLE);
            map_model_img.setVisibility(View.INVISIBLE);
            homeList.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            btn_location.setVisibility(View.GONE);
        } else {
            // Map mode also shows the locate button; list mode hides it together with the map.
            SharedPreferences.getInstance().setInt("homeModel", 1);
            list_text.setTextColor(getResources().getColor(R.color.login_view_click));
            map_model_text.setTextColor(getResources().getColor(R.color.price));

            list_img.setVisibility(View.INVISIBLE);
            map_model_img.setVisibility(View.VISIBLE);
            homeList.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);
            btn_location.setVisibility(View.VISIBLE);
        }
        // Updates the deposit and training state for the new mode, then starts or stops loading to
        // match "isRop".
        setProPossibleView();
        boolean isRop = SharedPreferences.getInstance().getBoolean("isRop");
        if (isRop) {
            startPro();
        } else {
            stopPro();
        }
    }

    private void onLoad() {
        // Ends both list spinners, whichever one was active.
        order_list.stopRefresh();
        order_list.stopLoadMore();
    }

    private void clickLoadData() {
        // Full reload: clears rows and adapter, resets to page 1 and requests again. The rows
        // appear when the response arrives.
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();
    }

    //获取列表数据
    private void getData() {
        // Keeps the page being requested, so the response works out the next page from it even if
        // page changes before then.
        final int requestPage = page;
        // The body is built now, so it holds the current page, token and usual run area.
        HashMap map = getParams_2();
        JSONObject jsonObject = new JSONObject(map);
        // Posts the list query. All view changes happen in the callback when the response arrives.
        OkGo.<Object>post("https://www.freight-app.example/driverv1/trunkCenter/transport/robbed/list")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            // errcode 0 means success; a missing errcode reads as -1 and is
                            // treated as an error.
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject object = jsonObject.optJSONObject("result");
                                int total = object.optInt("total");
                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数
                                // Number of pages, rounded up. For example, total 45 with pageSize
                                // 20 gives 2.25 and then 3; total 40 gives 2.00 and then 2; total
                                // 0 gives 0, so load-more stays off.
                                int totalPage = (int) Math.ceil(Double.valueOf(df.format((float) total / pageSize)));
                                //是否还有下一页
                                if (requestPage < totalPage) {
                                    // page is moved past the requested page when the response
                                    // arrives, so the next onLoadMore asks for the following page.
                                    page = requestPage + 1;
                                    order_list.setPullLoadEnable(true);
                                } else {
                                    order_list.setPullLoadEnable(false);
                                }
                                //解析数据并显示
                                JSONArray array = object.optJSONArray("rows");
                                //如果无数据显示
                                if (array == null) {
                                    // No rows array means nothing to show, so the empty view
                                    // replaces the list.
                                    list_nodata.setVisibility(View.VISIBLE);
                                    order_list.setVisibility(View.GONE);
                                } else {
                                    int count = array.length();
                                    if (count == 0) {
                                        list_nodata.setVisibility(View.VISIBLE);
                                        order_list.setVisibility(View.GONE);
                                    } else {
                                        list_nodata.setVisibility(View.GONE);
                                        order_list.setVisibility(View.VISIBLE);
                                        // A page shorter than pageSize is the last one, so
                                        // load-more is turned off even if the page count said
                                        // otherwise.
                                        if (count < pageSize) {
                                            order_list.setPullLoadEnable(false);
                                        }
                                        // page has already moved past 1 above when more pages
                                        // exist, so this clears only when the first page was also
                                        // the last one.
                                        if (page == 1) {
                                            data.clear();
                                        }
                                        // An empty list takes every row as it is.
                                        if (data.size() == 0) {
                                            for (int i = 0; i < count; i++) {
                                                Log.i("setView", array.get(i).toString());
                                                JSONObject mJsonObject = array.optJSONObject(i);
                                                data.add(mJsonObject);
                                            }
                                        } else {
                                            // Otherwise only rows whose transportId is not already
                                            // listed are added. For example, a pushed row with id
                                            // "55" is not added a second time when page 1 also
                                            // contains "55".
                                            List<String> transportIdArray = new ArrayList<>();
                                            for (int i = 0; i < data.size(); i++) {
                                                String transportId = data.get(i).optString("transportId");
                                                transportIdArray.add(transportId);
                                            }
                                            for (int i = 0; i < count; i++) {
                                                String transportIds = array.optJSONObject(i).optString("transportId");
                                                if (!transportIdArray.contains(transportIds)) {
                                                    data.add(array.optJSONObject(i));
                                                }
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Server-side errors show the server's message text.
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; the list keeps its previous rows.
                            Log.i(TAG, "exception: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误！");
                    }
                });
    }

    private HashMap getParams_2() {
        HashMap params = new HashMap();
        // Request body for the list: token, current page, page size and usual run area.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        // The run area is "province,city,district" from App, joined with commas.
        params.put("usualRunArea", App.getInstance().mProvince + "," + App.getInstance().mCity + "," + App.getInstance().mDistrice);
        return params;
    }

    private void getPayDeposit() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject jsonObject = new JSONObject(map);
        // Asks the server for the deposit amounts, then opens the pay screen with the amount due.
        OkGo.<Object>post("https://www.freight-app.example/driverv1/finance/query/driver_app/deposit_info")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        try {
                            Gson g = new Gson();
                            JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // Missing fields fall back to "298" for the full deposit and "0"
                                // for the amount still needed.
                                depositMoney = jsonObject.optJSONObject("result").optString("depositMoney", "298");
                                String needDepositMoney = jsonObject.optJSONObject("result").optString("needDepositMoney", "0");
                                actualDepositMoney = jsonObject.optJSONObject("result").optString("actualDepositMoney", "");
                                // A stored "deposited" of 0 passes the full deposit; any other
                                // value passes only needDepositMoney, the remaining amount.
                                int deposited = SharedPreferences.getInstance().getInt("deposited");
                                intent = new Intent(HomeActivity.this, PayDepositActivity.class);
                                // Tells later screens that payment started from the deposit flow.
                                SharedPreferences.getInstance().setString("pay", "PayDepositActivity");
                                if(deposited ==0) {
                                    intent.putExtra("depositMoney", depositMoney);
                                }else {
                                    intent.putExtra("depositMoney", needDepositMoney);
                                }
                                startActivity(intent);
                            } else {
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误！");
                    }

                });
    }

    /**
     * 通过运单号搜索运单
     *
     * @param transportId
     */
    private void searchTransport(String transportId) {
        // Looks up one order by id. List mode shows it as the only row; map mode fills the popup
        // and highlights its depot.
        Map<String, Object> params = new HashMap<>();
        // An empty or non-numeric entry is rejected before any request is sent.
        try {
            params.put("transportId", Long.valueOf(transportId));
        } catch (NumberFormatException e) {
            Prompt.show("没有订单");
            return;
        }
        // The token is added only after the id has parsed, so an invalid id sends nothing.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<Object>post("https://www.freight-app.example/driverv1/trunkCenter/queryRobbingTransport")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        try {
                            Gson g = new Gson();
                            JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // An empty result object means no order matches the id.
                                if (jsonObject.get("result").toString().equals("{}")) {
                                    Prompt.show("没有订单");
                                } else {
                                    transport_id = transportId;
                                    order = jsonObject.optJSONObject("result");
                                    // A missing depotId reads as -1 and is treated as bad data;
                                    // nothing is shown.
                                    long depotId = order.optLong("depotId", -1);
                                    if (depotId == -1) {
                                        Prompt.show("返回数据有问题");
                                    } else {
                                        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
                                        // List mode replaces the whole list with the single
                                        // result.
                                        if (homeModel == 0) {
                                            data.clear();
                                            data.add(0, order);
                                            list_nodata.setVisibility(View.GONE);
                                            order_list.setVisibility(View.VISIBLE);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // Map mode fills the popup fields from the result and
                                            // then starts the popup's hide timer.
                                            JSONArray locationObject = order.optJSONArray("location");
                                            transport.setText(transportId);
                                            lineName.setText(order.optString("traceName"));
                                            date.setText(order.optString("deliveryStartTime") + "至" + order.optString("deliveryEndTime"));
                                            String priceString = order.optString("orderPrice", "");
                                            // orderPrice takes priority; price is the fallback
                                            // when it is missing, and 0 when both are.
                                            if (priceString.equals("")) {
                                                priceString = order.optString("price", "0");
                                            }
                                            // Formatted with two decimals for display; the raw
                                            // value is kept in priceValue for the detail dialog.
                                            price.setText(df.format(Double.valueOf(priceString)));
                                            priceValue = Double.valueOf(priceString);
                                            deliver_time.setText(order.optString("arrDepotTime"));
                                            // publishStatus is parsed as a whole number; 0 picks
                                            // tab_cq and any other value picks tab_ls. A
                                            // non-numeric value throws into the outer catch.
                                            int i = Integer.valueOf(order.optString("publishStatus", "0"));
                                            if (i == 0) {
                                                pro_lable.setImageResource(R.drawable.tab_cq);
                                            } else {
                                                pro_lable.setImageResource(R.drawable.tab_ls);
                                            }
                                            showPorView();
                                            try {
                                                // Highlights the depot at the first location entry.
                                                // A missing location only logs here and does not
                                                // stop the popup.
                                                JSONObject jsonObject1 = locationObject.optJSONObject(0);
                                                customMarkerClick(order.optString("depotId"), order.optString("depotsize"), new LatLng(jsonObject1.optDouble("latitude"), jsonObject1.optDouble("longitude")));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示推送过来的运单信息
     *
     * @param visible
     */
    private void showTask(int visible) {
        // The countdown runs only while the card is visible: GONE stops it, any other visibility
        // starts it with the one-hour time.
        task_layout.setVisibility(visible);
        if (visible == View.GONE) {
            time_task.stop();
        } else {
            time_task.start(time);
        }
    }

    /**
     * 打开菜单
     */
    private void drawerdOpen() {
        // Refreshes menu visibility and auth icons only when the drawer actually opens; an open
        // drawer is left alone.
        if (!drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.START);
            showMenu();
            setUserAuth();
        }
    }

    /**
     * 跳转到菜单对应的页面
     *
     * @param cls
     */
    private void closeDrawerLayout(Class<?> cls) {
        // A null class is ignored, so unknown menu ids do nothing.
        if (cls != null) {
            intent = new Intent(this, cls);
            // WebViewActivity needs a URL. Trained drivers get the driverVideo page, untrained
            // drivers the certification page with type=android, both with the token in the query.
            if (cls == WebViewActivity.class) {
                boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
                String token = SharedPreferences.getInstance().getString("myToken");
                String url = "https://www.freight-app.example";
                String usrString;
                // With the base string as written, the contains test is true in both branches, so
                // the ":450" form is used.
                if (isTrain) {
                    if (url.indexOf("freight-app.example") == -1) {
                        usrString = url + "/protocol/#/driverVideo?token=" + token;
                    } else {
                        usrString = url + ":450/protocol/#/driverVideo?token=" + token;
                    }
                } else {
                    if (url.indexOf("freight-app.example") == -1) {
                        usrString = url + "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                    } else {
                        usrString = url + ":450/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                    }
                }
                intent.putExtra("url", usrString);
                intent.putExtra("form", 1);
                intent.putExtra("title", "司机培训");
            }
            // Cleared after the start so a later call cannot reuse this intent.
            if (intent != null) {
                startActivity(intent);
                intent = null;
            }
        }
    }

    /**
     * 地图加载回调
     */
    @Override
    public void onMapLoaded() {
        // Adds the center marker only after the map has loaded, since the projection is needed to
        // turn the camera target into a screen pixel.
        addMarkerInScreenCenter();
    }

    /**
     * 相机发生变化时回调
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 相机移动结束时回调
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reverse-geocodes the new camera center when a move ends.
        LatLng target = cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);
        // Searches within 500 meters of the center using AMap coordinates; the result arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // No result, no address or a null formatted address leaves the address view unchanged.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        String formatAddress = regeocodeAddress.getFormatAddress();
        if (formatAddress == null) {
            return;
        }
        // Drops everything up to and including the first 区. For example, "AB区CD" becomes "CD".
        // Without that character, indexOf gives -1 and +1 gives 0, so the whole address stays.
        formatAddress = formatAddress.substring(formatAddress.indexOf("区") + 1);
        address.setText(formatAddress);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 地图maker标记的点击事件
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Remembered so getEntrepotOrderList can remove this marker if its depot turns out to have
        // no orders.
        mClickMarker = marker;
        // Depot markers carry their depot id as the marker object. The center marker has none and
        // gives an empty id.
        String entrepotId = marker.getObject() == null ? "" : marker.getObject().toString();
        if (TextUtils.isEmpty(entrepotId)) {
            Log.d("HomeActivity", "onMarkerClick: id is emplty");
            return false;
        }
        // Returning true consumes the tap; false for markers without an id leaves the map's
        // default handling.
        getEntrepotOrderList(entrepotId);
        return true;
    }

    /**
     * 获取并显示仓库的待抢运单
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getEntrepotOrderList(String depotId) {
        List<Long> list = map != null ? map.get(depotId) : null;
        Map<String, Object> map = new HashMap<>();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        map.put("depotId", depotId);
        JSONObject jsonObject = new JSONObject(map);
        // Asks the server for the open orders of one depot and queues them for the popup.
        OkGo.<Object>post("https://www.freight-app.example/driverv1/trunkCenter/transport/rob/depot/check")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        try {
                            Gson j = new Gson();
                            JSONObject jsonObject = new JSONObject(j.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // An empty object or an empty array means the depot has nothing
                                // left, so the tapped marker is removed.
                                if (jsonObject.get("result").toString().equals("{}")) {
                                    if (mClickMarker != null) {
                                        mClickMarker.remove();
                                    }
                                } else {
                                    JSONArray array = new JSONArray(jsonObject.get("result").toString());
                                    int count = array.length();
                                    if (count == 0) {
                                        if (mClickMarker != null) {
                                            mClickMarker.remove();
                                        }
                                    } else {
                                        // Checked before inserting, so the loop is started only
                                        // when the queue was empty.
                                        if (proOrder.size() == 0) {
                                            proDateSize = true;
                                        } else {
                                            proDateSize = false;
                                        }
                                        // Each order goes to the front, which reverses the
                                        // response order. For example, [a, b] on top of [x] gives
                                        // [b, a, x], so b is shown first.
                                        for (int i = 0; i < count; i++) {
                                            JSONObject mJsonObject = new JSONObject(array.get(i).toString());
                                            proOrder.add(0, mJsonObject);
                                        }
                                        // A loop that is already running picks the new items up by
                                        // itself.
                                        if (proDateSize) {
                                            isMessage = true;
                                            getProView();
                                        }
                                    }
                                }
                            } else {
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //显示司机推送数据界面
    private void showPorView() {
        // Created here if missing, then shown with its auto-hide timer restarted.
        if (hideControl == null) {
            hideControl = new HideControl(rop_layout);
        }
        // showView then startHideTimer, so every new order gets a fresh display period.
        hideControl.showView();
        hideControl.startHideTimer();
    }

    private void hideProView(String transportId) {
        // Hides the popup only if the posted order is still the one on display; a different order
        // stays visible.
        if (transportId.equals(transport_id)) {
            if (hideControl != null) {
                hideControl.hideView();
                hideControl.endHideTimer();
            }
        }
    }

    //获取并显示司机推送数据
    private void getProView() {
        // Submits the drain loop to the single-thread executor. Each pass shows the head of
        // proOrder on the UI thread and then waits 11 seconds.
        service.submit(new Runnable() {
            @Override
            public void run() {
                // Reads the volatile flag on every pass, so stopPro ends the loop at the next
                // check.
                while (isMessage) {
                    Log.i("isMessage", isMessage + "");
                    //移除地图点
                    if (mMarker != null) {
                        // Removes the previous highlight before the next order is shown.
                        mMarker.remove();
                    }
                    // The size check and the UI post are separate steps, so the queue can change
                    // in between.
                    if (proOrder.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks again on the UI thread, because stopPro or clearData may
                                // have emptied the queue after the post.
                                JSONObject result = proOrder.isEmpty() ? null : proOrder.get(0);
                                if (result != null) {
                                    Log.i("resultresult", result.toString());
                                    // Pushed orders carry transportId, while other sources may
                                    // carry only id; either fills transport_id.
                                    if (result.optString("transportId", "").equals("")) {
                                        transport_id = result.optString("id");
                                    } else {
                                        transport_id = result.optString("transportId");
                                    }
                                    transport.setText(transport_id);
                                    // orderPrice first, price as fallback, "0" when both are
                                    // missing.
                                    String priceString = result.optString("orderPrice", "");
                                    if (priceString.equals("")) {
                                        priceString = result.optString("price", "0");
                                    }
                                    Log.i("priceString", priceString);
                                    price.setText(df.format(Double.valueOf(priceString)));
                                    priceValue = Double.valueOf(priceString);
                                    // The numeric publishStatus picks tab_cq or tab_ls; the string
                                    // form below picks the immediate or scheduled icon.
                                    int publishStatusCode = result.optInt("publishStatus");
                                    if (publishStatusCode == 0) {
                                        pro_lable.setImageResource(R.drawable.tab_cq);
                                    } else {
                                        pro_lable.setImageResource(R.drawable.tab_ls);
                                    }
                                    // Any type other than "business", including an empty one,
                                    // shows start and end addresses and the time line; business
                                    // orders show route name, date range and depot arrival time
                                    // instead.
                                    String str = result.optString("scheduleType");
                                    String publishStatus = result.optString("publishStatus");
                                    // A non-business order without firstLocation or lastLocation
                                    // throws here into the outer part of this runnable, so the
                                    // later steps for this item do not run.
                                    if (str != null && !str.equals("business")) {
                                        if (publishStatus.equals("immediate")) {
                                            type_img.setImageResource(R.drawable.tab_ss);
                                        } else {
                                            type_img.setImageResource(R.drawable.tab_yy);
                                        }
                                        deliver_time_layout.setVisibility(View.GONE);
                                        date_layout.setVisibility(View.GONE);
                                        lineName_layout.setVisibility(View.GONE);
                                        start_address_layout.setVisibility(View.VISIBLE);
                                        end_address_layout.setVisibility(View.VISIBLE);
                                        twoc_time_layout.setVisibility(View.VISIBLE);
                                        start_address.setText(result.optJSONObject("firstLocation").optString("address"));
                                        end_address.setText(result.optJSONObject("lastLocation").optString("address"));
                                        twoc_time.setText(result.optString("deliveryStartTime") + " " + result.optString("arrDepotTime"));
                                    } else {
                                        // Business orders swap the address rows for the route,
                                        // date and deliver-time rows.
                                        deliver_time_layout.setVisibility(View.VISIBLE);
                                        date_layout.setVisibility(View.VISIBLE);
                                        lineName_layout.setVisibility(View.VISIBLE);
                                        type_img.setImageResource(R.drawable.tab_xm);
                                        lineName.setText(result.optString("traceName"));
                                        date.setText(result.optString("deliveryStartTime") + "至" + result.optString("deliveryEndTime"));
                                        deliver_time.setText(result.optString("arrDepotTime"));
                                        start_address_layout.setVisibility(View.GONE);
                                        end_address_layout.setVisibility(View.GONE);
                                        twoc_time_layout.setVisibility(View.GONE);
                                    }
                                    // Shows the popup and restarts its hide timer for this order.
                                    showPorView();
                                    try {
                                        // Coordinates are read as strings and parsed; a missing
                                        // location only logs and skips the highlight.
                                        JSONObject jsonObject = result.optJSONArray("location").getJSONObject(0);
                                        customMarkerClick(
                                                result.optString("depotId"),
                                                result.optString("depotsize"),
                                                new LatLng(Double.valueOf(jsonObject.optString("latitude")),
                                                        Double.valueOf(jsonObject.optString("longitude"))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Removed only after display, so the next pass shows the
                                    // following order.
                                    proOrder.remove(0);
                                }
                            }
                        });
                        try {
                            // Each order stays about 11 seconds before the next one replaces it.
                            Thread.sleep(11000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty queue ends the loop; the next arrival starts it again through
                        // proDateSize.
                        isMessage = false;
                    }
                }
            }
        });
    }

    private void addMarkerInScreenCenter() {
        // Converts the camera target to a screen pixel and pins a marker there.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        // Anchored at its center, so the icon's middle sits on the target point.
        screenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point)));
        // Pinned by pixels, so the marker stays at the same screen spot while the map pans under
        // it.
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    private void removeDepotMarker() {
        // Removes every depot marker, the highlight too, and empties the list so hasMarker starts
        // fresh.
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        // The highlight is not in markers, so it is removed separately.
        if (mMarker != null) {
            mMarker.remove();
        }
        markers.clear();

    }

    /**
     * 自定义marker标记
     */
    private void customMarker(String id, String numValue, LatLng mLatlng) {
        // Renders view_marker with the given number into a bitmap and uses it as the marker icon.
        View view = View.inflate(this, R.layout.view_marker, null);
        TextView num = (TextView) view.findViewById(R.id.markerNum);
        num.setText(numValue);
        // The view is drawn to a bitmap because the map takes icons as bitmaps, not views.
        Bitmap bitmap = BitmapUtils.convertViewToBitmap(view);
        Marker marker = aMap.addMarker(new MarkerOptions().
                position(mLatlng).
                icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        // The depot id stored on the marker is what onMarkerClick and hasMarker read back.
        marker.setObject(id);
        markers.add(marker);
    }

    /**
     * Draws the highlight at the given depot with the light icon. At most one exists at a time,
     * and it is not added to markers.
     */
    private void customMarkerClick(String id, String numValue, LatLng mLatlng) {
        View view = View.inflate(this, R.layout.view_marker, null);
        TextView num = (TextView) view.findViewById(R.id.markerNum);
        ImageView marker = (ImageView) view.findViewById(R.id.marker);
        // Same layout as customMarker but with the light point image, so the selected depot stands
        // out.
        marker.setImageResource(R.drawable.ic_point_light);
        num.setText(numValue);
        Bitmap bitmap = BitmapUtils.convertViewToBitmap(view);
        // The previous highlight is removed first so only one stays on the map.
        if (mMarker != null) {
            mMarker.remove();
            Log.d("mMarker", "remove");
        }
        Log.d("mMarker", "add");
        // zIndex 10000 puts the highlight above the depot markers drawn at the same place.
        mMarker = aMap.addMarker(new MarkerOptions().
                zIndex(10000).
                position(mLatlng).
                icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        mMarker.setObject(id);
    }

    /**
     * 仓库运单集合
     */
    private Map<String, List<Long>> map;

    /**
     * 获取待抢运单并在地图上标出仓库
     */
    private void isReceivedPush(String isReceivedPush) {
        // Fetches every open order for the map, rebuilds the depot markers and queues the orders
        // for the popup. The argument is not read in this body.
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<Object>post("https://www.freight-app.example/driverv1/trunkCenter/transport/robbing/list")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        try {
                            Gson g = new Gson();
                            JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                //移除地图点
                                removeDepotMarker();
                                // An empty result object means nothing is open; markers stay
                                // cleared.
                                if (!jsonObject.get("result").toString().equals("{}")) {
                                    JSONArray jsonArray = new JSONArray(jsonObject.get("result").toString());
                                    int count = jsonArray.length();
                                    if (count != 0) {
                                        Log.i(TAG, "pushReceive: 3");
                                        // Rebuilt from scratch on each non-empty response; keys
                                        // are depot ids.
                                        map = new HashMap<>();
                                        // Checked before appending, so a loop is started only for
                                        // an empty queue.
                                        if (proOrder.size() == 0) {
                                            proDateSize = true;
                                        } else {
                                            proDateSize = false;
                                        }
                                        for (int i = 0; i < count; i++) {
                                            JSONObject mJsonObject = new JSONObject(jsonArray.get(i).toString());
                                            // Copies each row into the shape the popup reads: id
                                            // becomes transportId, and orderPrice falls back to
                                            // price when empty.
                                            JSONObject transportInfo = new JSONObject();
                                            transportInfo.put("transportId", mJsonObject.optString("id"));
                                            transportInfo.put("deliveryEndTime", mJsonObject.optString("deliveryEndTime"));
                                            transportInfo.put("deliveryStartTime", mJsonObject.optString("deliveryStartTime"));
                                            // optString returns "" when orderPrice is absent,
                                            // which sends it to the price fallback.
                                            String orderPrice = mJsonObject.optString("orderPrice", "");
                                            if (!TextUtils.isEmpty(orderPrice)) {
                                                transportInfo.put("orderPrice", orderPrice);
                                            } else {
                                                transportInfo.put("orderPrice", mJsonObject.optString("price"));
                                            }
                                            transportInfo.put("arrDepotTime", mJsonObject.optString("arrDepotTime"));
                                            transportInfo.put("publishStatus", mJsonObject.optString("publishStatus"));
                                            transportInfo.put("traceName", mJsonObject.optString("traceName"));
                                            transportInfo.put("scheduleType", mJsonObject.optString("scheduleType"));
                                            transportInfo.put("publishStatus", mJsonObject.optString("publishStatus"));
                                            transportInfo.put("firstLocation", mJsonObject.optJSONObject("firstLocation"));
                                            transportInfo.put("lastLocation", mJsonObject.optJSONObject("lastLocation"));
                                            JSONArray locationObject = mJsonObject.optJSONArray("location");
                                            JSONObject jsonObject1 = locationObject.optJSONObject(0);
                                            transportInfo.put("location", locationObject);
                                            // Appended at the end, unlike pushes, which go to the
                                            // front, so these keep the server's order.
                                            proOrder.add(transportInfo);
                                            //添加地图点
                                            String depotId = mJsonObject.optString("depotId", "0");
                                            transportInfo.put("depotId", depotId);
                                            // Records the depot key now; the second loop below
                                            // fills in its list of ids.
                                            map.put(depotId, null);
                                            LatLng latLng = new LatLng(jsonObject1.optDouble("latitude"), jsonObject1.optDouble("longitude"));
                                            // One marker per row, so a depot with several orders
                                            // gets one marker for each of them.
                                            customMarker(depotId.toString(), "", latLng);
                                        }

                                        // Starts the drain loop only if the queue was empty before
                                        // this response.
                                        if (proDateSize) {
                                            isMessage = true;
                                            getProView();
                                        }

                                        // Groups order ids by depot. For example, rows (id 11,
                                        // depot "7"), (id 12, depot "7") and (id 13, depot "9")
                                        // give "7" to [11, 12] and "9" to [13].
                                        for (Map.Entry<String, List<Long>> entry : map.entrySet()) {
                                            String key = entry.getKey();
                                            List<Long> list = new ArrayList<>();
                                            for (int i = 0; i < count; i++) {
                                                JSONObject mJsonObject = new JSONObject(jsonArray.get(i).toString());
                                                if (mJsonObject.optString("depotId").equals(key)) {
                                                    // A non-numeric id throws here and the outer catch
                                                    // ends the grouping.
                                                    list.add(Long.valueOf(mJsonObject.optString("id")));
                                                }
                                            }
                                            map.put(key, list);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public void getOrderInfo(String tranckId, double priceValue) {
        // A different order than last time dismisses any open dialog and clears the in-flight
        // guard, so the new order can load.
        if (!clickTranckId.equals(tranckId)) {
            clickTranckId = tranckId;
            if (bottomDialog != null && bottomDialog.isShowing()) {
                Log.i("getOrderInfo", "狗日的消失了没");
                bottomDialog.dismiss();
            }
            firstClick = false;
        }
        // The same order while its dialog is open does nothing; the same order while a request is
        // running only logs.
        clickTranckId = tranckId;
        // firstClick true means a request for this order is still running.
        if (firstClick) {
            Log.i("getOrderInfo", "您点击的太频繁,请稍等");
        } else if (bottomDialog == null || !bottomDialog.isShowing()) {
            // Set before sending and cleared in every response path, including errors and
            // exceptions.
            firstClick = true;
            transport_id = tranckId;
            //显示运单信息
            HashMap<String, String> params = new HashMap<>();
            params.put("transportId", tranckId);
            params.put("token", SharedPreferences.getInstance().getString("myToken"));
            JSONObject jsonObject = new JSONObject(params);


            // Loads the full order and picks the dialog from transportTemp.scheduleType.
            OkGo.<Object>post("https://www.freight-app.example/driverv1/trunkCenter/transport/get")
                    .upJson(jsonObject)
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                            try {
                                Gson g = new Gson();
                                JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                                if (jsonObject.optInt("errcode", -1) == 0) {
                                    order = new JSONObject(jsonObject.get("result").toString());
                                    JSONObject transportTemp = order.optJSONObject("transportTemp");
                                    // "business" orders get the project dialog with route, goods
                                    // and insurance; every other type gets the compact dialog.
                                    String scheduleType = transportTemp.optString("scheduleType");
                                    if (scheduleType.equals("business")) {
                                        showRobOrderInfo(order, priceValue);
                                    } else {
                                        showRobOrderInfo2c(order, priceValue);
                                    }
                                    // Cleared so the next tap can load again.
                                    firstClick = false;
                                } else {
                                    firstClick = false;
                                    Prompt.show(jsonObject.get("message").toString());
                                }
                            } catch (Exception e) {
                                firstClick = false;
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<Object> response) {
                            super.onError(response);
                            Prompt.show("网络错误");
                            firstClick = false;
                        }
                    });
        }
    }

    private void postPro(String transport_id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("transportId", transport_id);
        JSONObject jsonObject = new JSONObject(params);
        // Shows the progress dialog until the take request answers.
        dialog.show();

        OkGo.<Object>post("https://www.freight-app.example/driverv1/trunkCenter/transport/rob/check")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        try {
                            // Dismissed before parsing, so a parse error cannot leave it showing.
                            dialog.dismiss();
                            // The popup is hidden whether the take succeeded or not, as long as it
                            // still shows this order.
                            hideProView(transport_id);
                            Gson j = new Gson();
                            JSONObject jsonObject = new JSONObject(j.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // Success closes the detail dialog and records the order id for
                                // this user.
                                robSureSetView(true);
                                setRopCache(transport_id);
                            } else {
                                // Shows the server's message; a failure leaves the dialog as it
                                // is.
                                Prompt.show(jsonObject.optString("message"));
                                robSureSetView(false);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误");
                        // A network error restores the dialog's buttons, so the user can try again
                        // or give up.
                        result.setVisibility(View.GONE);
                        dialog.dismiss();
                        cancel.setText("放弃此单");
                        sure.setVisibility(View.VISIBLE);
                    }
                });
    }

    //抢单成功后把运单号缓存到以userId为键的列表中
    private void setRopCache(String transport_id) {
        // Per-user key "<userId>-rop" holding taken order ids as one comma-separated string.
        String key = SharedPreferences.getInstance().getString("userId") + "-rop";
        String rop = SharedPreferences.getInstance().getString(key);
        // First entry is stored as is. After that, for example, "101,102" plus "103" becomes
        // "101,102,103", and adding "102" again leaves it unchanged.
        if (rop.equals("")) {
            SharedPreferences.getInstance().removeKey(key);
            SharedPreferences.getInstance().setString(key, transport_id);
        } else {
            // Copied into an ArrayList because the list from Arrays.asList cannot grow.
            List<String> ropList = new ArrayList<>(Arrays.asList(rop.split(",")));
            if (!ropList.contains(transport_id)) {
                ropList.add(transport_id);
            }

            // Joins with commas and no trailing comma: [a, b] becomes "a,b".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < ropList.size(); i++) {
                stringBuffer.append(ropList.get(i));
                if (i < (ropList.size() - 1)) {
                    stringBuffer.append(",");
                }
            }
            SharedPreferences.getInstance().removeKey(key);
            SharedPreferences.getInstance().setString(key, stringBuffer.toString());
        }
        // In list mode the rows are redrawn after the stored list has changed.
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        if (homeModel == 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void robSureSetView(boolean success) {
        if (success) {
            // isAssign "1" shows the result text, hides both buttons and dismisses after 2000 ms;
            // "0" shows a toast and dismisses at once.
            if ("1".equals(isAssign)) {
                result.setVisibility(View.VISIBLE);
                sure.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bottomDialog.dismiss();
                    }
                }, 2000);
            } else if ("0".equals(isAssign)) {
                // Confirmation toast for the "0" case.
                Prompt.show("提交成功");
                bottomDialog.dismiss();
            }

            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
        }
    }

    //非项目运单的详情弹框
    private void showRobOrderInfo2c(JSONObject jsonObject, double priceValue) {
        JSONArray locationObject = null;
        //底部对话框
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.two_rob_order_info_layout, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Width is the screen width minus 30 px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 30;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);

        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog.show();

        TextView price = (TextView) contentView.findViewById(R.id.price);
        TextView transport_num = (TextView) contentView.findViewById(R.id.transport_num);
        TextView distribution_time = (TextView) contentView.findViewById(R.id.distribution_time);
        TextView from = (TextView) contentView.findViewById(R.id.from);
        TextView to = (TextView) contentView.findViewById(R.id.to);
        TextView middle = (TextView) contentView.findViewById(R.id.middle);
        LinearLayout middle_layout = (LinearLayout) contentView.findViewById(R.id.middle_layout);
        TextView carType = (TextView) contentView.findViewById(R.id.carType);
        TextView specialCarType = (TextView) contentView.findViewById(R.id.specialCarType);
        TextView server = (TextView) contentView.findViewById(R.id.server);
        TextView good_info = (TextView) contentView.findViewById(R.id.good_info);
        TextView remark = (TextView) contentView.findViewById(R.id.remark);
        ImageView type_img = (ImageView) contentView.findViewById(R.id.type_img1);
        // "immediate" picks the immediate icon; any other status picks the scheduled one.
        String type = jsonObject.optJSONObject("transportTemp").optString("publishStatus");
        if (type.equals("immediate")) {
            type_img.setImageResource(R.drawable.tab_ss);
        } else {
            type_img.setImageResource(R.drawable.tab_yy);
        }

        // The fields are rebound to this dialog's buttons, so onClick, postPro and robSureSetView
        // act on the newest dialog.
        sure = (Button) contentView.findViewById(R.id.sure);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        result = (TextView) contentView.findViewById(R.id.result);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        try {
            JSONObject transportTempObject = jsonObject.getJSONObject("transportTemp");
            locationObject = transportTempObject.optJSONArray("location");
            // -1 is the sentinel for a missing price, in which case the price passed in from the
            // popup or list is shown.
            if (transportTempObject.optDouble("price", -1) == -1) {
                //如果接口没数据 取点击的Item的运费
                price.setText(df.format(priceValue));
            } else {
                price.setText(df.format(transportTempObject.optDouble("price")));
            }
            transport_num.setText(transportTempObject.optString("id"));
            distribution_time.setText(transportTempObject.optString("arrDepotTime"));
            // The first location is the origin and the last is the destination.
            from.setText(locationObject.optJSONObject(0).optString("address"));//发货地
            to.setText(locationObject.optJSONObject(locationObject.length() - 1).optString("address"));//收货地
            // More than two locations means stops in between, and wayPoint gives their count, 0 if
            // missing.
            if (locationObject.length() > 2) {
                //显示途经地数量
                middle_layout.setVisibility(View.VISIBLE);
                middle.setText(String.valueOf(transportTempObject.optInt("wayPoint", 0)));
            } else {
                middle_layout.setVisibility(View.GONE);
            }

            // vehicleTypeReq may be an array or a single object; JSONTokener tells them apart. An
            // array is joined with 、, so [A, B] shows as "A、B".
            Object listArray = new JSONTokener(transportTempObject.optString("vehicleTypeReq")).nextValue();
            if (listArray instanceof JSONArray) {
                StringBuffer stringBuffer = new StringBuffer();
                JSONArray jsonArray = (JSONArray) listArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String text = VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(jsonArray.get(i).toString(), VechileType.class));
                    stringBuffer.append(text);
                    if (i != jsonArray.length() - 1) {
                        stringBuffer.append("、");
                    }
                }
                carType.setText(stringBuffer.toString());
            } else {
                carType.setText(VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTempObject.getString("vehicleTypeReq"), VechileType.class)));
            }

            // Each optional section is filled only when its text is not empty and not the word
            // "null"; otherwise the layout text stays.
            if (!TextUtils.isEmpty(transportTempObject.optString("vehicleAddiReq")) && !transportTempObject.optString("vehicleAddiReq").equals("null")) {
                JSONObject specialVehicleType = new JSONObject(transportTempObject.optString("vehicleAddiReq"));
                specialCarType.setText(OrderDataUtils.getInstance().handleSpecialVehicleType(specialVehicleType));
            }
            if (!TextUtils.isEmpty(transportTempObject.optString("handlingReq")) && !transportTempObject.optString("handlingReq").equals("null")) {
                JSONObject additionalServices = new JSONObject(transportTempObject.optString("handlingReq"));
                server.setText(OrderDataUtils.getInstance().handleAdditionalServices(additionalServices));
            }
            if (!TextUtils.isEmpty(transportTempObject.optString("remark")) && !transportTempObject.optString("remark").equals("null")) {
                JSONObject remarkJsonObject = new JSONObject(transportTempObject.optString("remark"));
                remark.setText(OrderDataUtils.getInstance().handleRemark(remarkJsonObject));
            }
        } catch (JSONException e) {
            // A JSON error stops filling at that point; fields set before it keep their values.
            e.printStackTrace();
        }
    }

    /**
     * Assignment flag from the project order, read by robSureSetView to choose how the dialog
     * closes after a take.
     */
    private String isAssign;

    private void showRobOrderInfo(JSONObject jsonObject, double priceValue) {
        JSONArray locationObject = null;
        //底部对话框
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        // Project-order dialog: route, goods, requirements, insurance and settlement fields from
        // transportTemp.
        View contentView = LayoutInflater.from(this).inflate(R.layout.rob_order_info_layout, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 30;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);

        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog.show();

        TextView price = (TextView) contentView.findViewById(R.id.price);
        TextView transport_num = (TextView) contentView.findViewById(R.id.transport_num);
        TextView distribution_time = (TextView) contentView.findViewById(R.id.distribution_time);
        TextView distribution_date = (TextView) contentView.findViewById(R.id.distribution_date);
        TextView line_name = (TextView) contentView.findViewById(R.id.line_name);
        TextView billCycle = (TextView) contentView.findViewById(R.id.billCycle);
        TextView from = (TextView) contentView.findViewById(R.id.from);
        TextView to = (TextView) contentView.findViewById(R.id.to);
        TextView to_num = (TextView) contentView.findViewById(R.id.to_num);
        TextView type = (TextView) contentView.findViewById(R.id.type);
        TextView car = (TextView) contentView.findViewById(R.id.car);
        TextView good_name = (TextView) contentView.findViewById(R.id.good_name);
        TextView require = (TextView) contentView.findViewById(R.id.require);
        TextView explain = (TextView) contentView.findViewById(R.id.explain);
        TextView receipt = (TextView) contentView.findViewById(R.id.receipt);
        TextView back_warehouse = (TextView) contentView.findViewById(R.id.back_warehouse);
        TextView car_need = (TextView) contentView.findViewById(R.id.car_need);
        TextView insuranceFullPriceView = (TextView) contentView.findViewById(R.id.insuranceFullPrice);
        TextView insuranceFull_Price = (TextView) contentView.findViewById(R.id.insuranceFull_Price);
        LinearLayout insuranceFull_Price_layout = (LinearLayout) contentView.findViewById(R.id.insuranceFull_Price_layout);
        ImageView label = (ImageView) contentView.findViewById(R.id.label);
        // Rebound to this dialog's buttons, as in the compact dialog.
        sure = (Button) contentView.findViewById(R.id.sure);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        result = (TextView) contentView.findViewById(R.id.result);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        try {
            JSONObject transportTempObject = jsonObject.getJSONObject("transportTemp");
            locationObject = transportTempObject.optJSONArray("location");
            // -1 means the order has no price, so the caller's price is shown.
            if (transportTempObject.optDouble("price", -1) == -1) {
                price.setText(df.format(priceValue));
            } else {
                price.setText(df.format(transportTempObject.optDouble("price")));
            }

            // Defaults to "0"; the driver income below is the shown price minus this value.
            String insuranceFullPrice = transportTempObject.optString("insuranceFullPrice", "0");
            //司机到手价格 = 运费-畅心保
            Float ghValue = Float.valueOf(price.getText().toString()) - Float.valueOf(insuranceFullPrice);
            // Only the exact text "0" hides the insurance rows; any other value shows them. The
            // income is computed from the formatted price text, for example "100.00" minus "8"
            // gives "92.00".
            if (insuranceFullPrice.equals("0")) {
                insuranceFullPriceView.setVisibility(View.GONE);
                insuranceFull_Price.setVisibility(View.GONE);
                insuranceFull_Price_layout.setVisibility(View.GONE);
            } else {
                insuranceFull_Price_layout.setVisibility(View.VISIBLE);
            }
            // Both labels are set even when hidden, so they are ready if the rows show.
            insuranceFullPriceView.setText("畅心保价格:-" + insuranceFullPrice + "元");
            insuranceFull_Price.setText("司机收入 ¥:" + df.format(ghValue));


            // The settlement line appears only when billCycle is present.
            if (!TextUtils.isEmpty(transportTempObject.optString("billCycle"))) {
                billCycle.setText("结算周期 N+" + transportTempObject.optString("billCycle") + "天");
                billCycle.setVisibility(View.VISIBLE);
            }
            transport_num.setText(transportTempObject.optString("id"));
            distribution_time.setText(transportTempObject.optString("arrDepotTime"));
            distribution_date.setText(transportTempObject.optString("deliveryStartTime") + "至" + transportTempObject.optString("deliveryEndTime"));

            line_name.setText(transportTempObject.optString("traceName"));

            /**
             * 发货地点
             * 如果没有返回type字段，取第一个地址为发货地，收货地优先取收货区域
             */
            int typeLocation = locationObject.optJSONObject(0).optInt("type", -1);
            // Without type fields the first location is the origin. The destination is
            // deliveryArea if set, else the second location, and the count is length minus 1. With
            // types, 0 marks origins and anything else destinations; for example, types [0, 1, 1]
            // give a count of 2.
            if (typeLocation == -1) {
                from.setText(locationObject.optJSONObject(0).optString("address"));
                String deliveryArea = transportTempObject.optString("deliveryArea");
                if (!TextUtils.isEmpty(deliveryArea)) {
                    to.setText(deliveryArea);
                } else {
                    to.setText(locationObject.optJSONObject(1).optString("address"));
                }
                to_num.setText((locationObject.length() - 1) + "");
            } else {
                // Origins and destinations are split first; the first of each is shown.
                JSONArray start = new JSONArray();
                JSONArray end = new JSONArray();
                for (int i = 0; i < locationObject.length(); i++) {
                    JSONObject jsonObjects = locationObject.optJSONObject(i);
                    int types = jsonObjects.optInt("type");
                    if (types == 0) {
                        start.put(jsonObjects);
                    } else {
                        end.put(jsonObjects);
                    }
                }
                from.setText(start.optJSONObject(0).optString("address"));//发货地
                to.setText(end.optJSONObject(0).optString("address"));//收货地
                // The count shown is the number of destinations.
                to_num.setText(end.length() + "");
            }

            // Same array-or-object handling of vehicleTypeReq as in the compact dialog.
            Object listArray = new JSONTokener(transportTempObject.optString("vehicleTypeReq")).nextValue();
            if (listArray instanceof JSONArray) {
                StringBuffer stringBuffer = new StringBuffer();
                JSONArray jsonArray = (JSONArray) listArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String text = VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(jsonArray.get(i).toString(), VechileType.class));
                    stringBuffer.append(text);
                    if (i != jsonArray.length() - 1) {
                        stringBuffer.append("、");
                    }
                }
                car.setText(stringBuffer.toString());
            } else {
                car.setText(VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTempObject.getString("vehicleTypeReq"), VechileType.class)));
            }
            //货物类型
            JSONArray jsonArray = new JSONArray(transportTempObject.optString("goodsType"));
            // Goods types are joined with 、 and the trailing one is cut off: ["a", "b"] gives
            // "a、b、" and then "a、b". An empty array stays "".
            StringBuffer stringBuffer = new StringBuffer();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringBuffer.append(jsonArray.optString(i));
                    stringBuffer.append("、");
                }
            }
            // The last character is removed only when something was appended.
            String s = stringBuffer.toString();
            if (!s.equals("")) {
                s = s.substring(0, s.length() - 1);
            }
            type.setText(s);
            good_name.setText(transportTempObject.optString("goodsName"));
            //货运需求
            if (transportTempObject.optString("handlingReq", "").equals("")) {
                require.setText("无要求");
            } else {
                // TransportRequestBody.display builds the text; an empty result shows the
                // no-requirement text instead.
                String s1 = new Gson().fromJson(transportTempObject.optString("handlingReq"), TransportRequestBody.class).display();
                if (TextUtils.isEmpty(s1)) {
                    require.setText("无要求");
                } else {
                    require.setText(s1);
                }
            }

            //特殊车型需求
            JSONObject jsonObject1 = transportTempObject.optJSONObject("vehicleAddiReq");
            // Only the exact text "0" counts as no; anything else, including a missing field,
            // counts as yes.
            String isDemolition;
            if (jsonObject1.optString("isDemolition").equals("0")) {
                isDemolition = "否";
            } else {
                isDemolition = "是";
            }
            String isTrolley;
            if (jsonObject1.optString("isTrolley").equals("0")) {
                isTrolley = "否";
            } else {
                isTrolley = "是";
            }
            // The two requirements go on separate lines when both apply; neither gives an empty
            // label.
            StringBuffer stringBuffer1 = new StringBuffer();
            if (isDemolition.equals("是")) {
                stringBuffer1.append("需要车辆拆后座");
            }
            if (isTrolley.equals("是")) {
                if (isDemolition.equals("是")) {
                    stringBuffer1.append("\n");
                }
                stringBuffer1.append("需要自带小推车");
            }
            car_need.setText(stringBuffer1.toString());

            String receiptText = transportTempObject.optString("receipt");
            // A missing receipt is read as an empty object, so it shows "no".
            JSONObject receiptValue = TextUtils.isEmpty(receiptText) ? new JSONObject() : new JSONObject(receiptText);
            // getString throws when isAssign is missing, and the remaining fields are then left as
            // in the layout.
            isAssign = transportTempObject.getString("isAssign");

            // A non-empty receiptWay means a receipt is needed.
            if (TextUtils.isEmpty(receiptValue.optString("receiptWay"))) {
                receipt.setText("否");
            } else {
                receipt.setText("是");
            }
            // 0 or a missing isBackDepot shows "no"; anything else shows "yes".
            if (transportTempObject.optInt("isBackDepot") == 0) {
                back_warehouse.setText("否");
            } else {
                back_warehouse.setText("是");
            }
            if (transportTempObject.optString("handlingReq", "").equals("")) {
                explain.setText("");
            } else {
                // The explanation text is the remark inside handlingReq.
                explain.setText(transportTempObject.optJSONObject("handlingReq").optString("remark"));
            }
            // Same status label rule as the popup: 0 picks tab_cq and any other number tab_ls.
            if (Integer.valueOf(transportTempObject.optString("publishStatus", "0")) == 0) {
                label.setImageResource(R.drawable.tab_cq);
            } else {
                label.setImageResource(R.drawable.tab_ls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result text of the current detail dialog; robSureSetView shows it after a take and onError
     * in postPro hides it.
     */
    private TextView result;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Forwards state to the map view as its lifecycle needs.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        setProPossibleView();
        // The map view follows the activity lifecycle; onPause and onDestroy forward the same way.
        mMapView.onResume();
        // The unread dot follows the "message" flag, which other screens may have changed.
        boolean point = SharedPreferences.getInstance().getBoolean("message");
        if (view_point != null) {
            if (point) {
                view_point.setVisibility(View.VISIBLE);
            } else {
                view_point.setVisibility(View.GONE);
            }
        }
        // The auth icons and header are refreshed in case the profile or training state changed on
        // another screen.
        setUserAuth();
        setHeaderMain();
    }

    //按首页模式设置可接单状态
    public void setProPossibleView() {
        // Reads training, deposit and mode once and hands them to the list or the map variant.
        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
        int deposited = SharedPreferences.getInstance().getInt("deposited");
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        // Mode 0 updates the list banner; any other value updates the map banner.
        if (homeModel == 0) {
            listPossibleView(isTrain, deposited);
        } else {
            mapPossibleView(isTrain, deposited);
        }
    }

    //授权
    public void checkPermission() {
        // 需要声明的权限
        String[] PERMISSIONS_STORAGE = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // 申请权限的请求码
        int REQUEST_EXTERNAL_STORAGE = 1;
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 权限还没有授予，申请权限
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 列表模式下的可否抢单信息
     *
     * @param isTrain
     * @param deposited
     */
    private void listPossibleView(boolean isTrain, int deposited) {
        // Nothing happens for untrained drivers, since showTrainDialog already handles them. The
        // cached user must exist as well.
        if (isTrain) {
            //表示已培训
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                // Personal drivers depend only on the deposit. Unpaid with runNum at least 7 or
                // depositNum above 0 ends the trial; for example, runNum 7 and depositNum 0
                // blocks, while runNum 6 and depositNum 0 may still take orders.
                if (mUser.getDriverType().equals("personal")) {
                    //个人司机只判断押金
                    if (deposited == 0) {
                        //未缴纳押金
                        int runNum = SharedPreferences.getInstance().getInt("runNum");
                        int depositNum = SharedPreferences.getInstance().getInt("depositNum");
                        // The trial is over: taking is forced off, all three controls are
                        // disabled, and the list banner asks for the deposit.
                        if (runNum >= 7 || depositNum > 0) {
                            //显示押金
                            SharedPreferences.getInstance().setBoolean("isRop", false);
                            switchButton.setChecked(false);
                            pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                            order_layout_button.setEnabled(false);
                            pro_order_text.setEnabled(false);
                            stopPro();
                            switchButton.setEnabled(false);
                            list_approve_layout.setVisibility(View.VISIBLE);
                            search_layout.setVisibility(View.GONE);
                            list_approve_img.setImageResource(R.drawable.ic_cash);
                            list_text_label.setText("您已结束试用,交纳押金后可继续抢单,");
                            list_type.setText("去交押金>>");
                            list_label.setVisibility(View.GONE);
                        } else {
                            order_layout_button.setEnabled(true);
                            pro_order_text.setEnabled(true);
                            switchButton.setEnabled(true);
                            list_approve_layout.setVisibility(View.GONE);
                            search_layout.setVisibility(View.GONE);
                        }
                    } else {
                        order_layout_button.setEnabled(true);
                        pro_order_text.setEnabled(true);
                        switchButton.setEnabled(true);
                        list_approve_layout.setVisibility(View.GONE);
                        search_layout.setVisibility(View.GONE);
                    }
                } else {
                    // Other drivers may take orders when deposited is anything but 0 or 2. Those
                    // two values force taking off, and only leaders get the pay banner.
                    if (deposited != 0 && deposited != 2) {
                        //已缴纳押金，可以抢单
                        order_layout_button.setEnabled(true);
                        pro_order_text.setEnabled(true);
                        switchButton.setEnabled(true);
                        list_approve_layout.setVisibility(View.GONE);
                        search_layout.setVisibility(View.GONE);
                    } else {
                        //显示押金
                        SharedPreferences.getInstance().setBoolean("isRop", false);
                        // Taking is forced off before the leader check, so non-leaders end up with
                        // enabled controls but "isRop" false.
                        pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                        stopPro();
                        switchButton.setChecked(false);
                        search_layout.setVisibility(View.GONE);
                        // Leaders are blocked with one of two texts: 0 asks for a first deposit, 2
                        // asks for a top-up.
                        if (mUser.getDriverClass().equals("leader")) {
                            //车队长需要缴纳或补交押金
                            switchButton.setEnabled(false);
                            order_layout_button.setEnabled(false);
                            pro_order_text.setEnabled(false);
                            list_approve_layout.setVisibility(View.VISIBLE);
                            list_approve_img.setImageResource(R.drawable.ic_cash);
                            if (deposited == 0) {
                                list_text_label.setText("缴纳押金后车队司机可抢单,");
                            } else {
                                list_text_label.setText("车队人数已超过上限，请补交押金,");
                            }
                            list_type.setText("去交押金>>");
                            list_label.setVisibility(View.GONE);
                        } else {
                            //不是车队长则不显示押金提示
                            switchButton.setEnabled(true);
                            // Non-leaders keep their controls enabled and see no banner; the text
                            // set below stays hidden.
                            order_layout_button.setEnabled(true);
                            pro_order_text.setEnabled(true);
                            list_approve_layout.setVisibility(View.GONE);
                            list_approve_img.setImageResource(R.drawable.ic_cash);
                            list_text_label.setText("未缴纳押金，车队长缴纳押金后统统指派");
                            list_type.setVisibility(View.GONE);
                            list_label.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 地图模式下的可否抢单信息
     *
     * @param isTrain
     * @param deposited
     */
    private void mapPossibleView(boolean isTrain, int deposited) {
        // Same rules as listPossibleView, applied to the map banner: approve_layout, text_label,
        // type and label.
        if (isTrain) {
            //表示已培训
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                // Personal drivers: the same trial rule as in list mode, with runNum 7 or more, or
                // depositNum above 0, while unpaid.
                if (mUser.getDriverType().equals("personal")) {
                    //个人司机只判断押金
                    if (deposited == 0) {
                        //未缴纳押金
                        int runNum = SharedPreferences.getInstance().getInt("runNum");
                        int depositNum = SharedPreferences.getInstance().getInt("depositNum");
                        // The trial is over: controls are disabled and the map banner shows the
                        // deposit action, which onClick reads back from type.
                        if (runNum >= 7 || depositNum > 0) {
                            //显示押金
                            SharedPreferences.getInstance().setBoolean("isRop", false);
                            switchButton.setChecked(false);
                            pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                            stopPro();
                            order_layout_button.setEnabled(false);
                            pro_order_text.setEnabled(false);
                            switchButton.setEnabled(false);
                            approve_layout.setVisibility(View.VISIBLE);
                            search_layout.setVisibility(View.GONE);
                            approve_img.setImageResource(R.drawable.ic_cash);
                            text_label.setText("您已结束试用,交纳押金后可继续抢单,");
                            type.setText("去交押金>>");
                            label.setVisibility(View.GONE);
                        } else {
                            order_layout_button.setEnabled(true);
                            pro_order_text.setEnabled(true);
                            switchButton.setEnabled(true);
                            approve_layout.setVisibility(View.GONE);
                            search_layout.setVisibility(View.GONE);
                        }
                    } else {
                        order_layout_button.setEnabled(true);
                        pro_order_text.setEnabled(true);
                        switchButton.setEnabled(true);
                        approve_layout.setVisibility(View.GONE);
                        search_layout.setVisibility(View.GONE);
                    }
                } else {
                    // Non-personal drivers follow the same 0-or-2 deposit rule as in list mode.
                    if (deposited != 0 && deposited != 2) {
                        //已缴纳押金，可以抢单
                        switchButton.setEnabled(true);
                        order_layout_button.setEnabled(true);
                        pro_order_text.setEnabled(true);
                        approve_layout.setVisibility(View.GONE);
                        search_layout.setVisibility(View.GONE);
                    } else {
                        //显示押金
                        SharedPreferences.getInstance().setBoolean("isRop", false);
                        switchButton.setChecked(false);
                        pro_switch_button.setBackgroundResource(R.drawable.ic_off);
                        stopPro();
                        search_layout.setVisibility(View.GONE);
                        // Leaders get the deposit banner; deposited 0 and 2 choose different
                        // texts.
                        if (mUser.getDriverClass().equals("leader")) {
                            //车队长需要缴纳或补交押金
                            switchButton.setEnabled(false);
                            order_layout_button.setEnabled(false);
                            pro_order_text.setEnabled(false);
                            approve_layout.setVisibility(View.VISIBLE);
                            approve_img.setImageResource(R.drawable.ic_cash);
                            if (deposited == 0) {
                                text_label.setText("缴纳押金后车队司机可抢单,");
                            } else {
                                text_label.setText("车队人数已超过上限，请补交押金,");
                            }

                            type.setText("去交押金>>");
                            label.setVisibility(View.GONE);
                        } else {
                            //不是车队长则不显示押金提示
                            switchButton.setEnabled(true);
                            order_layout_button.setEnabled(true);
                            pro_order_text.setEnabled(true);
                            approve_layout.setVisibility(View.GONE);
                            approve_img.setImageResource(R.drawable.ic_cash);
                            text_label.setText("未缴纳押金，车队长缴纳押金后统统指派");
                            type.setVisibility(View.GONE);
                            label.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused together with the activity.
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources with the activity.
        mMapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer leads to the exit check.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            exit();
        }
    }

    public void exit() {
        // Two presses within 2000 ms end the process. For example, a press at t=0 shows the
        // prompt, one at t=1.5 s exits, and one at t=2.5 s only shows the prompt again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Prompt.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Ends the whole process, not only this activity.
            System.exit(0);
        }
    }

    /**
     * 接收推送数据
     *
     * @param jsonObject
     */
    public void setPushData(JSONObject jsonObject) {
        // Entry for pushed orders from outside, through the static instance. The sound setting is
        // read again on every push.
        sound = SharedPreferences.getInstance().getBooleanTrue("sound");
        Log.i("setPushData", jsonObject.toString());
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        // List mode adds the order at the top unless its transportId is already listed; the sound
        // plays only when a row is added.
        if (homeModel == 0) {
            Log.i("setPushData3", data.size() + "");
            try {
                // Marks the pushed row with status "robbing" before it is added.
                jsonObject.put("status", "robbing");
                if (data.size() > 0) {
                    // Ids are compared as Long values here, while getData compares them as
                    // strings; a missing id reads as 0.
                    Long jsonTransportId = jsonObject.optLong("transportId");
                    List<Long> transportIdArray = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        Long transportId = data.get(i).optLong("transportId");
                        transportIdArray.add(transportId);
                    }
                    // An order already in the list changes nothing and plays no sound.
                    if (!transportIdArray.contains(jsonTransportId)) {
                        //推送播放
                        if (sound) {
                            SoundPlayUtils.play(1);
                        }
                        // New pushes go first, so the newest order is at the top of the list.
                        data.add(0, jsonObject);
                    }
                } else {
                    //推送播放
                    if (sound) {
                        SoundPlayUtils.play(1);
                    }
                    data.add(0, jsonObject);
                }
                Log.i("setPushData1", jsonObject.toString());
                Log.i("setPushData2", data.size() + "");
                list_nodata.setVisibility(View.GONE);
                order_list.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Map mode queues the push at the front, starts the drain loop only if the queue was
            // empty, and adds a depot marker if that depot has none yet.
            if (proOrder != null) {
                if (proOrder.size() == 0) {
                    proDateSize = true;
                } else {
                    proDateSize = false;
                }
                // At the front, so the next pass of the loop shows this order first.
                proOrder.add(0, jsonObject);
                // Decided from the size before the insert.
                if (proDateSize) {
                    isMessage = true;
                    getProView();
                }
                //判断marker标记中是否有该对象
                if (!hasMarker(jsonObject.optString("depotId"))) {
                    // The marker uses the first location's coordinates; a push without a location
                    // array throws here.
                    JSONArray locationObject = jsonObject.optJSONArray("location");
                    JSONObject jsonObject1 = locationObject.optJSONObject(0);
                    LatLng latLng = new LatLng(jsonObject1.optDouble("latitude"), jsonObject1.optDouble("longitude"));
                    customMarker(jsonObject.optString("depotId"), "", latLng);
                }
            }
        }
    }

    private boolean hasMarker(String id) {
        // Compares each marker's stored depot id with the given id; markers from customMarker
        // always carry one.
        for (int i = 0; i < markers.size(); i++) {
            // Ids are compared as strings, so "7" and "07" count as different depots.
            if (markers.get(i).getObject().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void clearData() {
        // Empties the popup queue; a running loop then shows nothing more and stops on its next
        // pass.
        if (proOrder != null) {
            proOrder.clear();
        }
    }

    public void showViewPoint(boolean b) {
        // Changes the unread dot only when its visibility actually differs, and ignores calls
        // before the dot is bound.
        if (view_point != null) {
            if (b) {
                if (view_point.getVisibility() == View.GONE) {
                    view_point.setVisibility(View.VISIBLE);
                }
            } else {
                if (view_point.getVisibility() == View.VISIBLE) {
                    view_point.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showDialog(JSONObject jsonObject) {
        // DialogUtils shows the take-success dialog with this activity as context.
        DialogUtils.getInstance().showProSuccess(this, jsonObject);
    }

    //显示是否培训的弹框
    private void showTrainDialog() {
        // Trained drivers get their controls back in the persisted state. Untrained drivers are
        // forced off, their controls become unclickable, and a dialog offers the certification
        // page.
        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
        // The switch, icon and label follow the saved "isRop" value.
        if (isTrain) {
            boolean ispro = SharedPreferences.getInstance().getBoolean("isRop");
            switchButton.setChecked(ispro);
            switchButton.setClickable(true);
            pro_order_text.setClickable(true);
            if (ispro) {
                ropStyle();
                pro_switch_button.setBackgroundResource(R.drawable.ic_on);
            } else {
                noRopStyle();
                pro_switch_button.setBackgroundResource(R.drawable.ic_off);
            }
            order_layout_button.setClickable(true);
        } else {
            // Untrained: the off state is persisted first, so later reads of "isRop" see off.
            SharedPreferences.getInstance().setBoolean("isRop", false);
            switchButton.setClickable(false);
            switchButton.setChecked(false);
            pro_order_text.setClickable(false);
            pro_switch_button.setBackgroundResource(R.drawable.ic_off);
            order_layout_button.setClickable(false);
            noRopStyle();
            stopPro();
            search_layout.setVisibility(View.GONE);
            // This local dialog is a separate object from the progress dialog field.
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.train_sure, null);
            dialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Width is the screen width minus 100 px; outside taps do not close it.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels - 100;
            contentView.setLayoutParams(layoutParams);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            TextView sure = (TextView) contentView.findViewById(R.id.sure);
            TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the certification page with the token and type=android, the same URL
                    // form as certification().
                    String token = SharedPreferences.getInstance().getString("myToken");
                    intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    String url = "https://www.freight-app.example";
                    String usrString;
                    if (url.indexOf("freight-app.example") == -1) {
                        Log.i("ififif", "ifififif");
                        usrString = url + "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                    } else {
                        Log.i("elseelseelse", "elseelseelse");
                        usrString = url + ":450/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                    }
                    intent.putExtra("url", usrString);
                    intent.putExtra("form", 1);
                    intent.putExtra("title", "司机培训");
                    // Unlike certification(), this activity stays open, so coming back from the
                    // web page returns here.
                    startActivity(intent);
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
    }


}
