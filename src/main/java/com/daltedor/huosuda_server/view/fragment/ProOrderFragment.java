/*
 * Runs a driver's home screen for grabbing transport orders, shown either as a paged list or as a
 * map with depot markers; the stored "homeModel" value picks the mode (0 list, 1 map). The
 * order-taking switch stores "isRop" and calls startPro or stopPro, which start or cancel the
 * heartbeat and then either reload the list through getData or, on the map, fetch pending orders
 * through isReceivedPush. Pushed orders arrive through setPushData: in list mode they go to the
 * head of data, and in map mode they are queued in proOrder, which getProView drains on one
 * background thread, showing one card every 11 seconds. The card button calls getOrderInfo, which
 * opens a business or consumer detail sheet whose confirm button grabs the order through postPro
 * and records it through setRopCache. Training, deposit and trial values kept in preferences
 * decide, in setProPossibleView, which prompt is shown and whether order taking is forced off.
 */
package com.daltedor.huosuda_server.view.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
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
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.BannerImageLoader;
import com.daltedor.huosuda_server.adapter.HomeOrderAdapter;
import com.daltedor.huosuda_server.bean.TransportRequestBody;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.BitmapUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.FirstUserUtil;
import com.daltedor.huosuda_server.utils.OrderDataUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.SoundPlayUtils;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.daltedor.huosuda_server.utils.VersionUpdateUtils;
import com.daltedor.huosuda_server.view.CustomProgressDialog;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.LoginActivity;
import com.daltedor.huosuda_server.view.MessageCenterActivity;
import com.daltedor.huosuda_server.view.MyInsuranceActivity;
import com.daltedor.huosuda_server.view.NewTaskActivity;
import com.daltedor.huosuda_server.view.PayDepositActivity;
import com.daltedor.huosuda_server.view.PerfectInformationActivity;
import com.daltedor.huosuda_server.view.ShareActivity;
import com.daltedor.huosuda_server.view.WebViewActivity;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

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

public class ProOrderFragment extends SupportMapFragment implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener, AMap.OnMarkerClickListener, XListView.IXListViewListener {
    private static final String TAG = "ProOrderFragment";

    /**
     * Bundle key under which newInstance stores the single string argument and onAttach reads it
     * back.
     */
    private static String ARG_PARAM = "param_key";

    /**
     * Runs the card loop built in getProView. With a single worker thread, a loop submitted while
     * another is still running waits in the queue until the first returns, so no two card loops
     * run at the same time.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Set in onAttach. Every view in this class is looked up through this activity, not through
     * the fragment's root view, so those lookups rely on the fragment layout already sitting in
     * the activity's window.
     */
    private Activity mActivity;
    private String mParam;

    /**
     * 数据相关
     */
    private Map<String, List<Long>> map;  //轮询推单机制做缓存

    /**
     * Public static handle to the last instance that reached onActivityCreated. It is assigned
     * there and never cleared in this class.
     */
    public static ProOrderFragment instance = null;

    /**
     * Taken from the inflated layout in initMapView. Its lifecycle calls are forwarded by hand in
     * onPause, onResume, onSaveInstanceState and onDestroyView, so initMapView must run before any
     * of these.
     */
    private MapView mMapView = null;
    private AMap aMap = null;
    /**
     * Marker pinned to the screen centre once the map has loaded. It carries no object, so
     * onMarkerClick reads an empty id for it and ignores the tap.
     */
    private Marker screenMarker = null;
    private ImageView close_task;

    private User mUser;


    /**
     * 布局相关
     */

    private View rop_layout;

    /**
     * List-mode container. setMenuClickView shows it and hides the map view, or the other way
     * round.
     */
    private View homeList;

    /**
     * Close icon on the map order card; its click hides rop_layout.
     */
    private ImageView close_transport;
    private ImageView list_approve_img;
    private ImageView approve_img;
    private View view_point;

    /**
     * Button on the map card that opens the detail sheet for transport_id at priceValue.
     */
    private Button rop_order;
    private TextView text_label;
    private TextView btn_new_task;
    private TextView label;
    private TextView list_label;
    private ImageView pro_lable_task;
    private TextView list_type;
    private TextView type;
    private TextView list_text_label;
    private TextView deliver_time;   // 弹窗里配送时间
    private ImageView pro_lable;
    private TextView date;
    private TextView price;
    private TextView lineName;
    private TextView transport;
    private LinearLayout lineName_layout;
    /**
     * Banner that asks a list-mode user to pay a deposit or get certified. The click handler reads
     * list_type's text to decide which one.
     */
    public View list_approve_layout;
    private View approve_layout;

    private LinearLayout start_address_layout;
    private LinearLayout end_address_layout;
    private LinearLayout twoc_time_layout;
    private LinearLayout deliver_time_layout;
    private LinearLayout date_layout;
    private TextView start_address;
    private TextView end_address;
    private TextView twoc_time;
    private Button btn_location;
    private ImageView type_img;
    private TextView pro_order_text;

    //2c相关
    private String transport_id;
    /**
     * Price of the order currently shown on the map card, parsed in getProView. getOrderInfo
     * passes it on as the fallback price when the detail reply carries no price.
     */
    private double priceValue;

    /**
     * 接单列表
     */
    private List<Object> images = new ArrayList<>();

    /**
     * Reverse-geocodes the camera target each time the camera stops moving. Results arrive in
     * onRegeocodeSearched.
     */
    private GeocodeSearch geocodeSearch = null;

    private View list_nodata;
    private XListView order_list;
    private HomeOrderAdapter mAdapter;
    /**
     * Page number the next getData request asks for. onRefresh and clickLoadData reset it to 1,
     * and getData's reply moves it past the page just answered when more pages remain.
     */
    private int page = 1;
    /**
     * Rows asked for per page. A reply with fewer rows than this also turns load-more off.
     */
    private int pageSize = 20;
    private RelativeLayout list;
    private RelativeLayout map_model;

    private ImageView list_img;
    private TextView list_text;
    private ImageView map_model_img;
    private TextView map_model_text;

    private Button model; // 地图/列表模式切换



    //2B端推单数据
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Queue of order JSON objects for the map card. setPushData and getEntrepotOrderList insert at
     * index 0, isReceivedPush appends, and the card loop always shows and then removes index 0, so
     * the newest pushed order is shown first.
     */
    private volatile List<JSONObject> proOrder = new ArrayList<>();  //是否在播报中的集合
    /**
     * Formats money with two decimals and a dot separator whatever the device locale, e.g. 12.5
     * becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * Depot marker the user tapped last. It is removed when the depot check reports that no orders
     * are left at that depot.
     */
    private Marker mClickMarker;  //点击配货点单

    /**
     * Highlighted marker for the order on the card. customMarkerClick replaces it each time, and
     * removeDepotMarker and every pass of the card loop remove it.
     */
    private Marker mMarker;  // 点击推单

    /**
     * True when the queue was empty before new orders were added. Only then is a new card loop
     * started, because a loop that is already running picks up the added items on its next pass.
     */
    private boolean proDateSize = false;

    /**
     * Loop condition of the card loop. stopPro sets it false, the loop sets it false itself once
     * the queue is empty, and it is set true just before every getProView call.
     */
    private volatile boolean isMessage = true;

    /**
     * Depot markers made by customMarker. hasMarker searches them by their object id, and
     * removeDepotMarker removes and forgets them all.
     */
    private ArrayList<Marker> markers = new ArrayList<>();

    private Button btn_message;

    /**
     * 防抖动处理
     */
    private boolean firstClick = false;
    /**
     * Order id of the last getOrderInfo call; the sheet's confirm button grabs this id. Together
     * with firstClick it stops a second detail request for the same order while one is still in
     * flight.
     */
    private String clickTranckId = "";


    /**
     * Detail sheet currently built. Each showRobOrderInfo call replaces it, and sure, cancel and
     * result always point at the controls of the newest sheet.
     */
    private Dialog bottomDialog;
    private TextView result;
    private Button sure;
    private Button cancel;
    /**
     * Copied from transportTemp by showRobOrderInfo only. robSureSetView branches on "1" and "0",
     * so after a consumer sheet it still holds the value from the last business sheet.
     */
    private String isAssign;
    /**
     * Result object of the last successful detail request.
     */
    private JSONObject order;

    /**
     * Deposit amount passed to the payment screen. It stays "298" until a deposit-info reply in
     * getPayDeposit overwrites it.
     */
    private String depositMoney = "298";
    private String actualDepositMoney = "298";

    /**
     * Intent shared by several handlers; each one overwrites it before use.
     */
    private Intent intent = null;
    /**
     * Read from the "sound" preference on every push in setPushData; decides whether a new order
     * plays sound 1.
     */
    private boolean sound = false;  // 是否播报推单提示音

    /**
     * Window for the click guard in onClick. A click at 0 ms is handled, one at 1500 ms is
     * dropped, and one at 2100 ms is handled, because dropped clicks do not move lastClickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    /**
     * Shows rop_layout and hides it again on a timer. It is created only after initView returns,
     * so stopPro and setMenuClickView, which initView reaches through initDefaultView, can find it
     * null, which is why they check for null.
     */
    private HideControl hideControl;

    /**
     * Progress dialog shown while postPro waits for the server; created in initDefaultView.
     */
    private CustomProgressDialog dialog;

    /**
     * Public no-argument constructor that the framework uses to recreate the fragment.
     */
    public ProOrderFragment() {

    }

    /**
     * Stores param1 in the arguments. onAttach reads the arguments without a null check, so the
     * fragment has to be created through this factory.
     */
    public static ProOrderFragment newInstance(String param1) {
        ProOrderFragment fragment = new ProOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Inflates fragment_pro_order instead of the map fragment's own view. The map used here is the
     * MapView with id map inside this layout, which initMapView finds through the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_pro_order, container, false);
    }

    /**
     * Keeps the host activity and reads the argument stored by newInstance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mParam = getArguments().getString(ARG_PARAM);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Order matters here: sounds are loaded, the map is set up, instance is published, views are
     * bound, and only then is hideControl built around rop_layout, which initView has just found.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SoundPlayUtils.init(mActivity);

        initMapView(savedInstanceState);

        instance = this;
        initView();
        hideControl = new HideControl(rop_layout);

        // 截止时间前显示首页活动弹窗
        long sysTime = System.currentTimeMillis();
        Log.i("sysTime", sysTime + "，1564588799000");
        if (sysTime < 1566748800000L) {
            DialogUtils.getInstance().showAdView(mActivity);
        }
    }


    /**
     * Binds every view through the activity and wires the click handlers. homeModel is reset to 0
     * first, so the screen always opens in list mode whatever mode was used last, and
     * initDefaultView reads that 0 back.
     */
    private void initView() {

        SharedPreferences.getInstance().setInt("homeModel", 0);

        close_transport = (ImageView) mActivity.findViewById(R.id.close_transport);
        list_approve_img = (ImageView) mActivity.findViewById(R.id.list_approve_img);
        approve_img = (ImageView) mActivity.findViewById(R.id.approve_img);

        view_point = mActivity.findViewById(R.id.view_point);

        rop_order = (Button) mActivity.findViewById(R.id.rop_order);

        text_label = (TextView) mActivity.findViewById(R.id.text_label);
        btn_new_task = (TextView) mActivity.findViewById(R.id.btn_new_task);

        label = (TextView) mActivity.findViewById(R.id.label);
        list_label = (TextView) mActivity.findViewById(R.id.list_label);

        type = (TextView) mActivity.findViewById(R.id.type);
        list_type = (TextView) mActivity.findViewById(R.id.list_type);

        deliver_time = (TextView) mActivity.findViewById(R.id.deliver_time);  // 弹窗配送时间

        list_text_label = (TextView) mActivity.findViewById(R.id.list_text_label);
        pro_lable = (ImageView) mActivity.findViewById(R.id.pro_lable);
        date = (TextView) mActivity.findViewById(R.id.date);
        price = (TextView) mActivity.findViewById(R.id.price);
        lineName = (TextView) mActivity.findViewById(R.id.lineName);
        transport = (TextView) mActivity.findViewById(R.id.transport);

        rop_layout = mActivity.findViewById(R.id.rop_layout);
        list_nodata = mActivity.findViewById(R.id.list_nodata);

        approve_layout = mActivity.findViewById(R.id.approve_layout);    // 弹窗布局
        list_approve_layout = mActivity.findViewById(R.id.list_approve_layout);   // 列表布局

        start_address_layout = (LinearLayout) mActivity.findViewById(R.id.start_address_layout);
        end_address_layout = (LinearLayout) mActivity.findViewById(R.id.end_address_layout);
        twoc_time_layout = (LinearLayout) mActivity.findViewById(R.id.twoc_time_layout);
        deliver_time_layout = (LinearLayout) mActivity.findViewById(R.id.twoc_deliver_time_layout);
        date_layout = (LinearLayout) mActivity.findViewById(R.id.twoc_date_layout);
        lineName_layout = (LinearLayout) mActivity.findViewById(R.id.twoc_lineName_layout);
        start_address = (TextView) mActivity.findViewById(R.id.start_address);
        end_address = (TextView) mActivity.findViewById(R.id.end_address);
        twoc_time = (TextView) mActivity.findViewById(R.id.twoc_time);
        btn_location = (Button) mActivity.findViewById(R.id.btn_location);
        type_img = (ImageView) mActivity.findViewById(R.id.type_img);
        pro_order_text = (TextView) mActivity.findViewById(R.id.pro_order_text);


        list = (RelativeLayout) mActivity.findViewById(R.id.list);
        map_model = (RelativeLayout) mActivity.findViewById(R.id.map_model);

        map_model_img = (ImageView) mActivity.findViewById(R.id.map_model_img);
        list_img = (ImageView) mActivity.findViewById(R.id.list_img);
        list_text = (TextView) mActivity.findViewById(R.id.list_text);
        map_model_text = (TextView) mActivity.findViewById(R.id.map_model_text);

        model = (Button) mActivity.findViewById(R.id.model);

        model.setOnClickListener(this);
        close_transport.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        btn_new_task.setOnClickListener(this);

        rop_order.setOnClickListener(this);

        list.setOnClickListener(this);
        map_model.setOnClickListener(this);

        // 列表
        homeList = mActivity.findViewById(R.id.homeList);
        list_nodata = mActivity.findViewById(R.id.list_nodata);
        order_list = (XListView) mActivity.findViewById(R.id.order_list);
        pro_order_text = (TextView) mActivity.findViewById(R.id.pro_order_text);
        type_img = (ImageView) mActivity.findViewById(R.id.type_img);

        // Pull-to-refresh is on. Load-more stays off until a getData reply finds more pages than
        // the one just loaded.
        order_list.setPullRefreshEnable(true);
        order_list.setPullLoadEnable(false);
        order_list.setXListViewListener(this);
        order_list.setAutoLoadEnable(false);
        order_list.setRefreshTime(TimeUtil.getInstance().getTime());
        // The adapter shares the data list itself, so a change to data followed by
        // notifyDataSetChanged is enough to redraw the list.
        mAdapter = new HomeOrderAdapter(mActivity, data);
        order_list.setAdapter(mAdapter);

        btn_message = (Button) mActivity.findViewById(R.id.btn_message);

        btn_message.setOnClickListener(this);

        approve_layout.setOnClickListener(this);
        list_approve_layout.setOnClickListener(this);

        //检测更新
        VersionUpdateUtils.getInstance(mActivity.getPackageManager(), mActivity, mActivity.getPackageName()).checkUpdate();

        // The banner is set up before initDefaultView, which may start network loads and open
        // dialogs.
        initBannerView();
        initDefaultView();
    }

    /**
     * Applies the saved mode, draws the deposit and training prompts, then sets the switch. A
     * logged-in user first goes through showTrainDialog, which can force isRop off, and the stored
     * isRop then picks startPro or stopPro. A logged-out user gets startPro with whatever token is
     * stored and the idle label.
     */
    private void initDefaultView() {


        // 按保存的首页模式初始化视图
        setMenuClickView(SharedPreferences.getInstance().getInt("homeModel"));

        // 默认视图
        setProPossibleView();

        dialog = new CustomProgressDialog(mActivity, "", R.drawable.frame);


        boolean hasLogin = UserInfo.getInstance().hasLogin();
        // Shows the first-use guide anchored on the switch text and on the order tab of
        // HomeTableActivity.instance, so that activity's static instance must already be set.
        FirstUserUtil.getInstance().show(getActivity(), pro_order_text, HomeTableActivity.instance.bottomNavigationView.findViewById(R.id.order), R.layout.view_guide_simple, R.layout.view_guide_simple_v1);
        if (hasLogin) {
            showTrainDialog();
            boolean isRop = SharedPreferences.getInstance().getBoolean("isRop");
            if (isRop) {
                startPro();  // 开启心跳，开启接单
                ropStyle();
            } else {
                noRopStyle();
                stopPro();  // 停止心跳，关闭接单
            }
        } else {
            startPro();
            noRopStyle();
        }

        // Returns true for every event, so the text view consumes all touches and only ACTION_UP
        // inside touchProText acts on them.
        pro_order_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProText(event);
                return true;
            }
        });

        // Red dot on the message button follows the stored "message" flag.
        boolean point = SharedPreferences.getInstance().getBoolean("message");
        if (view_point != null) {
            if (point) {
                view_point.setVisibility(View.VISIBLE);
            } else {
                view_point.setVisibility(View.GONE);
            }
        }

    }


    /**
     * On ACTION_UP, checks the gates in order: login, deposit, training, fleet role, and only then
     * flips the switch. Each gate that fails opens the matching screen or dialog and returns
     * without touching isRop. A missing or empty cached user skips the role check and goes
     * straight to the toggle.
     */
    private boolean touchProText(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                boolean hasLogin = UserInfo.getInstance().hasLogin();
                if (!hasLogin) {  // 没有登录
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                    return false;
                } else {  // 已经登录
                    // When hasDepoisted() returns true, the deposit dialog opens with the stored
                    // "deposited" code and the toggle is skipped.
                    if (UserInfo.getInstance().hasDepoisted()) {
                        int deposited = SharedPreferences.getInstance().getInt("deposited");// 0 没有交押金 1 已交押金 2 补交押金
                        showNoDeposited(deposited);
                        return false;
                    } else {
                        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
                        if (!isTrain) {
                            showTrainDialog();
                            return false;
                        }
                    }
                }
                String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
                Log.d("cacheUser", cacheUser);
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(cacheUser)) {
                    mUser = gson.fromJson(cacheUser, User.class);
                    String user_class = mUser.getDriverClass();
                    String userType = mUser.getDriverType();
                    if (user_class != null) {
                        // An ordinary member of a company or team cannot grab orders. For example,
                        // driverClass "normal" with driverType "team" shows the prompt and forces
                        // isRop off, the idle label and stopPro.
                        if ((user_class.equals("normal") && ("company".equals(userType))) || (user_class.equals("normal") && ("team".equals(userType)))) {
                            Prompt.show("您不能抢单,由车队长统一指派");
                            SharedPreferences.getInstance().setBoolean("isRop", false);
                            noRopStyle();
                            stopPro();  // 停止心跳，关闭接单
                            return true;
                        }
                    }
                }
                switchButtonClickText();
                return true;
            default:
                break;

        }
        return true;
    }


    /**
     * The label text is the state this reads: "开始接单" turns order taking on, and any other text
     * turns it off. ropStyle and noRopStyle must therefore keep setting exactly these labels.
     */
    private void switchButtonClickText() {
        if (pro_order_text.getText().toString().equals("开始接单")) {
            SharedPreferences.getInstance().setBoolean("isRop", true);
            startPro();  // 开启心跳，开启接单
            ropStyle();
        } else {
            SharedPreferences.getInstance().setBoolean("isRop", false);
            noRopStyle();
            stopPro();  // 停止心跳，关闭接单
        }
        pro_order_text.setClickable(true);
    }


    /**
     * Centred, non-cancelable dialog whose text depends on the cached user. A personal driver
     * always gets the trial-ended text. Other drivers get the pay text for code 0 and the top-up
     * text for any other code. Confirm fetches the amount through getPayDeposit.
     */
    public void showNoDeposited(int deposited) {
        final Dialog dialogs = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.deposited_sure, null);
        dialogs.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Dialog content is the screen width minus 100 pixels.
        layoutParams.width = mActivity.getResources().getDisplayMetrics().widthPixels - 100;
        contentView.setLayoutParams(layoutParams);
        dialogs.getWindow().setGravity(Gravity.CENTER);
        dialogs.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialogs.setCanceledOnTouchOutside(false);

        dialogs.show();

        TextView content = (TextView) contentView.findViewById(R.id.content);

        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Log.d("cacheUser", cacheUser);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(cacheUser)) {
            mUser = gson.fromJson(cacheUser, User.class);
            if (mUser.getDriverType().equals("personal")) {
                content.setText("您已结束试用,交纳押金后可继续抢单,去交押金");
            } else {
                if (deposited == 0) {
                    content.setText("缴纳押金后车队司机可抢单,去交押金");
                } else {
                    content.setText("车队人数已超过上限，请补交押金!");
                }
            }
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPayDeposit();
                dialogs.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
            }
        });
    }

    /**
     * Two fixed images are loaded, so the auto-play branch is the one taken. In the click handler,
     * position 1 is treated as logged in and opens the DialogUtils view for anyone, while a
     * logged-out user tapping any other position is sent to login.
     */
    private void initBannerView() {
        Banner banner = (Banner) mActivity.findViewById(R.id.banner);
        banner.setBannerStyle(0);
        banner.setImageLoader(new BannerImageLoader());
        images.clear();
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner4);

        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setIndicatorGravity(6);
        if (images.size() > 1) {
            banner.isAutoPlay(true);
            banner.setViewPagerIsScroll(true);
            banner.setDelayTime(3000);
        } else {
            banner.isAutoPlay(false);
            banner.setViewPagerIsScroll(false);
            banner.setDelayTime(999999999);
        }
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = null;
                boolean hasLogin = UserInfo.getInstance().hasLogin();
                if (position == 1) {
                    hasLogin = true;
                }
                if (hasLogin) {
                    switch (position) {
                        case 0:
                            intent = new Intent(mActivity, ShareActivity.class);
                            break;
                        case 1:

                            DialogUtils.getInstance().goView(mActivity);
                            break;
                        case 2:
                            intent = new Intent(mActivity, MyInsuranceActivity.class);
                        default:
                            break;
                    }
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                }

                if (intent != null) {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                }

            }
        });

    }

    /**
     * Points the camera at the stored location at zoom 11. When either stored coordinate is
     * exactly 0.0, it uses a fixed fallback point at zoom 3, much farther out. The map listeners
     * and the geocoder are registered here, so this must run before the map is used.
     */
    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) mActivity.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        geocodeSearch = new GeocodeSearch(mActivity);
        geocodeSearch.setOnGeocodeSearchListener(this);
        if (App.getInstance().mLatitude != 0.0 && App.getInstance().mLongitude != 0.0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 11f));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.237886, 108.967636), 3f));
        }
    }

    /**
     * Asks for the page already advanced by the previous reply. onLoad stops the footer spinner at
     * once, before the reply arrives.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        getData();
        onLoad();

    }

    /**
     * Empties the list and starts over from page 1. The refresh time shown under the header is
     * updated right away.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();

        onLoad();
        order_list.setRefreshTime(TimeUtil.getInstance().getTime());

        mAdapter.notifyDataSetChanged();

    }


    /**
     * Ends both the pull-to-refresh header and the load-more footer animations.
     */
    private void onLoad() {
        order_list.stopRefresh();
        order_list.stopLoadMore();
    }


    /**
     * Copies page before the request so the reply works with the page that was actually asked for,
     * even if page changes in between.
     */
    private void getData() {
        final int requestPage = page;
        HashMap map = getParams();
        OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/trunkCenter/transport/robbed/list")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<Object>() {

                    @Override
                    public void onSuccess(final Response<Object> response) {
                        final Gson gson = new Gson();
                        try {
                            // The body is turned back into JSON through Gson. A missing errcode
                            // counts as -1 and takes the error branch, which shows the server's
                            // message.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject object = jsonObject.optJSONObject("result");
                                int total = object.optInt("total");
                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                // The page count is rounded up after formatting to two decimals.
                                // For example, total 45 gives 45/20 = 2.25, then "2.25", then 3
                                // pages, so a reply for page 1 moves page to 2 and turns load-more
                                // on. Total 0 gives 0 pages and turns load-more off.
                                int totalPage = (int) Math.ceil(Double.valueOf(df.format((float) total / pageSize)));
                                // page is moved past the requested page as soon as the answer
                                // arrives, so the next load-more request asks for the following page.
                                if (requestPage < totalPage) {
                                    page = requestPage + 1;
                                    order_list.setPullLoadEnable(true);
                                } else {
                                    order_list.setPullLoadEnable(false);
                                }
                                JSONArray array = object.optJSONArray("rows");
                                // A missing rows array and an empty one both switch to the no-data
                                // view.
                                if (array == null) {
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
                                        if (count < pageSize) {
                                            order_list.setPullLoadEnable(false);
                                        }
                                        if (page == 1) {
                                            data.clear();
                                        }
                                        //去重
                                        if (data.size() == 0) {
                                            for (int i = 0; i < count; i++) {
                                                Log.i("setView", array.get(i).toString());
                                                data.add(array.optJSONObject(i));
                                            }
                                        } else {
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
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a missing result object, is only logged
                            // and the list stays as it was.
                            Log.i("exception", "exception: " + e.getMessage());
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
     * Builds the list request body. The token is sent only when the user is logged in and order
     * taking is on. usualRunArea joins province, city and district with commas, e.g. "P,C,D", and
     * is sent as an empty string when any of the three is empty.
     */
    private HashMap getParams() {
        HashMap map = new HashMap();

        boolean isRop = SharedPreferences.getInstance().getBoolean("isRop");
        if (UserInfo.getInstance().hasLogin() && isRop) {
            map.put("token", SharedPreferences.getInstance().getString("myToken"));
        }
        map.put("pageNum", page);
        map.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(App.getInstance().mProvince) && !TextUtils.isEmpty(App.getInstance().mCity) && !TextUtils.isEmpty(App.getInstance().mDistrice)) {
            map.put("usualRunArea", App.getInstance().mProvince + "," + App.getInstance().mCity + "," + App.getInstance().mDistrice);
        } else {
            map.put("usualRunArea", "");
        }
        return map;

    }


    /**
     * Every click handled here, including the sheet's confirm and cancel buttons, shares one
     * lastClickTime. So a cancel tapped within 2 seconds of the click that opened the sheet is
     * dropped.
     */
    @Override
    public void onClick(View view) {

        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
        } else {
            lastClickTime = System.currentTimeMillis();
            int viewId = view.getId();
            switch (viewId) {
                case R.id.close_transport: {
                    rop_layout.setVisibility(View.GONE);

                    break;
                }
                case R.id.cancel: {   // 关闭订单弹窗
                    bottomDialog.dismiss();
                    break;
                }
                // clickTranckId is the order whose sheet was opened last, set in getOrderInfo.
                case R.id.sure: {// 确认抢单
                    postPro(clickTranckId);
                    break;
                }
                case R.id.rop_order: {   // 查看订单详情
                    // Opens details for the order currently on the map card.
                    getOrderInfo(transport_id, priceValue);
                    break;
                }
                case R.id.btn_location: {//坐标定位
                    // With a stored location, the camera moves there at zoom 15. Otherwise
                    // location() checks GPS and the permission and asks the user to fix whichever
                    // is missing.
                    if (App.getInstance().mLatitude != 0.0 && App.getInstance().mLongitude != 0.0) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 15f));
                    } else {
                        location();
                    }
                    break;
                }
                case R.id.btn_new_task: {//新人任务
                    Intent intent = new Intent(mActivity, NewTaskActivity.class);
                    startActivity(intent);

                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                    break;
                }
                case R.id.approve_layout: {
                    // The banner's action text decides the target: the pay label leads to deposit
                    // payment, and any other text leads to the training page.
                    String type_text = type.getText().toString();
                    if (type_text.equals("去交押金>>")) {
                        getPayDeposit();
                    } else {
                        certification();
                    }
                    break;
                }
                case R.id.list_approve_layout: {
                    String type_text = list_type.getText().toString();
                    if (type_text.equals("去交押金>>")) {
                        getPayDeposit();
                    } else {
                        certification();
                    }
                    break;
                }
                case R.id.btn_message: {// 消息中心
                    boolean hasLogin = UserInfo.getInstance().hasLogin();
                    if (!hasLogin) {  // 没有登录
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                        break;
                    }

                    // Opening the message centre clears the red dot and the stored flag together,
                    // so they stay in step.
                    if (view_point != null) {
                        if (view_point.getVisibility() == View.VISIBLE) {
                            view_point.setVisibility(View.GONE);
                            SharedPreferences.getInstance().setBoolean("message", false);
                        }
                    }
                    Intent intent = new Intent(mActivity, MessageCenterActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);

                    break;
                }
                case R.id.model: {// 地图/列表模式切换
                    // Toggles between the two modes using the stored value rather than what is on
                    // screen.
                    int modelValue = SharedPreferences.getInstance().getInt("homeModel");
                    if (modelValue == 1) {
                        setMenuClickView(0);
                        model.setBackgroundResource(R.drawable.menu_ic_service_normal);
                    } else {
                        setMenuClickView(1);
                        model.setBackgroundResource(R.drawable.menu_ic_service_light);
                    }

                    break;
                }
                case R.id.map_model: {// 地图模式
                    setMenuClickView(1);
                    break;
                }
                case R.id.list: {// 列表模式
                    setMenuClickView(0);
                    break;
                }
            }
        }


    }

    /**
     * Switches the screen between list (0) and map (any other value) and stores the choice. List
     * mode also empties the card queue, which makes a running card loop stop at its next pass, and
     * hides the card. Both paths then redraw the prompts and restart or stop order taking
     * according to isRop.
     */
    private void setMenuClickView(int type) {
        if (type == 0) {   //列表模式
            proOrder.clear();
            if (hideControl != null) {
                hideControl.endHideTimer();
                hideControl.hideView();
            }
            model.setBackgroundResource(R.drawable.menu_ic_service_normal);
            approve_layout.setVisibility(View.GONE);
            SharedPreferences.getInstance().setInt("homeModel", 0);

            list_text.setTextColor(getResources().getColor(R.color.price));
            map_model_text.setTextColor(getResources().getColor(R.color.login_view_click));

            list_img.setVisibility(View.VISIBLE);
            map_model_img.setVisibility(View.INVISIBLE);

            //列表模式
            homeList.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            btn_location.setVisibility(View.GONE);

        } else {
            // 地图模式

            model.setBackgroundResource(R.drawable.menu_ic_service_light);
            SharedPreferences.getInstance().setInt("homeModel", 1);

            list_text.setTextColor(getResources().getColor(R.color.login_view_click));
            map_model_text.setTextColor(getResources().getColor(R.color.price));

            list_img.setVisibility(View.INVISIBLE);
            map_model_img.setVisibility(View.VISIBLE);

            homeList.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);
            btn_location.setVisibility(View.VISIBLE);

        }
        setProPossibleView();
        boolean isRop = SharedPreferences.getInstance().getBoolean("isRop");
        if (isRop) {
            startPro();
        } else {
            stopPro();
        }
    }


    /**
     * Redraws the deposit and trial prompt for the current mode, using the training flag, the
     * deposit code (0 none, 1 paid, 2 top-up owed) and homeModel.
     */
    public void setProPossibleView() {
        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
        // 是否考培训  true 考过培训

        int deposited = SharedPreferences.getInstance().getInt("deposited");
        // 0 没有交押金 1 已交押金 2 补交押金

        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        // 0 列表模式 1 地图模式

        Log.i("deposited", deposited + "");
        // A value of 0 means list mode; any other value means map mode.
        if (homeModel == 0) {
            //列表模式
            listPossibleView(isTrain, deposited);
        } else {// 地图模式
            mapPossibleView(isTrain, deposited);
        }

    }


    /**
     * Acts only when the user is trained and a cached user exists; otherwise nothing changes. A
     * personal driver with code 0 is blocked once runNum reaches 7 or depositNum is above 0:
     * runNum 7 with depositNum 0 is blocked, runNum 6 with depositNum 0 is not. A fleet driver
     * with code 0 or 2 is always forced off; a leader sees the pay prompt, while for a member the
     * banner stays hidden. In this list variant the switch text stays enabled in every case.
     */
    private void listPossibleView(boolean isTrain, int deposited) {
        if (isTrain) { // 是否考过培训
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                if (mUser.getDriverType().equals("personal")) {
                    if (deposited == 0) {
                        int runNum = SharedPreferences.getInstance().getInt("runNum");
                        int depositNum = SharedPreferences.getInstance().getInt("depositNum");
                        if (runNum >= 7 || depositNum > 0) { // 个人A 试用期到限制
                            SharedPreferences.getInstance().setBoolean("isRop", false);
                            pro_order_text.setEnabled(true);
                            stopPro();  // 停止心跳，关闭接单
                            list_approve_layout.setVisibility(View.VISIBLE);
                            list_approve_img.setImageResource(R.drawable.ic_cash);
                            list_text_label.setText("您已结束试用,交纳押金后可继续抢单,");
                            list_type.setText("去交押金>>");
                            list_label.setVisibility(View.GONE);
                        } else {
                            pro_order_text.setEnabled(true);
                            list_approve_layout.setVisibility(View.GONE);
                        }
                    } else {// 个人A 交过押金啦
                        pro_order_text.setEnabled(true);
                        list_approve_layout.setVisibility(View.GONE);
                    }
                } else {  // 个人B
                    // Codes 0 and 2 both block a fleet driver. The leader's text tells which one
                    // applies.
                    if (deposited == 0 || deposited == 2) { // 未交押金、补交押金
                        SharedPreferences.getInstance().setBoolean("isRop", false);
                        stopPro();
                        if (mUser.getDriverClass().equals("leader")) {  // 对于车队长来说
                            pro_order_text.setEnabled(true);
                            list_approve_layout.setVisibility(View.VISIBLE);
                            list_approve_img.setImageResource(R.drawable.ic_cash);
                            if (deposited == 0) { //为交押金
                                list_text_label.setText("缴纳押金后车队司机可抢单,");
                            } else {
                                list_text_label.setText("车队人数已超过上限，请补交押金,");
                            }
                            list_type.setText("去交押金>>");
                            list_label.setVisibility(View.GONE);
                        } else {  // 普通成员
                            pro_order_text.setEnabled(true);
                            list_approve_layout.setVisibility(View.GONE);
                            list_approve_img.setImageResource(R.drawable.ic_cash);
                            list_text_label.setText("未缴纳押金，车队长缴纳押金后统统指派");
                            list_type.setVisibility(View.GONE);
                            list_label.setVisibility(View.GONE);
                        }
                    } else {
                        pro_order_text.setEnabled(true);
                        list_approve_layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Same rules as listPossibleView, applied to the map banner. Here a blocked personal driver
     * and a blocked fleet leader also get a disabled switch, while a fleet member's switch stays
     * enabled.
     */
    private void mapPossibleView(boolean isTrain, int deposited) {
        if (isTrain) {

            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                mUser = gson.fromJson(cacheUser, User.class);
                if (mUser.getDriverType().equals("personal")) {
                    if (deposited == 0) {
                        int runNum = SharedPreferences.getInstance().getInt("runNum");
                        int depositNum = SharedPreferences.getInstance().getInt("depositNum");
                        if (runNum >= 7 || depositNum > 0) { // 个人A 试用期到限制
                            SharedPreferences.getInstance().setBoolean("isRop", false);
                            stopPro();  // 停止心跳，关闭接单
                            pro_order_text.setEnabled(false);
                            approve_layout.setVisibility(View.VISIBLE);
                            approve_img.setImageResource(R.drawable.ic_cash);
                            text_label.setText("您已结束试用,交纳押金后可继续抢单,");
                            type.setText("去交押金>>");
                            label.setVisibility(View.GONE);
                        } else {
                            pro_order_text.setEnabled(true);
                            approve_layout.setVisibility(View.GONE);
                        }
                    } else {// 个人A 交过押金啦
                        pro_order_text.setEnabled(true);
                        approve_layout.setVisibility(View.GONE);
                    }
                } else {  // 个人B
                    if (deposited == 0 || deposited == 2) { // 未交押金、补交押金，
                        SharedPreferences.getInstance().setBoolean("isRop", false);
                        stopPro();  // 停止心跳，关闭接单
                        if (mUser.getDriverClass().equals("leader")) {  // 对于车队长来说
                            pro_order_text.setEnabled(false);
                            approve_layout.setVisibility(View.VISIBLE);
                            approve_img.setImageResource(R.drawable.ic_cash);
                            if (deposited == 0) { //为交押金
                                text_label.setText("缴纳押金后车队司机可抢单,");
                            } else {
                                text_label.setText("车队人数已超过上限，请补交押金,");
                            }
                            type.setText("去交押金>>");
                            label.setVisibility(View.GONE);
                        } else {  // 普通成员
                            pro_order_text.setEnabled(true);
                            approve_layout.setVisibility(View.GONE);
                            approve_img.setImageResource(R.drawable.ic_cash);
                            text_label.setText("未缴纳押金，车队长缴纳押金后统统指派");
                            type.setVisibility(View.GONE);
                            label.setVisibility(View.GONE);
                        }
                    } else {
                        pro_order_text.setEnabled(true);
                        approve_layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    //点击心跳接单
    private void startPro() {
        // Starts the heartbeat with the stored token. In list mode the list is then reloaded from
        // page 1; in map mode the pending orders are fetched and drawn as markers.
        String token = SharedPreferences.getInstance().getString("myToken");
        HeartBeatSender.sendHeartBeat(token);
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        if (homeModel == 0) { // 列表模式
            clickLoadData();
        } else { // 地图模式
            isReceivedPush("1");
        }
    }

    //取消心跳接单
    private void stopPro() {
        // Cancels the heartbeat. In list mode the list is still reloaded, now without a token if
        // isRop was set false first. In map mode the card loop is told to stop, which takes effect
        // after its current 11-second sleep; the queue is emptied, the card hidden and every depot
        // marker removed.
        HeartBeatSender.cancelTimer();

        int homeModel = SharedPreferences.getInstance().getInt("homeModel");

        if (homeModel == 0) { // 列表模式
            clickLoadData();
        } else { // 地图模式
            isMessage = false;
            proOrder.clear();  //推单动画停止
            if (hideControl != null) {
                hideControl.endHideTimer();
                hideControl.hideView();
            }
            removeDepotMarker();
        }
    }


    //重新加载接单列表
    private void clickLoadData() {
        // The list is cleared and redrawn at once, so it shows empty until the page-1 reply
        // arrives.
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * If GPS is off, shows the dialog that opens location settings (mode 1). If GPS is on but fine
     * location is not granted, shows the dialog that opens this app's settings (mode 0). Otherwise
     * it animates to the stored position at zoom 15.
     */
    public void location() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {

            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showLocationDialog(0);
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 15f));
            }
        } else {
            showLocationDialog(1);
        }
    }


    /**
     * The centre marker can be placed only after the map has loaded, because it needs the
     * projection to turn the camera target into screen pixels.
     */
    @Override
    public void onMapLoaded() {
        addMarkerInScreenCenter();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Asks for the address within 500 metres of where the camera stopped, in the map's own
     * coordinate system. The answer arrives asynchronously in onRegeocodeSearched.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // A failed lookup yields no result or no address; both cases end here quietly.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        String formatAddress = regeocodeAddress.getFormatAddress();
        if (formatAddress == null) {
            return;
        }
        String townDistrcit = formatAddress.substring(formatAddress.indexOf("区") + 1);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }


    /**
     * Mode 0 opens this app's details screen in system settings so the user can grant location;
     * any other mode opens the location source settings. Both buttons close the dialog, and
     * tapping outside does not.
     */
    private void showLocationDialog(final int mode) {
        final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.location_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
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
            public void onClick(View view) {
                if (mode == 0) {
                    Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // The settings screen is started in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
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
     * 地图marker点击
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false for the id-less centre marker leaves the tap to the map's default
        // handling. A depot marker's tap is consumed here and starts the depot check.
        mClickMarker = marker;
        // Depot markers store the depot id as their object, set in customMarker or
        // customMarkerClick. The centre marker from addMarkerInScreenCenter stores none, so
        // its id is taken as empty.
        Object markerObject = marker.getObject();
        String id = markerObject == null ? "" : markerObject.toString();

        if (TextUtils.isEmpty(id)) {
            Log.d(TAG, "onMarkerClick: id is emplty");
            return false;
        } else {
            getEntrepotOrderList(id);
            return true;
        }
    }

    /**
     * 查看配货点下订单
     *
     * @param depotId
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getEntrepotOrderList(String depotId) {
        // Asks the server which orders are still open at a depot. An empty result object or an
        // empty array removes the tapped marker. Otherwise each order is put at the head of the
        // queue, and a card loop starts if the queue was empty before.
        final List<Long> list = map == null ? null : map.get(depotId);

        Map<String, Object> map = new HashMap<>();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        map.put("depotId", depotId);

        JSONObject jsonObject = new JSONObject(map);
        OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/trunkCenter/transport/rob/depot/check")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        try {
                            Gson j = new Gson();
                            JSONObject jsonObject = new JSONObject(j.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // result-> 该配货点下所有订单orderid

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
                                        if (proOrder.size() == 0) {
                                            proDateSize = true;
                                        } else {
                                            proDateSize = false;
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject mJsonObject = new JSONObject(array.get(i).toString());
                                            // Inserting at index 0 one by one reverses the
                                            // server's order: a reply [a, b, c] leaves the queue
                                            // starting c, b, a.
                                            proOrder.add(0, mJsonObject);
                                        }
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

    /**
     * Shows the card and restarts its hide timer. hideControl is rebuilt if it is still null.
     */
    private void showPorView() {

        if (hideControl == null) {
            hideControl = new HideControl(rop_layout);
        }
        hideControl.showView();
        hideControl.startHideTimer();
    }

    /**
     * 用完之后就隐藏掉
     */
    private void hideProView(String transportId) {
        // Hides the card only when the grabbed order is the one on the card. Grabbing an order
        // from the list leaves a card about another order in place.
        if (transportId.equals(transport_id)) {
            if (hideControl != null) {
                hideControl.hideView();
                hideControl.endHideTimer();
            }
        }
    }

    /**
     * 资质认证
     */
    private void certification() {
        // Opens the driver training page in the web view with the token and type=android, then
        // finishes the host activity. Because url is a literal that contains the tested text, the
        // port-450 branch is the one taken.
        intent = new Intent(mActivity, PerfectInformationActivity.class);
        String token = SharedPreferences.getInstance().getString("myToken");
        intent = new Intent(mActivity, WebViewActivity.class);
        String url = "https://www.cargo-dispatch.example";
        String usrString = "";
        if (url.indexOf("cargo-dispatch.example") == -1) {
            usrString = url + "/protocol/#/driverCertificationVideo" + "?" + "token=" + token + "&type=android";
        } else {
            usrString = url + ":450" + "/protocol/#/driverCertificationVideo" + "?" + "token=" + token + "&type=android";
        }
        intent.putExtra("url", usrString);
        intent.putExtra("form", 1);
        intent.putExtra("title", "司机培训");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
        mActivity.finish();
    }

    /**
     * 获取交押金金额
     */
    private void getPayDeposit() {
        // Fetches the deposit amounts and opens the payment screen. Code 0 passes the full
        // depositMoney, default "298"; any other code passes needDepositMoney, default "0". The
        // "pay" preference is set to name PayDepositActivity before the screen starts.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/finance/query/driver_app/deposit_info")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        final Gson g = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(g.toJson(response.body()));

                            if (jsonObject.optInt("errcode", -1) == 0) {

                                depositMoney = jsonObject.optJSONObject("result").optString("depositMoney", "298");
                                String needDepositMoney = jsonObject.optJSONObject("result").optString("needDepositMoney", "0");
                                actualDepositMoney = jsonObject.optJSONObject("result").optString("actualDepositMoney", "");
                                int deposited = SharedPreferences.getInstance().getInt("deposited");
                                intent = new Intent(mActivity, PayDepositActivity.class);
                                SharedPreferences.getInstance().setString("pay", "PayDepositActivity");
                                if (deposited == 0) {
                                    // 0 没有交押金 1 已交押金 2 补交押金
                                    intent.putExtra("depositMoney", depositMoney);
                                } else {
                                    intent.putExtra("depositMoney", needDepositMoney);
                                }
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);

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
     * Submits one loop to the single worker thread. Each pass removes the highlighted marker, and
     * if orders are queued it posts a UI task that shows the head order on the card and then
     * sleeps 11 seconds. With three queued orders, cards appear at about 0, 11 and 22 seconds, and
     * at about 33 seconds the empty queue ends the loop by setting isMessage false.
     */
    private void getProView() {
        service.submit(new Runnable() {
            @Override
            public void run() {
                while (isMessage) {
                    Log.i("isMessage", isMessage + "");
                    if (mMarker != null) {
                        mMarker.remove();
                    }
                    if (proOrder.size() > 0) {  // 有推送订单
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // clearData or setMenuClickView may have cleared proOrder after
                                // the size check, so the queue is checked again here.
                                if (proOrder.isEmpty()) {
                                    return;
                                }
                                JSONObject result = proOrder.get(0);
                                if (result != null) {
                                    Log.i("resultresult", result.toString());
                                    String transportId = result.optString("transportId", "");
                                    // Pushed and depot orders carry transportId; where it is
                                    // missing or empty, the order's id field is used instead.
                                    if (transportId.equals("")) {
                                        transport_id = result.optString("id");
                                    } else {
                                        transport_id = result.optString("transportId");
                                    }
                                    transport.setText(transport_id);
                                    // The same fallback applies to price: "orderPrice" first, then
                                    // "price", and 0 for an order that carries neither.
                                    String priceString = result.optString("orderPrice", "");
                                    if (priceString.equals("")) {
                                        priceString = result.optString("price", "0");
                                    }
                                    Log.i("priceString", priceString);
                                    price.setText(df.format(Double.valueOf(priceString)));
                                    priceValue = Double.valueOf(priceString);

                                    // optInt falls back to 0 for a value that is not a number. So
                                    // an order whose publishStatus is text, as isReceivedPush
                                    // stores it, gets the tab_cq label.
                                    int publishStatusValue = result.optInt("publishStatus");
                                    if (publishStatusValue == 0) {
                                        pro_lable.setImageResource(R.drawable.tab_cq);
                                    } else {
                                        pro_lable.setImageResource(R.drawable.tab_ls);
                                    }
                                    String scheduleType = result.optString("scheduleType");
                                    String publishStatus = result.optString("publishStatus");
                                    // Any scheduleType other than "business" uses the consumer
                                    // layout with start address, end address and one time line.
                                    // Business orders use route name, date range and depot time
                                    // instead.
                                    if (scheduleType != null && !scheduleType.equals("business")) {  // 2c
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

                                    showPorView();
                                    // Highlights the order's depot at the first point of its
                                    // location array, labelled with depotsize. A missing location
                                    // array or coordinate is caught and logged; the card stays
                                    // shown and the order is still removed.
                                    try {
                                        JSONArray locationObject = result.optJSONArray("location");
                                        JSONObject jsonObject = locationObject.getJSONObject(0);
                                        String depotSize = result.optString("depotsize");  //配货点下订单数量
                                        String depotId = result.optString("depotId");
                                        customMarkerClick(depotId, depotSize, new LatLng(Double.valueOf(jsonObject.optString("latitude")), Double.valueOf(jsonObject.optString("longitude"))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // The head order is removed only after it has been shown, so
                                    // the next pass shows the next order.
                                    proOrder.remove(0);
                                }
                            }
                        });
                        try {
                            // Each card stays up for 11 seconds before the loop looks at the queue
                            // again.
                            Thread.sleep(11000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        isMessage = false;
                    }
                }
            }
        });
    }

    /**
     * Places a marker at the screen point of the camera target and fixes it there by pixels, so it
     * stays at the centre while the map moves underneath.
     */
    private void addMarkerInScreenCenter() {

        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point)));
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }


    /**
     * Removes every depot marker plus the highlighted one and forgets the list, so hasMarker finds
     * none afterwards.
     */
    private void removeDepotMarker() {
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        if (mMarker != null) {
            mMarker.remove();
        }
        markers.clear();
    }

    /**
     * Draws the view_marker layout into a bitmap for the icon, with num1 as its label text
     * (callers pass ""). The depot id is stored as the marker object so that taps and hasMarker
     * can find it.
     */
    private void customMarker(String id, String num1, LatLng mLatlng) {
        //创建View对象
        View view = View.inflate(mActivity, R.layout.view_marker, null);

        TextView num = (TextView) view.findViewById(R.id.markerNum);

        num.setText(num1);

        Bitmap bitmap = BitmapUtils.convertViewToBitmap(view);
        Marker marker = aMap.addMarker(new MarkerOptions().position(mLatlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

        marker.setObject(id);
        markers.add(marker);
    }


    /**
     * Same bitmap marker but with the highlighted icon and z-index 10000, so it sits above the
     * depot markers. Only one exists at a time, because the previous one is removed first.
     */
    private void customMarkerClick(String id, String num1, LatLng mLatlng) {

        //创建View对象
        View view = View.inflate(mActivity, R.layout.view_marker, null);

        TextView num = (TextView) view.findViewById(R.id.markerNum);

        ImageView marker = (ImageView) view.findViewById(R.id.marker);
        marker.setImageResource(R.drawable.ic_point_light);
        num.setText(num1);

        Bitmap bitmap = BitmapUtils.convertViewToBitmap(view);
        if (mMarker != null) {
            mMarker.remove();
            Log.d("mMarker", "remove");
        }
        Log.d("mMarker", "add");
        mMarker = aMap.addMarker(new MarkerOptions().zIndex(10000).position(mLatlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        mMarker.setObject(id);


    }


    /**
     * Fetches the orders currently open for this driver. On errcode 0 every marker is removed
     * first, even when the result turns out empty. Each order is reshaped into the card format (id
     * becomes transportId, price stands in for a missing orderPrice), appended to the queue and
     * given a marker at its first location point.
     */
    private void isReceivedPush(String isReceivedPush) {
        //查询最新订单
        final Gson g = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/trunkCenter/transport/robbing/list")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // Markers are cleared before the result is checked, so an empty
                                // reply leaves the map with no depot markers.
                                removeDepotMarker();
                                if (jsonObject.get("result").toString().equals("{}")) {
                                    return;
                                }
                                JSONArray jsonArray = new JSONArray(jsonObject.get("result").toString());
                                int count = jsonArray.length();

                                if (count == 0) {
                                    return;
                                }
                                Log.i(TAG, "pushReceive: 3");
                                // Rebuilt on every reply: depot id maps to that depot's order ids.
                                // For example, orders 5 and 6 at depot A and order 7 at depot B
                                // give {A:[5,6], B:[7]}.
                                map = new HashMap<>();
                                if (proOrder.size() == 0) {
                                    proDateSize = true;
                                } else {
                                    proDateSize = false;
                                }
                                for (int i = 0; i < count; i++) {

                                    JSONObject mJsonObject = new JSONObject(jsonArray.get(i).toString());

                                    JSONObject transportInfo = new JSONObject();
                                    transportInfo.put("transportId", mJsonObject.optString("id"));
                                    transportInfo.put("deliveryEndTime", mJsonObject.optString("deliveryEndTime"));
                                    transportInfo.put("deliveryStartTime", mJsonObject.optString("deliveryStartTime"));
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
                                    // The object is queued before depotId is put into it; since
                                    // the queue holds the same object, the card still sees
                                    // depotId.
                                    proOrder.add(transportInfo);

                                    // An order with no depotId is filed under "0".
                                    String depotId = mJsonObject.optString("depotId", "0");
                                    transportInfo.put("depotId", depotId);

                                    map.put(depotId, null);
                                    LatLng latLng = new LatLng(jsonObject1.optDouble("latitude"), jsonObject1.optDouble("longitude"));
                                    customMarker(depotId.toString(), "", latLng);
                                }

                                if (proDateSize) {
                                    isMessage = true;
                                    getProView();
                                }
                                //不管为何种情况,都将listId 放入对应的的Map集合中去
                                for (Map.Entry<String, List<Long>> entry : map.entrySet()) {
                                    String key = entry.getKey();
                                    List<Long> list = new ArrayList<>();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject mJsonObject = new JSONObject(jsonArray.get(i).toString());
                                        if (mJsonObject.optString("depotId").equals(key)) {
                                            // Ids are parsed as longs. A non-numeric id throws
                                            // into the outer catch and leaves the map only partly
                                            // filled.
                                            list.add(Long.valueOf(mJsonObject.optString("id")));
                                        }
                                    }
                                    map.put(key, list);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * Opens details for one order. A different id than last time closes any open sheet and clears
     * the in-flight flag. The same id while its request is running, or while its sheet is showing,
     * sends nothing. For example, tapping order 9 twice quickly sends one request, while tapping 9
     * then 10 dismisses 9's sheet and asks for 10.
     */
    public void getOrderInfo(String orderId, final double price) {
        if (!clickTranckId.equals(orderId)) {
            clickTranckId = orderId;
            if (bottomDialog != null && bottomDialog.isShowing()) {
                Log.i("getOrderInfo", "狗日的消失了没");
                bottomDialog.dismiss();
            }
            firstClick = false;
        }
        clickTranckId = orderId;
        if (firstClick) {
            Log.i("getOrderInfo", "您点击的太频繁,请稍等");
        } else {
            if (bottomDialog == null || (bottomDialog != null && !bottomDialog.isShowing())) {
                firstClick = true;
                transport_id = orderId;
                HashMap<String, String> params = new HashMap<>();
                params.put("transportId", orderId);
                params.put("token", SharedPreferences.getInstance().getString("myToken"));
                final Gson g = new Gson();
                JSONObject jsonObject = new JSONObject(params);
                OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/trunkCenter/transport/get")
                        .upJson(jsonObject)
                        .execute(new JsonCallback<Object>() {
                            @Override
                            public void onSuccess(final Response<Object> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                                    if (jsonObject.optInt("errcode", -1) == 0) {

                                        // transportTemp.scheduleType "business" opens the business
                                        // sheet; any other value opens the consumer sheet. Every
                                        // outcome clears firstClick so the next tap can request
                                        // again.
                                        order = new JSONObject(jsonObject.get("result").toString());
                                        String scheduleType = order.optJSONObject("transportTemp").optString("scheduleType");


                                        if (scheduleType.equals("business")) {
                                            showRobOrderInfo(order, price);
                                        } else { // 2C
                                            showRobOrderInfo2c(order, price);
                                        }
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
                            public void onError(Response<Object> response) {
                                super.onError(response);
                                Prompt.show("网络错误");
                                firstClick = false;
                            }
                        });
            }

        }

    }

    /**
     * Shows the progress dialog and asks the server to confirm the grab. Any reply closes the
     * dialog and hides the card if it shows this order. Success updates the sheet and records the
     * id locally. On a network error the sheet's buttons are reset so the driver can confirm again
     * or give up.
     */
    private void postPro(final String transport_id) {
        //提交订单,找后台确认,保证订单在数据库中出于
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("transportId", transport_id);
        JSONObject jsonObject = new JSONObject(params);
        dialog.show();
        OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/trunkCenter/transport/rob/check")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        try {
                            dialog.dismiss();
                            hideProView(transport_id);
                            Gson j = new Gson();
                            JSONObject jsonObject = new JSONObject(j.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                robSureSetView(true);
                                setRopCache(transport_id);

                            } else {
                                Prompt.show(jsonObject.optString("message"));
                                robSureSetView(false);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误");
                        result.setVisibility(View.GONE);
                        dialog.dismiss();
                        cancel.setText("放弃此单");
                        sure.setVisibility(View.VISIBLE);
                    }
                });
    }

    // 设置抢单缓存
    private void setRopCache(String transport_id) {

        // Grabbed ids are kept per user under "<userId>-rop" as a comma-separated list. With
        // "11,12" stored, grabbing 13 stores "11,12,13", and grabbing 12 again leaves "11,12".
        String key = SharedPreferences.getInstance().getString("userId") + "-rop";
        // 根据不同的key值的value区分不同用户的抢单，加key防止几个用户同时登录

        String rop = SharedPreferences.getInstance().getString(key);
        // When nothing is stored yet, the id becomes the whole value.
        if (rop.equals("")) {
            SharedPreferences.getInstance().removeKey(key);
            SharedPreferences.getInstance().setString(key, transport_id);
        } else {

            List<String> ropList = new ArrayList<String>(Arrays.asList(rop.split(",")));
            if (!ropList.contains(transport_id)) {
                ropList.add(transport_id);
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < ropList.size(); i++) {
                stringBuffer.append(ropList.get(i));
                if (i < ropList.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            SharedPreferences.getInstance().removeKey(key);
            SharedPreferences.getInstance().setString(key, stringBuffer.toString()); // key值用的时候区分，避免几个用户同时登录
        }
        // In list mode the adapter is redrawn after the stored list changes.
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");
        if (homeModel == 0) { //列表模式
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * On success, isAssign "1" shows the result text, hides both buttons and schedules a dismiss
     * after 2 seconds; "0" shows a toast and dismisses. A failure changes nothing here, since the
     * message was already shown by the caller.
     */
    private void robSureSetView(boolean success) {
        if (success) {
            if ("1".equals(isAssign)) {  // 企业专单
                result.setVisibility(View.VISIBLE);
                sure.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomDialog.dismiss();
                    }
                }, 2000);
            } else if ("0".equals(isAssign)) { // 普通订单
                Prompt.show("提交成功");
                bottomDialog.dismiss();
            }

            // Whatever isAssign holds, a sheet still showing at this point is dismissed.
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
        }
    }


    /**
     * 平台单弹窗
     */
    private void showRobOrderInfo2c(JSONObject jsonObject, double priceValue) {
        // Builds the consumer detail sheet at the screen bottom, 30 pixels narrower than the
        // screen, and closable by tapping outside. Its confirm and cancel buttons become the
        // shared sure and cancel fields handled in onClick. Any JSON error stops filling the
        // remaining fields but keeps the sheet open.
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.two_rob_order_info_layout, null);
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
        TextView from = (TextView) contentView.findViewById(R.id.from);
        TextView to = (TextView) contentView.findViewById(R.id.to);

        TextView middle = (TextView) contentView.findViewById(R.id.middle);
        LinearLayout middle_layout = (LinearLayout) contentView.findViewById(R.id.middle_layout);
        TextView carType = (TextView) contentView.findViewById(R.id.carType);
        TextView specialCarType = (TextView) contentView.findViewById(R.id.specialCarType);
        TextView server = (TextView) contentView.findViewById(R.id.server);
        TextView view = (TextView) contentView.findViewById(R.id.good_info);

        TextView remark = (TextView) contentView.findViewById(R.id.remark);
        ImageView type_img = (ImageView) contentView.findViewById(R.id.type_img1);


        TextView insuranceFullPriceView = (TextView) contentView.findViewById(R.id.insuranceFullPrice);
        TextView insuranceFull_Price = (TextView) contentView.findViewById(R.id.insuranceFull_Price);
        LinearLayout insuranceFull_Price_layout = (LinearLayout) contentView.findViewById(R.id.insuranceFull_Price_layout);
        String publishStatus = jsonObject.optJSONObject("transportTemp").optString("publishStatus");
        if (publishStatus.equals("immediate")) {
            type_img.setImageResource(R.drawable.tab_ss);
        } else {
            type_img.setImageResource(R.drawable.tab_yy);
        }

        sure = (Button) contentView.findViewById(R.id.sure);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        result = (TextView) contentView.findViewById(R.id.result);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        try {
            JSONObject transportTempObject = jsonObject.getJSONObject("transportTemp");

            // 配送点
            JSONArray locationObject = transportTempObject.optJSONArray("location");

            // 收入
            if (transportTempObject.optDouble("price", -1) == -1) {
                price.setText(df.format(priceValue));
            } else {
                price.setText(df.format(transportTempObject.optDouble("price")));
            }
            String insuranceFullPrice = transportTempObject.optString("insuranceFullPrice", "0");
            // Income is the shown price minus the insurance price, e.g. "120.00" minus "20" gives
            // 100.00. The insurance row is hidden only when the value is exactly the text "0".
            Float income = Float.valueOf(price.getText().toString()) - Float.valueOf(insuranceFullPrice);
            if (insuranceFullPrice.equals("0")) {
                insuranceFull_Price_layout.setVisibility(View.GONE);
            } else {
                insuranceFull_Price_layout.setVisibility(View.VISIBLE);
            }
            insuranceFullPriceView.setText("畅心保价格:-" + insuranceFullPrice + "元");
            insuranceFull_Price.setText("司机收入 ¥:" + df.format(income));

            transport_num.setText(transportTempObject.optString("id"));

            // 去配送下单时间
            distribution_time.setText(transportTempObject.optString("arrDepotTime"));
            // 装货地址
            //      到货地
            from.setText(locationObject.optJSONObject(0).optString("address"));
            // The last location point is the destination. With more than two points, the way-point
            // row shows the wayPoint count.
            to.setText(locationObject.optJSONObject(locationObject.length() - 1).optString("address"));
            // 途径点
            // 大于2个点，有途径点
            if (locationObject.length() > 2) {
                middle_layout.setVisibility(View.VISIBLE);
                middle.setText(String.valueOf(transportTempObject.optInt("wayPoint", 0)));
            } else {
                middle_layout.setVisibility(View.GONE);
            }
            // 货物车型要求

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
                String vehicleType = VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTempObject.getString("vehicleTypeReq"), VechileType.class));
                carType.setText(vehicleType);
            }


            // 特殊车型要求
            if (!TextUtils.isEmpty(transportTempObject.optString("vehicleAddiReq"))) {
                if (!transportTempObject.optString("vehicleAddiReq").equals("null")) {
                    JSONObject specialVehicleType = new JSONObject(transportTempObject.optString("vehicleAddiReq"));
                    specialCarType.setText(OrderDataUtils.getInstance().handleSpecialVehicleType(specialVehicleType));
                }
            }


            // 装卸服务 handlingReq

            //可能他的信息中特殊要求和handlingReq 为null
            if (!TextUtils.isEmpty(transportTempObject.optString("handlingReq"))) {
                if (!transportTempObject.optString("handlingReq").equals("null")) {
                    JSONObject additionalServices = new JSONObject(transportTempObject.optString("handlingReq"));
                    server.setText(OrderDataUtils.getInstance().handleAdditionalServices(additionalServices));
                }
            }


            // 备注remark
            if (!TextUtils.isEmpty(transportTempObject.optString("remark"))) {
                if (!transportTempObject.optString("handlingReq").equals("remark")) {
                    JSONObject remarkJsonObject = new JSONObject(transportTempObject.optString("remark"));
                    remark.setText(OrderDataUtils.getInstance().handleRemark(remarkJsonObject));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the business detail sheet in the same way as the consumer one, adding billing cycle,
     * route, goods, service, vehicle, receipt and return-to-depot rows. It also stores isAssign
     * for robSureSetView. A JSON error, for example a missing isAssign, stops filling the rows
     * after that point.
     */
    private void showRobOrderInfo(JSONObject jsonObject, double priceValue) {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.rob_order_info_layout, null);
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

        sure = (Button) contentView.findViewById(R.id.sure);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        result = (TextView) contentView.findViewById(R.id.result);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        try {
            JSONObject transportTempObject = jsonObject.getJSONObject("transportTemp");

            // 配送点
            JSONArray locationObject = transportTempObject.optJSONArray("location");

            // 收入
            if (transportTempObject.optDouble("price", -1) == -1) {
                price.setText(df.format(priceValue));
            } else {
                price.setText(df.format(transportTempObject.optDouble("price")));
            }


            String insuranceFullPrice = transportTempObject.optString("insuranceFullPrice", "0");
            Float income = Float.valueOf(price.getText().toString()) - Float.valueOf(insuranceFullPrice);
            if (insuranceFullPrice.equals("0")) {
                insuranceFullPriceView.setVisibility(View.GONE);
                insuranceFull_Price.setVisibility(View.GONE);
                insuranceFull_Price_layout.setVisibility(View.GONE);
            } else {
                insuranceFull_Price_layout.setVisibility(View.VISIBLE);
            }
            insuranceFullPriceView.setText("畅心保价格:-" + insuranceFullPrice + "元");
            insuranceFull_Price.setText("司机收入 ¥:" + df.format(income));

            // 结算周期
            if (!TextUtils.isEmpty(transportTempObject.optString("billCycle"))) {
                billCycle.setText("结算周期 N+" + transportTempObject.optString("billCycle") + "天");
                billCycle.setVisibility(View.VISIBLE);
            }

            transport_num.setText(transportTempObject.optString("id"));
            // 去配送下单时间
            distribution_time.setText(transportTempObject.optString("arrDepotTime"));
            // 配送时间
            distribution_date.setText(transportTempObject.optString("deliveryStartTime") + "至" + transportTempObject.optString("deliveryEndTime"));
            // 线路名称
            line_name.setText(transportTempObject.optString("traceName"));
            // 装货地址
            //      到货地
            int typeLocation = locationObject.optJSONObject(0).optInt("type", -1);
            // Points without a type field use the older format: the first point is the origin, the
            // destination is deliveryArea or else the second point, and the stop count is the
            // number of points minus one.
            if (typeLocation == -1) {  // 之前的数据
                from.setText(locationObject.optJSONObject(0).optString("address"));


                String deliveryArea = transportTempObject.optString("deliveryArea");
                if (!TextUtils.isEmpty(deliveryArea)) {
                    to.setText(deliveryArea);
                } else {
                    to.setText(locationObject.optJSONObject(1).optString("address"));
                }
                to_num.setText(locationObject.length() - 1 + "");
            } else {
                // 存在一个出仓多个收货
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
                from.setText(start.optJSONObject(0).optString("address"));
                to.setText(end.optJSONObject(0).optString("address"));
                to_num.setText(end.length() + "");
            }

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
                String vehicleType = VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTempObject.getString("vehicleTypeReq"), VechileType.class));
                car.setText(vehicleType);
            }

            // Goods types are joined with 、 and the trailing one is cut, so ["a","b"] gives "a、b"
            // and an empty array gives "".
            JSONArray jsonArray = new JSONArray(transportTempObject.optString("goodsType"));
            //货物类型
            StringBuffer stringBuffer = new StringBuffer();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringBuffer.append(jsonArray.optString(i));
                    stringBuffer.append("、");
                }
            }
            String goodsTypeText = stringBuffer.toString();
            if (!goodsTypeText.equals("")) {
                goodsTypeText = goodsTypeText.substring(0, goodsTypeText.length() - 1);
            }
            type.setText(goodsTypeText);
            // 货物名称
            good_name.setText(transportTempObject.optString("goodsName"));

            // 服务要求
            if (transportTempObject.optString("handlingReq", "").equals("")) {
                require.setText("无要求");
            } else {
                TransportRequestBody body = new Gson().fromJson(transportTempObject.optString("handlingReq"), TransportRequestBody.class);
                String display = body.display();
                //异常检查
                if (TextUtils.isEmpty(display)) {
                    require.setText("无要求");
                } else {
                    require.setText(display);
                }
            }

            // 车辆要求
            JSONObject jsonObject1 = transportTempObject.optJSONObject("vehicleAddiReq");
            // 拆后座
            String isDemolition = "";
            // Any value other than "0", including a missing one, counts as yes. With both flags
            // set, the two requirements appear on separate lines.
            if (jsonObject1.optString("isDemolition").equals("0")) {
                isDemolition = "否";
            } else {
                isDemolition = "是";
            }
            // 小推车
            String isTrolley;
            if (jsonObject1.optString("isTrolley").equals("0")) {
                isTrolley = "否";
            } else {
                isTrolley = "是";
            }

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

            // 是否回单
            String receiptText = transportTempObject.optString("receipt");
            // The receipt row shows yes only when the receipt JSON has a non-empty receiptWay.
            JSONObject receiptValue = TextUtils.isEmpty(receiptText) ? new JSONObject() : new JSONObject(receiptText);
            isAssign = transportTempObject.getString("isAssign");
            if (TextUtils.isEmpty(receiptValue.optString("receiptWay"))) {
                receipt.setText("否");
            } else {
                receipt.setText("是");
            }

            // 是否返仓
            if (transportTempObject.optInt("isBackDepot") == 0) {
                back_warehouse.setText("否");
            } else {
                back_warehouse.setText("是");
            }

            // 备注
            if (transportTempObject.optString("handlingReq", "").equals("")) {
                explain.setText("");
            } else {
                explain.setText(transportTempObject.optJSONObject("handlingReq").optString("remark"));
            }

            // 计划临时订单

            if (Integer.valueOf(transportTempObject.optString("publishStatus","0")) == 0) {
                label.setImageResource(R.drawable.tab_cq);
            } else {
                label.setImageResource(R.drawable.tab_ls);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A trained user just gets the switch restyled from the stored isRop. An untrained user has
     * order taking forced off and the switch made unclickable, then gets a non-cancelable dialog
     * whose confirm opens the training page in the web view.
     */
    private void showTrainDialog() {
        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
        if (isTrain) {
            boolean ispro = SharedPreferences.getInstance().getBoolean("isRop");
            pro_order_text.setClickable(true);
            if (ispro) {
                ropStyle();
            } else {
                noRopStyle();
            }
        } else {  // 未培训
            SharedPreferences.getInstance().setBoolean("isRop", false);
            pro_order_text.setClickable(false);
            noRopStyle();
            stopPro();  // 停止心跳，关闭接单
            final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.train_sure, null);
            dialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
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
                public void onClick(View view) {
                    String token = SharedPreferences.getInstance().getString("myToken");
                    intent = new Intent(mActivity, WebViewActivity.class);
                    String url = "https://www.cargo-dispatch.example";
                    String usrString = "";
                    // The tested text is part of the literal url, so the port-450 address is
                    // built.
                    if (url.indexOf("cargo-dispatch.example") == -1) {
                        Log.i("ififif", "ifififif");
                        usrString = url + "/protocol/#/driverCertificationVideo" + "?" + "token=" + token + "&type=android";
                    } else {
                        Log.i("elseelseelse", "elseelseelse");
                        usrString = url + ":450" + "/protocol/#/driverCertificationVideo" + "?" + "token=" + token + "&type=android";
                    }
                    intent.putExtra("url", usrString);
                    intent.putExtra("form", 1);
                    intent.putExtra("title", "司机培训");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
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
    }


    /**
     * The "接单中" label is what switchButtonClickText reads as the on state.
     */
    private void ropStyle() {
        pro_order_text.setText("接单中");
        pro_order_text.setTextColor(getResources().getColor(R.color.table_colorPrimary));
        pro_order_text.setBackgroundResource(R.drawable.table_round_line_white);
    }


    /**
     * The "开始接单" label is the exact text switchButtonClickText treats as off.
     */
    private void noRopStyle() {
        pro_order_text.setText("开始接单");
        pro_order_text.setTextColor(getResources().getColor(R.color.table_colorPrimary));
        pro_order_text.setBackgroundResource(R.drawable.line_pro);
    }


    public void showDialog(JSONObject jsonObject) {
        // 平台单推单弹窗
        DialogUtils.getInstance().showProSuccessTable(mActivity, jsonObject);
    }


    /**
     * Entry point for a pushed order. In list mode it is marked "robbing", skipped if its numeric
     * transportId is already listed, and otherwise put at the top with the optional sound. In map
     * mode it goes to the head of the queue, a card loop starts if the queue was empty, and a
     * depot marker is added unless one with that depotId exists.
     */
    public void setPushData(JSONObject object) {

        sound = SharedPreferences.getInstance().getBooleanTrue("sound");
        Log.i("setPushData", object.toString());
        int homeModel = SharedPreferences.getInstance().getInt("homeModel");

        if (homeModel == 0) {
            Log.i("setPushData" + 3, data.size() + "");
            try {
                object.put("status", "robbing");
                if (data.size() > 0) {
                    // Ids are compared as longs; optLong gives 0 for a missing id, so two pushes
                    // without an id count as duplicates.
                    Long jsonTransportId = object.optLong("transportId");
                    List<Long> transportIdArray = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        Long transportId = data.get(i).optLong("transportId");
                        transportIdArray.add(transportId);
                    }
                    if (!transportIdArray.contains(jsonTransportId)) {
                        if (sound) {
                            SoundPlayUtils.play(1);
                        }
                        data.add(0, object);
                    }
                } else {
                    if (sound) {
                        SoundPlayUtils.play(1);
                    }
                    data.add(0, object);
                }

                Log.i("setPushData" + 1, object.toString());

                Log.i("setPushData" + 2, data.size() + "");
                list_nodata.setVisibility(View.GONE);
                order_list.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {// 地图模式
            if (proOrder != null) {
                if (proOrder.size() == 0) {
                    proDateSize = true;
                } else {
                    proDateSize = false;
                }
                proOrder.add(0, object);
                if (proDateSize) {
                    isMessage = true;
                    getProView();
                }
                String depotId = object.optString("depotId");
                if (!hasMarker(depotId)) {
                    JSONArray locationObject = object.optJSONArray("location");
                    JSONObject jsonObject1 = locationObject.optJSONObject(0);
                    LatLng latLng = new LatLng(jsonObject1.optDouble("latitude"), jsonObject1.optDouble("longitude"));
                    customMarker(object.optString("depotId"), "", latLng);
                }
            }
        }
    }

    /**
     * True when some depot marker's stored object equals the given id string.
     */
    private boolean hasMarker(String id) {

        boolean hasMaker = false;
        for (int i = 0; i < markers.size(); i++) {
            Object object = markers.get(i).getObject();
            if (id.equals(object)) {
                hasMaker = true;
                return hasMaker;
            }
        }
        return hasMaker;
    }


    /**
     * Shows or hides the message red dot without changing the stored flag.
     */
    public void showViewPoint(boolean show) {

        if (view_point != null) {
            if (show) {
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

    // 注销登录需要使用
    public void clearData() {
        // Emptying the queue makes a running card loop set isMessage false and stop at its next
        // pass.
        if (proOrder != null) {
            proOrder.clear();
        }
    }


    /**
     * The map view needs its lifecycle forwarded by hand.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * mMapView is null until onActivityCreated, so visibility changes before that are ignored.
     * Once the page becomes visible, the prompts and red dot are redrawn from preferences.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mMapView != null) {
            setProPossibleView();
            boolean point = SharedPreferences.getInstance().getBoolean("message");
            if (view_point != null) {
                if (point) {
                    view_point.setVisibility(View.VISIBLE);
                } else {
                    view_point.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Lets the map view save its own state into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * The map is destroyed together with this fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
