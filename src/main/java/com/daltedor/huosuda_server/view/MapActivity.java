/*
 * Drives the driver's map screen for one delivery order: it either replays a recorded track or
 * plans a truck route and steps the driver through arrive, leave and finish sign-ins. onCreate
 * reads the order id and usage mode from the intent, and executeTask loads the order and fills the
 * shared order fields. driverStart then fetches the undelivered points and hands them either to
 * naviPrepare for routing or to StateCollector for sign-ins. Sign-in results come back through
 * TraceBroadcaster, and MyHandler applies them on the main thread to lastReportStatus, the button
 * labels and the unfinished-task record in SharedPreferences.
 */
package com.daltedor.huosuda_server.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.BroadcastReceiver.IAckResponseListener;
import com.daltedor.huosuda_server.BroadcastReceiver.StateCollector;
import com.daltedor.huosuda_server.BroadcastReceiver.TraceBroadcaster;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.bean.OrderDetail;
import com.daltedor.huosuda_server.bean.TransportState;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.lieyingTrace.util.LieYingTrackClient;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.DeliveredUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.daltedor.huosuda_server.utils.map.NaviUtil;
import com.daltedor.huosuda_server.utils.map.TTSController;
import com.daltedor.huosuda_server.widget.NextTurnTipView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the map's LocationSource: it feeds location fixes to the map through
 * activate, deactivate and onLocationChanged, and it answers the seek bar and click events from
 * its own layout.
 */
public class MapActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, AMapLocationListener, LocationSource {
    private static final String TAG = "MapActivity";

    /**
     * Key for the id of the running order. onCreate reads it as a top-level preference, while
     * MyHandler and compareNewTaskWithOldOne use it as a field inside the JSON stored under the
     * user id.
     */
    private static final String TASK_RUNNING_ID = "TASK_RUNNING_ID";

    /**
     * Key for the time in milliseconds at which the running order was signed in at the depot,
     * stored beside TASK_RUNNING_ID.
     */
    private static final String TASK_BEGIN_TIME = "TASK_BEGIN_TIME";

    /**
     * Start and end lists for calculateDriveRoute. naviPrepare clears them and puts exactly one
     * point in each before every route calculation.
     */
    protected final List<NaviLatLng> sList = new ArrayList<>();
    protected final List<NaviLatLng> eList = new ArrayList<>();
    /**
     * Stops between the start and the end, rebuilt by naviPrepare from the undelivered points, and
     * from the first location entry while the order is still waiting.
     */
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();
    protected TTSController mTtsManager;
    protected AMapNavi mAMapNavi;
    protected AMapNaviView mAMapNaviView;
    // 声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    AMapCarInfo aMapCarInfo;
    private TextView textNextRoadDistance;
    private TextView textNextRoadName;
    private NextTurnTipView nextTurnTipView;
    private AMap aMap = null;
    private LatLonPoint mStartPoint = new LatLonPoint(34.219411, 108.96458);
    private LatLonPoint mEndPoint = new LatLonPoint(34.237654, 108.848668);
    private TextView all_view, start_stop, tv, back_tv, driverSignTextView;
    private TextView finish_tv, delivered;
    private SeekBar finish_sb, back_sb, seekBar;
    private RelativeLayout finish_layout, back_layout, arrive_layout;
    private LinearLayout navi_sdk_autonavi_port_leftwidget;
    private ImageView more, call;
    private CustomProgressDialog dialog;
    private TrafficProgressBar mTrafficBarView;
    private TrafficButtonView mTrafficButtonView;
    private DirectionView mDirectionView;
    private ProgressDialog progDiaLogToFile = null;
    private SharedPreferences spInstance = SharedPreferences.getInstance();
    /**
     * trackId comes from the intent and names the order everywhere. transportId is the server's id
     * field of the loaded order. lieyingTrackId is the recorded-trace id, held as null when the
     * server sends 0.
     */
    private Long transportId, trackId, lieyingTrackId;
    /**
     * Order values copied from the server's transportTemp object by getTrackFieldValue.
     * lastReportStatus and trackStatus are then advanced locally as sign-ins succeed, and
     * insuranceFullPrice falls back to "0".
     */
    private String arrDepotTime, deliveryTime, phoneNum, orderPrice, traceName,
            currentMapUsage, lastReportStatus, trackStatus, scheduleType, mUserId,
            insuranceFullPrice = "0";
    /**
     * Set by initSeekBars once a task has started. While true, pressing back asks the driver to
     * confirm, because leaving stops the state collector.
     */
    private boolean backNotice = false;
    private RotateAnimation rotateAnimation;
    /**
     * Angle the compass view was last rotated to, kept so the next animation starts from where the
     * previous one ended.
     */
    private float lastBearing = 0;
    private List<LatLng> latPoints;
    private TraceBroadcaster broadcaster;
    private StateCollector stateCollector;
    /**
     * locationJsonArray holds every stop of the order as sent by the server. unDeliveryPoint holds
     * the stops not yet delivered, as returned by DeliveredUtils, and it drives the route and the
     * delivered button.
     */
    private JSONArray locationJsonArray, unDeliveryPoint;
    private OnLocationChangedListener mListener;
    /**
     * Lets onResume skip its first call, since onCreate already starts loading the order.
     */
    private boolean isFirst = true;
    private LieYingTrackClient trackClient;
    private Polyline mPolyline;
    private MyHandler myHandler;
    private OrderDetail orderDetail;

    /**
     * Guards the sign button against double submits. It is set when a sign-in starts and cleared
     * either when the collector rejects it at once or when MyHandler receives the result.
     */
    boolean processing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is visible, so the driver can follow the route.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra yields 0. executeTask then asks the server for order 0.
        trackId = getIntent().getLongExtra("trackId", 0);
        currentMapUsage = getIntent().getStringExtra(MapUsage.USAGE_KEY);
        mUserId = App.getInstance().mUserId;
        super.onCreate(savedInstanceState);
        initAndSet(savedInstanceState);
        initNavigation();
        myHandler = new MyHandler();
        Long localTrackId = spInstance.getLong(TASK_RUNNING_ID);
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        // A running order left over from an earlier session is checked against the server. The
        // comparison auto-unboxes the Long, so only a stored, non-zero id triggers the query.
        if (localTrackId != null && localTrackId != 0) {
            //任务可能已被取消
            OrderDetail queryEntity = new OrderDetail(localTrackId);
            queryEntity.remoteSync(new OrderDetail.IOrderDetail() {
                @Override
                public void onSuccess(String orderDetail) {
                    try {
                        JSONObject json = new JSONObject(orderDetail);
                        String trackStatus = json.optJSONObject("transportTemp").optString("status");
                        Log.i("trackStatus", trackStatus);
                        // If the server reports that order as finished or canceled, both task keys
                        // are dropped so the stale task is no longer treated as running, and the
                        // sign button is hidden.
                        if (TrackStatus.finished.toString().equals(trackStatus)
                                || TrackStatus.canceled.toString().equals(trackStatus)) {
                            spInstance.removeKey(TASK_RUNNING_ID);
                            spInstance.removeKey(TASK_BEGIN_TIME);
                            Prompt.show("订单已被取消");
                            driverSignTextView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Log.i(TAG, "onSuccess: remoteSyncError" + e);
                    }
                }
            });
        }
        // Loads the order named by the intent. This runs whether or not the stale-task check above
        // has come back. Only this callback writes to scheduleType.
        executeTask();
    }

    /**
     * Fetches the order from the server and, in the callback, chooses between replaying its track
     * and starting driver work, depending on the order status and the intent's usage mode.
     */
    private void executeTask() {
        orderDetail = new OrderDetail(trackId);
        orderDetail.remoteSync(new OrderDetail.IOrderDetail() {
            @Override
            public void onSuccess(String detail) {
                // Any failure while parsing or acting on the reply, including a missing
                // transportTemp object that leads to a NullPointerException, ends in the Throwable
                // catch and a retry prompt.
                try {
                    JSONObject json = new JSONObject(detail);
                    scheduleType = json.optJSONObject("transportTemp").optString("scheduleType");
                    String trackStatus = json.optJSONObject("transportTemp").optString("status");
                    if (trackStatus.equals("canceled")) {
                        driverSignTextView.setVisibility(View.GONE);
                        Prompt.show("订单已被取消");
                    } else {
                        // While the order is still waiting, the sign button starts at the arrival
                        // step. The label depends on whether scheduleType is "business" (depot) or
                        // anything else (loading point).
                        if (trackStatus.equals("waiting")){
                            if ("business".equals(scheduleType)) {
                                driverSignTextView.setText("到达仓库");
                            } else {
                                driverSignTextView.setText("到达装货点");
                            }
                        }
                        getTrackFieldValue(json);
                        // A finished order is always shown as a replay, even when the intent asked
                        // for driving. The progress dialog opened for driving is dismissed later,
                        // in signWithRule or naviPrepare.
                        if (MapUsage.VIEW_TRACK.equals(currentMapUsage) || TrackStatus.finished.toString().equals(trackStatus)) {
                            viewTrack();
                        } else if (MapUsage.DRIVER_START.equals(currentMapUsage) || MapUsage.ENTER_NAV.equals(currentMapUsage)) {
                            showProgressDialog();
                            driverStart();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Prompt.show("亲， 系统忙, 请再尝试一次");
                }
            }

            // Copies the order fields into the activity. getJSONObject(0) on the location array
            // throws when the order has no stops, and the outer catch then handles it. An empty
            // lastReportStatus is treated as "transportTrace", which means the arrival step comes
            // next.
            private void getTrackFieldValue(JSONObject json) throws JSONException {
                deliveryTime = json.getJSONObject("transportTemp").optString("deliveryStartTime");
                arrDepotTime = json.getJSONObject("transportTemp").optString("arrDepotTime");
                transportId = json.optJSONObject("transportTemp").optLong("id");
                phoneNum = json.optJSONObject("transportTemp").optJSONArray("location").getJSONObject(0).optString("phone");
                orderPrice = json.optJSONObject("transportTemp").optString("price");
                insuranceFullPrice = json.optJSONObject("transportTemp").optString("insuranceFullPrice", "0");
                traceName = json.optJSONObject("transportTemp").optString("traceName");
                locationJsonArray = json.optJSONObject("transportTemp").optJSONArray("location");
                lastReportStatus = json.optJSONObject("transportTemp").optString("lastReportStatus");
                trackStatus = json.optJSONObject("transportTemp").optString("status");
                scheduleType = json.optJSONObject("transportTemp").optString("scheduleType");
                if (StringUtil.isEmpty(lastReportStatus)) lastReportStatus = "transportTrace";

                lieyingTrackId = json.optJSONObject("transportTemp").optLong("lieyingTrackId");
                // optLong returns 0 when the id is absent, and it is mapped to null so viewTrack
                // can tell that no recorded track exists.
                if (lieyingTrackId == 0) {
                    lieyingTrackId = null;
                }
            }
        });
    }

    /**
     * Replays the recorded track for lieyingTrackId. Without an id it only dismisses the dialog
     * and tells the driver there is no track data.
     */
    private void viewTrack() {
        if (lieyingTrackId == null) {
            dissmissProgressDiaLog();
            Prompt.show("暂无轨迹数据");
        } else {
            trackClient = LieYingTrackClient.getInstance(this, lieyingTrackId, trackId, getApplicationContext(), currentMapUsage);
            getToolbarTitle().setText("查看轨迹");
            call.setVisibility(View.GONE);
            printTrackLine();
        }
    }

    /**
     * Runs once the undelivered points are known in DRIVER_START mode. It closes the search dialog
     * and then checks for a different unfinished task before starting this one.
     */
    private void signWithRule(List<MapPoint> points) {
        dissmissProgressDiaLog();
        initAndPrepareToReport(points);
    }

    private void initAndPrepareToReport(List<MapPoint> points) {
        //查看本地是否有未完成任务
        compareNewTaskWithOldOne(points);
    }

    /**
     * True when the stored count under "leftDeliveryToReport" is positive. The value is passed to
     * StateCollector as its flag for delivery points still to be reported after leaving the depot.
     */
    private boolean needToReportDelivery() {
        //校验是否已提交离仓时的配送点
        Long leftToReport = spInstance.getLong("leftDeliveryToReport");
        return leftToReport > 0;
    }

    /**
     * Shows or hides every navigation control together. Pass View.VISIBLE or View.GONE.
     */
    private void hideView(int view) {
        navi_sdk_autonavi_port_leftwidget.setVisibility(view);
        all_view.setVisibility(view);
        start_stop.setVisibility(view);
        mDirectionView.setVisibility(view);
        mTrafficButtonView.setVisibility(view);
        mTrafficBarView.setVisibility(view);
    }

    /**
     * Sets up voice prompts and the shared navigation instance. The TTS controller and
     * mapNaviListener are both registered as navigation listeners, so route and guidance events
     * reach both of them.
     */
    private void initNavigation() {
        mTtsManager = TTSController.getInstance(getApplicationContext());// 导航语音播放类
        mTtsManager.init();
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(mTtsManager);
        mAMapNavi.setUseInnerVoice(true);

        mAMapNavi.setEmulatorNaviSpeed(75);
        mAMapNavi.addAMapNaviListener(mapNaviListener);
        Log.i("MapActivity", "run: navgation has set");

    }

    /**
     * Reads the unfinished-task JSON that MyHandler stores under the user id at depot arrival. If
     * it names a different order begun less than one day ago, the driver must confirm before this
     * order replaces it. An older record is discarded silently. With no record, or a record for
     * this same order, the new task starts at once.
     */
    private void compareNewTaskWithOldOne(List<MapPoint> points) {
        String currentStoreInfo = spInstance.getString(mUserId);
        Long localTrackId = null;
        Long taskBeginTime = null;

        if (!StringUtil.isEmpty(currentStoreInfo)) {
            try {
                JSONObject json = new JSONObject(currentStoreInfo);
                localTrackId = json.getLong(TASK_RUNNING_ID);
                taskBeginTime = json.getLong(TASK_BEGIN_TIME);
                Log.i(TAG, "compareNewTaskWithOldOne: localTrackId:" + localTrackId + "  taskBeginTime:" + taskBeginTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final Long showTrackId = localTrackId;
        // Example: the record holds order 7 begun 3 hours ago and trackId is 9. The ids differ and
        // 3 hours is under a day, so the dialog appears. If the record were 30 hours old, it would
        // be removed and order 9 would start.
        if (localTrackId != null && localTrackId.longValue() != trackId.longValue()) {   //此时有未完成的任务
            Long currentTimeStamp = System.currentTimeMillis();
            if (currentTimeStamp - taskBeginTime < TimeUtil.ONE_DAY_TIMESTAMP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提醒:")
                        .setIcon(R.drawable.icon_point)
                        .setMessage("当前有未完成的任务:\n\r " +
                                "\n\r " +
                                "任务单号：" + localTrackId +
                                "，\n\r " +
                                "任务创建时间：" + TimeUtil.format(new Date(taskBeginTime)) +
                                "    \n\r " +
                                "\n\r " +
                                "是否继续新任务？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming drops the old record before starting, so the older
                                // task is no longer reported as unfinished.
                                spInstance.removeKey(mUserId);
                                startNewTask(points);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Prompt.show("有未完成的任务，单号:" + String.valueOf(showTrackId) + "!");
                            }
                        });
                builder.create().show();
            } else {
                spInstance.removeKey(mUserId);
                startNewTask(points);
            }
        } else {
            startNewTask(points);
        }
    }

    /**
     * Starts sign-in tracking for this order. initSeekBars also runs naviPrepare to plan the
     * route. The broadcaster must exist before the StateCollector is built, because the collector
     * reports through it. Any earlier collector is closed first, so only one is ever active.
     */
    private void startNewTask(List<MapPoint> points) {
        initSeekBars();
        hideView(View.VISIBLE);
        prepareBroadcast(aMap);
        boolean need = needToReportDelivery();
        Log.i(TAG, "initAndPrepareToReport: needToReportDelivery:" + (need ? "是" : "否"));
        if (stateCollector != null) {
            stateCollector.close();
        }
        stateCollector = new StateCollector(transportId, trackId
                , points, lastReportStatus
                , broadcaster, need, scheduleType);
        stateCollector.startup();
    }

    /**
     * Checks that the GPS provider is on and that fine location is granted. If it is not granted a
     * permission request is sent with code 1. If GPS is off, the driver is sent to the system
     * location settings.
     */
    private void checkLocationPermission() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "没有权限");
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1);
            } else {
                Log.i(TAG, "checkLocationPermission: 有定位权限");
            }
        } else {
            Log.e("BRG", "系统检测到未开启GPS定位服务");
            Prompt.show("系统检测到未开启GPS定位服务");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request sent by checkLocationPermission. An empty result array counts as a
        // denial.
        switch (requestCode) {
            case 1:
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "定位权限被禁止，相关地图功能无法使用！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // When leaving a driving session, the list position and the source mode are saved in
        // preferences so the previous screen can restore them.
        if (currentMapUsage.equals(MapUsage.DRIVER_START)) {
            spInstance.setInt("currentIndex", getIntent().getIntExtra("currentIndex", 0));
            spInstance.setString("from", MapUsage.DRIVER_START);
        }
        // Once a task is running, leaving needs confirmation. Confirming closes and drops the
        // collector so no further sign-ins are sent from this screen.
        if (backNotice) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("注意:").setIcon(R.drawable.icon_point).setMessage("退出该页面轨迹记录可能不完整!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (stateCollector != null) {
                        stateCollector.close();
                        stateCollector = null;
                    }
                    MapActivity.super.onBackPressed();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        } else {
            super.onBackPressed();
        }

        // The transition is set after either branch, including while the confirmation dialog is
        // still open.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 初始化布局
     */
    private void initAndSet(Bundle savedInstanceState) {
        navi_sdk_autonavi_port_leftwidget = (LinearLayout) findViewById(R.id.navi_sdk_autonavi_port_leftwidget);
        all_view = (TextView) findViewById(R.id.all_view);
        start_stop = (TextView) findViewById(R.id.start_stop);
        call = (ImageView) findViewById(R.id.call);

        all_view.setOnClickListener(this);
        start_stop.setOnClickListener(this);

        textNextRoadDistance = (TextView) findViewById(R.id.text_next_road_distance);
        textNextRoadName = (TextView) findViewById(R.id.text_next_road_name);
        nextTurnTipView = (NextTurnTipView) findViewById(R.id.icon_next_turn_tip);

        // The navigation view must receive onCreate with the saved state, and it gets the same
        // lifecycle calls in onResume, onPause, onSaveInstanceState and onDestroy below.
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mTrafficButtonView = (TrafficButtonView) findViewById(R.id.myTrafficButtonView);
        mDirectionView = (DirectionView) findViewById(R.id.myDirectionView);
        mAMapNaviView.setLazyDirectionView(mDirectionView);
        mAMapNaviView.setLazyTrafficButtonView(mTrafficButtonView);
        // Each camera change rotates the custom compass to match the new bearing.
        mAMapNaviView.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                startIvCompass(cameraPosition.bearing);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        mTrafficBarView = (TrafficProgressBar) findViewById(R.id.myTrafficBar);
        // The custom traffic bar replaces the SDK's own bar, which the view options turn off
        // below. These colors map each traffic level to a shade from blue through green and yellow
        // to dark red.
        mTrafficBarView.setUnknownTrafficColor(Color.parseColor("#0091FF"));
        mTrafficBarView.setSmoothTrafficColor(Color.parseColor("#00BA1F"));
        mTrafficBarView.setSlowTrafficColor(Color.parseColor("#FFBA00"));
        mTrafficBarView.setJamTrafficColor(Color.parseColor("#F31D20"));
        mTrafficBarView.setVeryJamTrafficColor(Color.parseColor("#A8090B"));
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        options.setTrafficBarEnabled(false);
        // The SDK's default overlay layout is hidden because this layout supplies its own turn
        // tip, road name, distance and buttons.
        options.setLayoutVisible(false);
        options.setRouteListButtonShow(false);
        options.setAutoChangeZoom(true);
        options.setAfterRouteAutoGray(true);
        options.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car));
        mAMapNaviView.setViewOptions(options);
        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);

        call.setOnClickListener(this);
        if (aMap == null) {
            aMap = mAMapNaviView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The camera is first centered on the app's last known position at zoom 15, then zoomed
        // out to 12 about that same center.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(App.getInstance().mLatitude, App.getInstance().mLongitude), 15));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
    }

    /**
     * Turns the compass opposite to the camera bearing. For example, bearing 90 gives a rotation
     * of 270, animated around the view's center from the previous angle. setFillAfter keeps the
     * final angle after the animation ends.
     */
    private void startIvCompass(float bearing) {
        float rotateAngle = 360 - bearing;
        Log.d(TAG, "startIvCompass: " + rotateAngle);
        rotateAnimation = new RotateAnimation(lastBearing, rotateAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        mDirectionView.startAnimation(rotateAnimation);
        lastBearing = rotateAngle;

    }

    /**
     * 滑动按钮
     */
    private void initSeekBars() {
        naviPrepare();
        call.setVisibility(View.VISIBLE);
        if (scheduleType.equals("business")) {
            delivered.setVisibility(View.VISIBLE);
        } else {
            delivered.setVisibility(View.GONE);

        }
        driverSignTextView.setVisibility(View.VISIBLE);
        // The delivered button is only offered for business orders that still have undelivered
        // points.
        if (unDeliveryPoint.length() > 0) {
            if (scheduleType.equals("business")) {
                delivered.setVisibility(View.VISIBLE);
            } else {
                delivered.setVisibility(View.GONE);
            }
        } else {
            delivered.setVisibility(View.GONE);
        }
        backNotice = true;
        // Resuming an order that is already running: the sign button shows the leave step if the
        // last report was the arrival, and otherwise the finish step.
        if (MapUsage.DRIVER_START.equals(currentMapUsage) && TrackStatus.running.toString().equals(trackStatus)) { //司机开启上一个配送计划
            getToolbarTitle().setText("配送中");
            if ("arrivalDepot".equals(lastReportStatus)) {
                if (scheduleType.equals("business")) {
                    driverSignTextView.setText("离开仓库");
                } else {
                    driverSignTextView.setText("装货完成");
                }
                Log.i(TAG, "initSeekBars: 离仓签到");
            } else {
                if (scheduleType.equals("business")) {
                    driverSignTextView.setText("配送完成");
                } else {
                    driverSignTextView.setText("完成卸货");
                }
                delivered.setBackgroundResource(R.color.black);
                Log.i(TAG, "initSeekBars: 配送完成");
            }
        }
    }

    /**
     * Routes every click in the layout. The status case below is the sign-in flow, which moves
     * through arrival, leaving and finishing in that order.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i(TAG, "onClick: lastReportStatus:" + lastReportStatus);
        switch (id) {
            case R.id.all_view:
                // The button label records the current mode. "全览" means the route overview is not
                // showing yet, so a click switches to the overview, and the next click returns to
                // the locked camera.
                if (all_view.getText().toString().equals("全览")) {
                    all_view.setText("导航");
                    mAMapNaviView.displayOverview();
                } else {
                    all_view.setText("全览");
                    mAMapNaviView.recoverLockMode();
                }
                break;
            case R.id.start_stop:
                // The label toggles navigation off and on. Restarting locks the camera back onto
                // the car before GPS navigation resumes.
                if (start_stop.getText().toString().equals("关闭")) {
                    start_stop.setText("开启");
                    mAMapNavi.stopNavi();
                } else {
                    start_stop.setText("关闭");
                    mAMapNaviView.recoverLockMode();
                    mAMapNavi.startNavi(NaviType.GPS);
                }
                break;
            case R.id.call:
                DialogUtils.getInstance().showPhone(MapActivity.this, phoneNum, "联系仓库");
                break;
            case R.id.more:
                Intent intent = new Intent(this, HitDotHistoryActivity.class);
                intent.putExtra("trackId", trackId);
                startActivity(intent);
                break;
            case R.id.status:
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                Log.i(TAG, "onClick: processing:" + processing);
                // The next step is chosen from lastReportStatus: empty or "transportTrace" leads
                // to arrival, "arrivalDepot" leads to leaving, and any other value leads to
                // finishing. The button stays disabled until a result clears processing.
                if (!processing) {
                    processing = true;
                    driverSignTextView.setEnabled(false);
                    //依据不同状态执行不同状态提交
                    if (StringUtil.isEmpty(lastReportStatus) || "transportTrace".equals(lastReportStatus)) {
                        //到仓
                        Log.i(TAG, "onClick: 到仓操作");
                        if (scheduleType.equals("business")) {
                            driverSignTextView.setText("到仓签到中...");
                        } else {
                            driverSignTextView.setText("到达装货点中...");
                        }
                        // setState answers the arrival attempt at once. Any state other than
                        // "arrivalDepot", for example when the driver is outside the allowed area,
                        // restores the button and the dialog here. A success is completed later in
                        // MyHandler.
                        TransportState state = stateCollector.setState(trackId, "arrivalDepot");
                        if (!state.getState().equals("arrivalDepot")) {
                            if (scheduleType.equals("business")) {
                                Prompt.show("请在仓库范围内签到！");
                                driverSignTextView.setText("到仓签到");

                            } else {
                                Prompt.show("请在装货点范围内签到！");
                                driverSignTextView.setText("到达装货点");
                            }
                            driverSignTextView.setEnabled(true);
                            processing = false;
                            dialog.dismiss();
                        }
                    } else if ("arrivalDepot".equals(lastReportStatus)) {
                        //离仓
                        Log.i(TAG, "onClick: 离仓操作");
                        if (scheduleType.equals("business")) {
                            driverSignTextView.setText("离开仓库中...");
                        } else {
                            driverSignTextView.setText("装货完成中...");
                        }
                        // The leave and finish steps are not checked here. Their outcome arrives
                        // through the broadcaster: MyHandler handles leaving, and the done
                        // listener handles finishing.
                        stateCollector.setState(trackId, "leavedDepot");
                    } else {
                        //配送完成
                        Log.i(TAG, "onClick: 配送完成操作");
                        if (scheduleType.equals("business")) {
                            driverSignTextView.setText("完成操作中...");
                        } else {
                            driverSignTextView.setText("完成卸货中...");
                        }
                        stateCollector.setState(trackId, "finishedTransport");
                    }
                }
                break;
            case R.id.delivered:
                // Reporting single deliveries is refused until the order is running and past the
                // arrival step. Otherwise the collector is closed before DeliveredActivity opens
                // with the undelivered points.
                if ("autoArrivalDepot".equals(lastReportStatus) || "arrivalDepot".equals(lastReportStatus) || !TrackStatus.running.toString().equals(trackStatus)) {
                    if (scheduleType.equals("business")) {
                        Prompt.show("请在离仓后操作！");
                    } else {
                        Prompt.show("请在装货完成后操作！");
                    }
                } else {
                    if (stateCollector != null) {
                        stateCollector.close();
                        stateCollector = null;
                    }
                    Intent intent2 = new Intent(this, DeliveredActivity.class);
                    intent2.putExtra("location", unDeliveryPoint.toString());
                    intent2.putExtra("track_id", trackId);
                    intent2.putExtra("transport_id", transportId);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the broadcaster that relays sign-in results. done fires once the finish sign-in is
     * acknowledged. onChanged can fire off the main thread, so it only hands the new state to
     * MyHandler.
     */
    private void prepareBroadcast(AMap map) {
        broadcaster = new TraceBroadcaster(map);
        broadcaster.attachResponseListener(new IAckResponseListener() {
            @Override
            public void done(String message) {

                // On finish, the unfinished-task record is cleared, the count of completed runs
                // under "runNum" is increased by one, and the summary screen opens with the
                // order's price, date and insurance before this screen closes.
                spInstance.removeKey(mUserId);
                trackStatus = TrackStatus.finished.toString();
                if (scheduleType.equals("business")) {
                    Prompt.show("配送完成");
                } else {
                    Prompt.show("完成卸货");
                }
                int runNum = SharedPreferences.getInstance().getInt("runNum") + 1;
                SharedPreferences.getInstance().setInt("runNum", runNum);
                if (stateCollector != null) {
                    stateCollector.close();
                }

                Intent intent = new Intent(MapActivity.this, OrderFinishActivity.class);
                intent.putExtra("price", orderPrice);
                intent.putExtra("date", deliveryTime);
                intent.putExtra("insuranceFullPrice", insuranceFullPrice);
                intent.putExtra("traceName", traceName);
                intent.putExtra("transportId", trackId);
                intent.putExtra("currentIndex", getIntent().getIntExtra("currentIndex", 0));
                startActivity(intent);
                finish();

            }
        });
        broadcaster.attachStateChangeListener(new TraceBroadcaster.StateChangeListener() {
            @Override
            public void onChanged(String newState) {
                Log.i(TAG, "onChanged: new state :" + newState);
                // The new state travels in the message bundle under "key", which handleMessage
                // reads back.
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("key", newState);
                message.setData(data);
                myHandler.sendMessage(message);

            }
        });

    }

    /**
     * Opens the search spinner only once. Later calls do nothing while the field is non-null, even
     * after the dialog has been dismissed.
     */
    private void showProgressDialog() {
        if (progDiaLogToFile == null) {
            progDiaLogToFile = new ProgressDialog(this);
            progDiaLogToFile.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDiaLogToFile.setIndeterminate(false);
            progDiaLogToFile.setCancelable(true);
            progDiaLogToFile.setMessage("正在搜索...");
            progDiaLogToFile.show();
        }
    }

    private void dissmissProgressDiaLog() {
        if (progDiaLogToFile != null) progDiaLogToFile.dismiss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        delivered = (TextView) findViewById(R.id.delivered);
        driverSignTextView = (TextView) findViewById(R.id.status);
        delivered.setOnClickListener(this);
        driverSignTextView.setOnClickListener(this);
    }

    /**
     * The first resume is skipped. Later resumes, for example when returning from
     * DeliveredActivity, reload the replay or driver work so that the undelivered points and the
     * route are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        if (isFirst) {
            isFirst = false;
        } else if (MapUsage.VIEW_TRACK.equals(currentMapUsage) || TrackStatus.finished.toString().equals(trackStatus)) {
            viewTrack();
        } else if (MapUsage.DRIVER_START.equals(currentMapUsage) || MapUsage.ENTER_NAV.equals(currentMapUsage)) {
            driverStart();
        }
    }

    /*执行司机端操作任务*/
    private void driverStart() {
        JSONArray locationJsonArrayMore;
        // If the first stop has no type field, the list is used unchanged. Otherwise stops with a
        // type other than 0 keep their order, and only the first type-0 stop is moved to the
        // front. Example: [A type 1, O type 0, B type 2, P type 0] becomes [O, A, B].
        int type = locationJsonArray.optJSONObject(0).optInt("type", -1);
        if (type == -1) {
            locationJsonArrayMore = locationJsonArray;
        } else {
            List<JSONObject> jsonList = new ArrayList<>();
            JSONArray jsonArrayOrigin = new JSONArray();
            JSONArray jsonArrayDest = new JSONArray();
            for (int i = 0; i < locationJsonArray.length(); i++) {
                JSONObject jsonObject = locationJsonArray.optJSONObject(i);
                int types = jsonObject.optInt("type");
                if (types != 0) {
                    jsonList.add(jsonObject);
                } else {
                    jsonArrayOrigin.put(jsonObject);
                }
            }
            try {

                // When no stop has type 0, get(0) throws, and the list goes on without an origin.
                jsonList.add(0, new JSONObject(jsonArrayOrigin.get(0).toString()));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < jsonList.size(); i++) {
                jsonArrayDest.put(jsonList.get(i));
            }
            Log.i("locationJsonArrayMore2", "" + jsonArrayDest.length());

            locationJsonArrayMore = jsonArrayDest;
        }
        Log.i("locationJsonArrayMore3", "" + locationJsonArrayMore.length());
        DeliveredUtils.getInstance().getNoDeliverPoint(new DeliveredUtils.DeliveredSuccessCall() {
            @Override
            public void onSuccess(JSONArray deliver) {
                // The undelivered points are saved before routing, because naviPrepare and
                // initSeekBars read unDeliveryPoint.
                unDeliveryPoint = deliver;
                List<MapPoint> points = null;
                try {
                    points = orderDetail.getDepotTransportPoints();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getToolbarTitle().setText("线路规划");
                if (MapUsage.DRIVER_START.equals(currentMapUsage)) {
                    signWithRule(points);
                } else if (MapUsage.ENTER_NAV.equals(currentMapUsage)) {
                    naviPrepare();
                }
            }
        }, locationJsonArrayMore, SharedPreferences.getInstance().getString("myToken"), trackId);
    }

    /**
     * Computes the sign-in window for arrival, from two hours before the arrival time up to the
     * arrival time, and lets TimeUtil.isBelong place the current time in it. Example: 10:00 gives
     * 08:00 to 10:00. At 01:30, the lenient Calendar turns hour -1 into 23:30 of the previous day.
     * Parse failures return TimePos.dafault.
     */
    private TimeUtil.TimePos signArriveDepot() {
        TimeUtil.TimePos timePos;
        try {
            String arrDeportDateTime = deliveryTime.concat(" " + arrDepotTime);
            Date endTime = TimeUtil.df.parse(arrDeportDateTime);
            Calendar startTime_ = Calendar.getInstance();
            startTime_.setTime(endTime);
            startTime_.set(Calendar.HOUR_OF_DAY, startTime_.get(Calendar.HOUR_OF_DAY) - 2);
            Date startTime = startTime_.getTime();
            timePos = TimeUtil.isBelong(startTime, endTime);
        } catch (Exception e) {
            timePos = TimeUtil.TimePos.dafault;
        }
        return timePos;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    /**
     * Each slider counts as confirmed only when released at its maximum. Any other release snaps
     * it back to 0 and restores its label.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        switch (id) {
            case R.id.finish_sb:
                if (seekBar.getProgress() == seekBar.getMax()) {
                    // Finishing is accepted only if the collector answers "finishedTransport".
                    // Otherwise a prompt is shown and the slider resets.
                    TransportState state = stateCollector.setState(trackId, "finishedTransport");
                    if (!state.getState().equals("finishedTransport")) {
                        if (scheduleType.equals("business")) {
                            Prompt.show("请在配送完成后确认!");
                        } else {
                            Prompt.show("请在完成卸货后确认!");
                        }
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setProgress(0);
                    finish_tv.setVisibility(View.VISIBLE);
                    finish_tv.setTextColor(Color.WHITE);
                    if (scheduleType.equals("business")) {
                        finish_tv.setText("配送完成");
                    } else {
                        finish_tv.setText("完成卸货");
                    }
                }
                break;
            case R.id.sb:
                if (seekBar.getProgress() == seekBar.getMax()) {
                    //到仓
                    TransportState state = stateCollector.setState(trackId, "arrivalDepot");
                    // A successful arrival marks the order running locally and switches from the
                    // arrival slider to the finish slider. The delivered button is shown only for
                    // business orders.
                    if (state.getState().equals("arrivalDepot")) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setTextColor(Color.WHITE);
                        trackStatus = TrackStatus.running.toString();
                        arrive_layout.setVisibility(View.GONE);
                        finish_layout.setVisibility(View.VISIBLE);
                        if (scheduleType.equals("business")) {
                            tv.setText("配送完成");
                            delivered.setVisibility(View.VISIBLE);
                        } else {
                            tv.setText("完成卸货");
                            delivered.setVisibility(View.GONE);
                        }
                        DialogUtils.getInstance().arrDepotDialog(MapActivity.this, scheduleType);
                    } else {
                        seekBar.setProgress(0);
                        tv.setVisibility(View.VISIBLE);
                        tv.setTextColor(Color.WHITE);
                        if (scheduleType.equals("business")) {
                            tv.setText("到达仓库");
                            Prompt.show("请在仓库范围内签到！");
                        } else {
                            tv.setText("到达装货点");
                            Prompt.show("请在装货点范围内签到！");
                        }
                    }
                } else {
                    seekBar.setProgress(0);
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.WHITE);
                    if (scheduleType.equals("business")) {
                        tv.setText("到达仓库");
                    } else {
                        tv.setText("到达装货点");
                    }
                }
                break;
            case R.id.back_sb:
                if (seekBar.getProgress() == seekBar.getMax()) {
                    //返仓
                    TransportState state = stateCollector.setState(trackId, "backedDepot");
                    if (state.getState().equals("backedDepot")) {
                        back_layout.setVisibility(View.GONE);
                        Prompt.show("返仓成功，当前配送已结束！");
                    } else {
                        if (state.getState().equals("arrivalDepot")) {
                            back_sb.setProgress(0);
                            tv.setVisibility(View.VISIBLE);
                            tv.setTextColor(Color.WHITE);
                            tv.setText("返仓完成");
                            Prompt.show("返仓操作必须在配送完且返回仓库后操作");
                        } else {
                            back_sb.setProgress(0);
                            tv.setVisibility(View.VISIBLE);
                            tv.setTextColor(Color.WHITE);
                            tv.setText("返仓完成");
                            String reason = "请在仓库范围内完成到仓操作";
                            Prompt.show(reason);
                        }
                    }
                } else {
                    seekBar.setProgress(0);
                    back_tv.setVisibility(View.VISIBLE);
                    back_tv.setTextColor(Color.WHITE);
                    back_tv.setText("返仓完成");
                }
                break;
            default:
        }
    }

    // 导航监听
    AMapNaviListener mapNaviListener = new AMapNaviListener() {
        @Override
        public void onInitNaviFailure() {
            Log.i("onInitNaviFailure", "onInitNaviFailure");
        }

        @Override
        public void onInitNaviSuccess() {
            Log.i("onInitNaviSuccess", "onInitNaviSuccess");
        }

        @Override
        public void onStartNavi(int type) {
            Log.i("onStartNavi", "onStartNavi");
        }

        @Override
        public void onTrafficStatusUpdate() {
            Log.i("onTrafficStatusUpdate", "onTrafficStatusUpdate");
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            Log.i("aMapNaviLocation", "aMapNaviLocation");
        }

        @Override
        public void onGetNavigationText(int type, String s) {

            Log.i("onGetNavigationText", "onGetNavigationText");
        }

        @Override
        public void onGetNavigationText(String s) {

            Log.i("onGetNavigationText", "onGetNavigationText");
        }

        @Override
        public void onEndEmulatorNavi() {
            Log.i("onEndEmulatorNavi", "onEndEmulatorNavi");
        }

        @Override
        public void onArriveDestination() {
            Log.i("onArriveDestination", "onArriveDestination");
        }

        @Override
        public void onCalculateRouteFailure(int i) {
            Log.i("onCalculateRouteFailure", "onCalculateRouteFailure");
        }

        @Override
        public void onReCalculateRouteForYaw() {
            Log.i("onReCalcYaw", "onReCalculateRouteForYaw");
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            Log.i("onReCalculateRout", "onReCalculateRouteForTrafficJam");
        }

        @Override
        public void onArrivedWayPoint(int i) {
            Log.i("onArrivedWayPoint", "onArrivedWayPoint");
        }

        @Override
        public void onGpsOpenStatus(boolean b) {
            Log.i("onGpsOpenStatus", "onGpsOpenStatus");
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            Log.i("onNaviInfoUpdate", "onNaviInfoUpdate");
            // The traffic bar is drawn from the whole route length and the distance left. The
            // next-turn icon, the road name and the step distance come from the same update.
            int allLength = mAMapNavi.getNaviPath().getAllLength();
            List<AMapTrafficStatus> trafficStatuses = mAMapNavi.getTrafficStatuses(0, 0);

            mTrafficBarView.update(allLength, naviInfo.getPathRetainDistance(), trafficStatuses);
            nextTurnTipView.setIconType(naviInfo.getIconType());
            textNextRoadName.setText(naviInfo.getNextRoadName());
            textNextRoadDistance.setText(NaviUtil.formatKM(naviInfo.getCurStepRetainDistance()));

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
            Log.i("onNaviInfoUpdated", "onNaviInfoUpdated");
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
            Log.i("updateCameraInfo", "updateCameraInfo");
        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
            Log.i("updateInterval", "updateIntervalCameraInfo");
        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
            Log.i("onServiceAreaUpdate", "onServiceAreaUpdate");
        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            Log.i("showCross", "showCross");
        }

        @Override
        public void hideCross() {
            Log.i("hideCross", "hideCross");
        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {
            Log.i("showModeCross", "showModeCross");
        }

        @Override
        public void hideModeCross() {
            Log.i("hideModeCross", "hideModeCross");
        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
            Log.i("showLaneInfo", "showLaneInfo");
        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
            Log.i("showLaneInfo", "showLaneInfo");
        }

        @Override
        public void hideLaneInfo() {
            Log.i("hideLaneInfo", "hideLaneInfo");
        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            Log.i("onCalculateRouteSuccess", "onCalculateRouteSuccess");
            // Guidance starts as soon as a route is ready. The route's limit and forbidden entries
            // are then counted: limit type 82 is counted as a width limit, 81 as a height limit,
            // and every forbidden entry counts as a restriction.
            mAMapNavi.startNavi(NaviType.GPS);
            List<AMapNaviLimitInfo> limitInfos = mAMapNavi.getNaviPath().getLimitInfos();
            List<AMapNaviForbiddenInfo> forbiddenInfos = mAMapNavi.getNaviPath().getForbiddenInfos();
            int infos = 0;
            int heights = 0;
            int widths = 0;
            if (limitInfos != null) {
                for (int i = 0; i < limitInfos.size(); i++) {
                    AMapNaviLimitInfo limitInfo = limitInfos.get(i);
                    if (limitInfo.type == 82) {
                        widths++;
                    } else if (limitInfo.type == 81) {
                        heights++;
                    }
                }
            }
            if (forbiddenInfos != null) {
                infos = forbiddenInfos.size();
                for (int i = 0; i < forbiddenInfos.size(); i++) {
                    AMapNaviForbiddenInfo forbiddenInfo = forbiddenInfos.get(i);
                    switch (forbiddenInfo.forbiddenType) {
                        case 0:
                            Log.e(TAG, "当前路线有禁止左转");
                            break;
                        case 1:
                            Log.e(TAG, "当前路线有禁止右转");
                            break;
                        case 2:
                            Log.e(TAG, "当前路线有禁止左掉头");
                            break;
                        case 3:
                            Log.e(TAG, "当前路线有禁止右掉头");
                            break;
                        case 4:
                            Log.e(TAG, "当前路线有禁止直行");
                            break;
                        default:
                            break;
                    }
                }
            }
            // The prompt starts with one character, and each count appends a part ending in a
            // comma. Example: 2 height limits and 1 restriction give "有2处限高，1处限行，". The trailing
            // comma is cut and "无法避开" is added. With nothing appended the length stays 1, the
            // prompt becomes null and nothing is shown.
            String prompt = "有";
            if (heights > 0) {
                prompt += heights + "处限高，";
            }
            if (widths > 0) {
                prompt += widths + "处限宽，";
            }
            if (infos > 0) {
                prompt += infos + "处限行，";
            }
            if (prompt.length() > 2) {
                prompt = prompt.substring(0, prompt.length() - 1);
                prompt += "无法避开";
            } else {
                prompt = null;
            }
            if (!TextUtils.isEmpty(prompt)) {
                Prompt.show(prompt);
            }
        }

        @Override
        public void notifyParallelRoad(int i) {
            Log.i("notifyParallelRoad", "notifyParallelRoad");
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
            Log.i("OnUpdateTrafficFacility", "OnUpdateTrafficFacility");
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            Log.i("OnUpdateTrafficFacility", "OnUpdateTrafficFacility");
        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
            Log.i("OnUpdateTrafficFacility", "OnUpdateTrafficFacility");
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            Log.i("updateAimless", "updateAimlessModeStatistics");
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
            Log.i("updateAimles", "updateAimlessModeCongestionInfo");
        }

        @Override
        public void onPlayRing(int i) {
            Log.i("onPlayRing", "onPlayRing");
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            Log.i("onCalculateRouteSuccess", "onCalculateRouteSuccess");
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            Log.i("onCalculateRouteFailure", "onCalculateRouteFailure");
        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            Log.i("onNaviRouteNotify", "onNaviRouteNotify");
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK view and the speech output follow the activity's pause, so voice guidance stops
        // while the screen is hidden.
        mAMapNaviView.onPause();
        mTtsManager.stopSpeaking();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();

        // The shared navigation instance and the TTS controller are stopped and destroyed
        // together, and the location client is released if activate created one.
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.destroy();
            mTtsManager.destroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Constant names equal the server's status strings, so toString() is compared directly with
     * the order's status.
     */
    private enum TrackStatus {
        waiting, running, finished, canceled;
    }

    /**
     * Runs the state changes reported by the broadcaster. It is created in onCreate, so its
     * messages are handled on the main thread, where the views can be updated.
     */
    class MyHandler extends Handler {
        //handler接收到消息后就会执行此方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String status = msg.getData().getString("key");
            // Every message, whatever its state, becomes the new lastReportStatus, and the next
            // click on the sign button uses it to choose its step.
            lastReportStatus = status;
            Log.i(TAG, "handleMessage: status:" + status);
            if ("arrivalDepot".equals(status)) {
                trackStatus = TrackStatus.running.toString();
                DialogUtils.getInstance().arrDepotDialog(MapActivity.this, scheduleType);
                driverSignTextView.setText(scheduleType.equals("business") ? "离开仓库" : "装货完成");
                driverSignTextView.setEnabled(true);
                try {
                    // At arrival, the running order's id and the current time are stored as JSON
                    // under the user id. compareNewTaskWithOldOne later uses this record to detect
                    // an unfinished task.
                    JSONObject json = new JSONObject();
                    json.put(TASK_RUNNING_ID, trackId);
                    json.put(TASK_BEGIN_TIME, System.currentTimeMillis());
                    spInstance.setString(mUserId, json.toString());
                    processing = false;
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("leavedDepot".equals(status)) {
                if (scheduleType.equals("business")) {
                    driverSignTextView.setText("配送完成");
                } else {
                    driverSignTextView.setText("完成卸货");
                }
                driverSignTextView.setEnabled(true);
                delivered.setBackgroundResource(R.color.black);
                DialogUtils.getInstance().leaveDepotDialog(MapActivity.this, scheduleType);
                processing = false;
                dialog.dismiss();
                Log.i(TAG, "handleMessage: leaveDeport");
            } else if ("canceled".equals(status)) {
                finishMap("该出车单已被取消！");
            } else if (TransportState.SIGN_TIME_RESP.invalidTime.toString().equals(status)) {
                finishMap("当前手机时间与北京时间不一致！");
            } else if (TransportState.SIGN_TIME_RESP.twoHoursBeforeStartTime.toString().equals(status)) {
                String tipMessage;
                if (scheduleType.equals("business")) {
                    tipMessage = "请在到仓前2小时内签到！";
                } else {
                    tipMessage = "请在装货前2小时内签到！";
                }
                finishMap(tipMessage);
            } else if (TransportState.SIGN_TIME_RESP.oneHourAfterEndTime.toString().equals(status)) {
                finishMap(scheduleType.equals("business") ? "已超过到仓时间1小时！" : "已超过装货时间1小时！");
            }
        }

        /**
         * Shows the reason, closes the collector, releases the sign guard and the dialog, and ends
         * the activity. stateCollector must be non-null when it is called.
         */
        private void finishMap(String text) {
            Prompt.show(text);
            stateCollector.close();
            processing = false;
            dialog.dismiss();
            finish();
        }
    }

    //路线轨迹打印

    public void printTrackLine() {
        addPolylineInPlayGround();
    }

    /**
     * Queries the recorded track for the whole day of the delivery date. Example: the start is
     * midnight of deliveryTime, and the end is 86400000 ms, or 24 hours, later. The search is
     * asynchronous, so the spinner is dismissed in both callbacks.
     */
    private void addPolylineInPlayGround() {
        long starttime = Long.valueOf(TimeUtil.dateToStamp(deliveryTime + " 0:00:00"));
        long endtime = starttime + 86400000;
        Log.i(TAG, "addPolylineInPlayGround: " + starttime + " -- " + endtime);
        // 搜索是异步的，dissmissProgressDiaLog要在回调方法内调用
        trackClient.searchTrack(lieyingTrackId, starttime, endtime, new LngCallback() {
            @Override
            public void onSuccess(List<LatLng> points) {

                dissmissProgressDiaLog();
                // An empty or null result leaves latPoints unset, so startMove is never reached
                // without points.
                if (points == null || points.size() == 0) {
                    Prompt.show("暂无轨迹数据！");
                    return;
                }
                latPoints = points;
                List<Integer> colorList = new ArrayList<Integer>();
                List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
                int[] colors = new int[]{Color.argb(255, 0, 255, 0), Color.argb(255, 255, 255, 0), Color.argb(255, 255, 0, 0)};
                List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
                textureList.add(BitmapDescriptorFactory.fromResource(R.mipmap.custtexture));

                List<Integer> texIndexList = new ArrayList<Integer>();
                texIndexList.add(0);
                texIndexList.add(1);
                texIndexList.add(2);
                Random random = new Random();
                for (int i = 0; i < points.size(); i++) {
                    colorList.add(colors[random.nextInt(3)]);
                    bitmapDescriptors.add(textureList.get(0));
                }
                // The track is drawn as one textured gradient polyline, 18 wide. mPolyline is kept
                // because startMove requires a drawn track.
                mPolyline = aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.custtexture))
                        .addAll(points).useGradient(true).width(18));
                // The camera bounds cover every point of the track.
                LatLngBounds bounds = boundsOf(points);
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                startMove();
            }

            @Override
            public void onError() {
                dissmissProgressDiaLog();
            }
        });
    }

    /**
     * Replays the drawn track with a car marker that slides along latPoints. The info window shows
     * the distance left, and start and end markers are placed.
     */
    public void startMove() {
        if (mPolyline == null) {
            Prompt.show("请先设置路线");
            return;
        }
        LatLngBounds bounds = boundsOf(latPoints);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car));

        // The nearest-point search is run with the track's own first point. The entry at the
        // returned index is replaced by that point, and the marker then moves along the tail of
        // the list from that index. latPoints itself is changed by this.
        LatLng drivePoint = latPoints.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latPoints, drivePoint);
        latPoints.set(pair.first, drivePoint);
        List<LatLng> subList = latPoints.subList(pair.first, latPoints.size());

        // 设置滑动的轨迹坐标点
        smoothMarker.setPoints(subList);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(40);

        // Uses the shared adapter so the marker's info window is the reused layout from
        // getInfoWindowView. The move listener writes into its title.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        smoothMarker.getMarker().showInfoWindow();
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(final double distance) {
                // Move callbacks may come from another thread, so the text update is posted to the
                // UI thread. The title exists only after the info window has been built once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (infoWindowLayout != null && title != null) {
                            title.setText("距离终点还有： " + (int) distance + "米");
                        }
                    }
                });
            }
        });
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latPoints.get(0).latitude, latPoints.get(0).longitude), 15));

        aMap.addMarker(new MarkerOptions().
                position(new LatLng(latPoints.get(0).latitude, latPoints.get(0).longitude)).
                title("起点").icon(BitmapDescriptorFactory.fromResource(R.drawable.ponit_begin)));

        aMap.addMarker(new MarkerOptions().
                position(new LatLng(latPoints.get(latPoints.size() - 1).latitude, latPoints.get(latPoints.size() - 1).longitude)).
                title("终点").icon(BitmapDescriptorFactory.fromResource(R.drawable.finish)));
        smoothMarker.startSmoothMove();
    }


    /**
     * Returns the smallest bounds that contain every given point. Both callers pass the non-empty
     * track already stored.
     */
    private LatLngBounds boundsOf(List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    /**
     * Both adapter methods return the same single layout, so every marker's info window shows the
     * same title and snippet views.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        // 这个方法只有在infoWindow自定义渲染的时候才会调用，否则不调用。
        // 如果这个方法返回了View对象，infowindow就会使用这个view来渲染。
        @Override
        public View getInfoWindow(Marker marker) {   //自定义的infowindow
            return getInfoWindowView(marker);
        }


        // 这个方法只有在用infoWindow默认的背景框的时候才会调用。
        // 如果这个方法返回了view对象，infoWindow就会使用该view对象作为背景框,显示内容还是 infowindow.
        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    //InfoWindow div
    TextView title;
    TextView snippet;
    LinearLayout infoWindowLayout;
    /**
     * Builds the vertical title-and-snippet layout on first use and returns that same instance
     * afterwards. startMove's listener relies on this when it updates title.
     */
    private View getInfoWindowView(Marker marker) {
        if(infoWindowLayout == null){
            infoWindowLayout = new LinearLayout(this);
            infoWindowLayout.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(this);
            snippet = new TextView(this);
            title.setTextColor(Color.BLACK);
            snippet.setTextColor(Color.BLACK);
            infoWindowLayout.setBackgroundResource(R.mipmap.infowindow_bg);
            infoWindowLayout.addView(title);
            infoWindowLayout.addView(snippet);
        }
        return infoWindowLayout;
    }

    /**
     * Passes only successful fixes (error code 0) to the map's listener, which draws the
     * current-position dot. Failed fixes are not forwarded.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();

            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and clears the field, so the next activate builds a fresh one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Builds the notification for the running service. From Android 8.0 a low-importance channel
     * is created first, because builders there need a channel id. Tapping it reopens this
     * activity, and CLEAR_TOP with SINGLE_TOP reuse the existing instance.
     */
    @TargetApi(16)
    public Notification createNotification() {
        Notification notification;
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0开始必须给对应的应用render一个channel
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "CHANNEL_ID_SERVICE_RUNNING";
            NotificationChannel channel = new NotificationChannel(channelId, "app service", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new android.app.Notification.Builder(getApplicationContext());
        }
        Intent nfIntent = new Intent(this, MapActivity.class);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentTitle("闪电狗司机端") // 设置标题
                .setContentText("闪电狗司机端正在运行");
        notification = builder.build(); // 获取构建好的Notification
        return notification;
    }

    /**
     * Reads the cached user as Base64-encoded JSON under "cacheUser" and converts it with Gson. An
     * empty decoded string yields null.
     */
    private User getCachedUser() {
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        User user = null;
        if (!TextUtils.isEmpty(cacheUser)) {
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            user = gson.fromJson(cacheUser, User.class);
        }
        return user;
    }

    /**
     * Plans the truck route from the app's last known position to the last undelivered point,
     * using the cached vehicle details. It may run again on resume, so the point lists are cleared
     * first. No route is requested when no undelivered point remains.
     */
    private void naviPrepare() {
        dissmissProgressDiaLog();
        User user = getCachedUser();
        aMapCarInfo = new AMapCarInfo();

        if (user != null) {
            aMapCarInfo.setCarNumber(user.getPlateNum());
            try {
                // The vehicle type is JSON holding a name and a length. The final character of the
                // length is dropped before the car type is looked up. Any failure, and a missing
                // user, fall back to car type "0".
                JSONObject jsonObject = new JSONObject(user.getVehicleType());
                String carName = jsonObject.optString("name");
                String carLength = jsonObject.optString("length");
                if (!TextUtils.isEmpty(carLength)) {
                    carLength = carLength.substring(0, carLength.length() - 1);
                }
                String carType = VehicleUtils.getInstance().getCarType(carName, carLength);
                aMapCarInfo.setCarType(carType);
            } catch (Exception e) {
                aMapCarInfo.setCarType("0");
            }

        } else {
            aMapCarInfo.setCarType("0");
        }
        aMapCarInfo.setVehicleLoadSwitch(true);
        aMapCarInfo.setRestriction(true);
        aMapCarInfo.setVehicleLoadSwitch(true);
        mAMapNavi.setCarInfo(aMapCarInfo);

        int strategy = 0;
        try {
            // If the strategy conversion throws, strategy stays 0 and the route is still
            // requested.
            strategy = mAMapNavi.strategyConvert(true, false, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sList.clear();
        eList.clear();
        mWayPointList.clear();
        Log.i("locationJsonArray", locationJsonArray.toString());
        NaviLatLng mStartLatlng = new NaviLatLng(App.getInstance().mLatitude, App.getInstance().mLongitude);
        NaviLatLng mEndLatlng = null;
        try {
            if (unDeliveryPoint.length() != 0) {

                JSONObject jsonObject2 = unDeliveryPoint.getJSONObject(unDeliveryPoint.length() - 1);
                mEndLatlng = new NaviLatLng(jsonObject2.optDouble("latitude"), jsonObject2.optDouble("longitude"));
                // Stops in order: while the order is still waiting, the first location entry (the
                // pickup or depot) comes first, then every undelivered point except the last,
                // which is the destination. Example: waiting with undelivered U0, U1, U2 gives the
                // stops [L0, U0, U1] and the end U2.
                if (trackStatus.equals(TrackStatus.waiting.toString())) {
                    JSONObject jsonObject = locationJsonArray.optJSONObject(0);
                    mWayPointList.add(new NaviLatLng(jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude")));
                }
                for (int i = 0; i < unDeliveryPoint.length() - 1; i++) {
                    JSONObject jsonObject = unDeliveryPoint.getJSONObject(i);
                    mWayPointList.add(new NaviLatLng(jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude")));
                }

                sList.add(mStartLatlng);
                eList.add(mEndLatlng);
                Log.i("strategy", "" + strategy);
                mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the asynchronous track search. onSuccess receives the track points, possibly
     * null or empty, and onError reports a failed search.
     */
    public interface LngCallback {
        void onSuccess(List<LatLng> mLngs);

        void onError();
    }
}
