/*
 * Sets up the app process at startup: it starts continuous AMap location updates and configures
 * OkGo networking, the push channel, crash reporting, analytics and a network-change receiver. The
 * location listener keeps the latest fix and its city, district, province, address and coordinates
 * in public fields. While a TransportCollector is attached, the listener also hands each
 * successful fix's coordinates to it. If testPath holds points, the next point of that path is
 * handed over in place of the fix. Attaching, detaching, collecting and the listener's collector
 * step all lock App.class. onTerminate, also reached through the Observer update callback, stops
 * location, clears the static instance and closes the cached StateCollectors.
 */
package com.daltedor.huosuda_server.misc;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.daltedor.huosuda_server.BroadcastReceiver.NetWork;
import com.daltedor.huosuda_server.BroadcastReceiver.StateCollector;
import com.daltedor.huosuda_server.BroadcastReceiver.TransportCollector;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SafeHostnameVerifier;
import com.daltedor.huosuda_server.utils.SafeTrustManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class App extends Application implements Observer {
    private final static String sTag = App.class.getSimpleName();
    private static final String TAG="App";

    /**
     * Set at the start of onCreate and reset to null in onTerminate, so getInstance and location()
     * see null before startup and after termination.
     */
    private static App Instance = null;

    /**
     * Holds the latest successful fix the listener receives, or the first non-null fix while none
     * has succeeded yet. Failed fixes never replace a successful one.
     */
    private AMapLocation mLocation;

    /**
     * Receiver of collected coordinates; attach, detach, collectTransportLocation and the location
     * listener all read or write it under the App.class lock.
     */
    private TransportCollector collector;

    public static App getInstance() {
        return Instance;
    }

    /**
     * Built in initLocation, which onCreate runs before startLocation; stopLocation in onTerminate
     * uses the same client.
     */
    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    public JSONObject jsonVersion;
    public String mUserId;
    public String mCity = "";
    public String mDistrice = "";
    public String mAddress = "";
    public String mImei = "";
    public String mProvince = "";
    /**
     * Both stay 0 until the first successful fix; with a collector attached and testPath filled
     * they hold the current testPath point rather than the fix.
     */
    public double mLongitude = 0;
    public double mLatitude = 0;
    /**
     * Index of the testPath point the listener hands out next; upIndex says whether the index
     * moves forward (true) or backward.
     */
    private int testPathIndex;

    private List<MapPoint> testPath = new ArrayList<MapPoint>();
    private boolean upIndex = true;
    /**
     * StateCollector objects keyed by Long; onTerminate closes each one, clears the map and sets
     * the field to null, so getCacheStateMap then returns null until setCacheStateMap installs a
     * new map.
     */
    private Map<Long, StateCollector> cacheStateMap=new HashMap<>();

    public Map<Long, StateCollector> getCacheStateMap() {
        return cacheStateMap;
    }

    public void setCacheStateMap(Map<Long, StateCollector> cacheStateMap) {
        this.cacheStateMap = cacheStateMap;
    }

    /**
     * Fills testPath with a fixed route, longitude before latitude. Repeated entries (the first
     * point, point 24 and point 53) make the listener report the same spot for several fixes
     * before moving on. The timestamps taken here never reach the collector, because the listener
     * builds a fresh MapPoint with the current time. A second call resets testPathIndex but
     * appends the whole route again and leaves upIndex as it was.
     */
    void init() {
        testPathIndex = 0;
        testPath
                .add(new MapPoint(108.964805603, 34.2327383481, System.currentTimeMillis())); // 0
        testPath
                .add(new MapPoint(108.964805603, 34.2327383481, System.currentTimeMillis())); // 0
        testPath
                .add(new MapPoint(108.964805603, 34.2327383481, System.currentTimeMillis())); // 0
        testPath
                .add(new MapPoint(108.964805603, 34.2327383481, System.currentTimeMillis())); // 0
        testPath
                .add(new MapPoint(108.964805603, 34.2327383481, System.currentTimeMillis())); // 0
        testPath.add(new MapPoint(108.9640331268, 34.2313900723,
                System.currentTimeMillis())); // 1
        testPath.add(new MapPoint(108.9639472961, 34.2291192432,
                System.currentTimeMillis())); // 2
        testPath.add(new MapPoint(108.9642906189, 34.2262806207,
                System.currentTimeMillis())); // 3
        testPath.add(new MapPoint(108.9644622803, 34.2238677163,
                System.currentTimeMillis())); // 4
        testPath.add(new MapPoint(108.9643764496, 34.2219515371,
                System.currentTimeMillis())); // 5
        testPath.add(new MapPoint(108.9612007141, 34.2218095962,
                System.currentTimeMillis())); // 6
        testPath.add(new MapPoint(108.9611148834, 34.2196804535,
                System.currentTimeMillis())); // 7
        testPath.add(new MapPoint(108.9612007141, 34.217551257,
                System.currentTimeMillis())); // 8
        testPath.add(new MapPoint(108.9613723755, 34.2154929826,
                System.currentTimeMillis())); // 9
        testPath.add(new MapPoint(108.9635181427, 34.2147832211,
                System.currentTimeMillis())); // 10
        testPath.add(new MapPoint(108.9654064178, 34.2150671264,
                System.currentTimeMillis())); // 11
        testPath.add(new MapPoint(108.9667797089, 34.2160607874,
                System.currentTimeMillis())); // 12
        testPath.add(new MapPoint(108.9690113068, 34.2160607874,
                System.currentTimeMillis())); // 13
        testPath.add(new MapPoint(108.9703845978, 34.2166285885,
                System.currentTimeMillis())); // 14
        testPath.add(new MapPoint(108.9689254761, 34.2176932051,
                System.currentTimeMillis())); // 15
        testPath.add(new MapPoint(108.9678955078, 34.2183319686,
                System.currentTimeMillis())); // 16
        testPath.add(new MapPoint(108.9667797089, 34.2187578083,
                System.currentTimeMillis())); // 17
        testPath.add(new MapPoint(108.9663505554, 34.2220934778,
                System.currentTimeMillis())); // 18
        testPath.add(new MapPoint(108.9652347565, 34.2222354183,
                System.currentTimeMillis())); // 19
        testPath.add(new MapPoint(108.9614582062, 34.2220934778,
                System.currentTimeMillis())); // 20
        testPath.add(new MapPoint(108.9608573914, 34.2217386256,
                System.currentTimeMillis())); // 21
        testPath.add(new MapPoint(108.9609003067, 34.2204611454,
                System.currentTimeMillis())); // 22
        testPath.add(new MapPoint(108.960943222, 34.2188287814,
                System.currentTimeMillis())); // 23
        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24
        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24

        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24
        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24
        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24
        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24
        testPath.add(new MapPoint(108.965921402, 34.2185448887,
                System.currentTimeMillis())); // 24

        testPath.add(new MapPoint(108.9609861374, 34.2172673601,
                System.currentTimeMillis())); // 25
        testPath.add(new MapPoint(108.9611577988, 34.2153510308,
                System.currentTimeMillis())); // 26
        testPath.add(new MapPoint(108.9612007141, 34.2135766129,
                System.currentTimeMillis())); // 27
        testPath.add(new MapPoint(108.9611577988, 34.2123699874,
                System.currentTimeMillis())); // 28
        testPath.add(new MapPoint(108.9587116241, 34.2111633447,
                System.currentTimeMillis())); // 29
        testPath.add(new MapPoint(108.9551067352, 34.2108794262,
                System.currentTimeMillis())); // 30
        testPath.add(new MapPoint(108.9509010315, 34.2113053035,
                System.currentTimeMillis())); // 31
        testPath.add(new MapPoint(108.9471244812, 34.2111633447,
                System.currentTimeMillis())); // 32
        testPath.add(new MapPoint(108.9471244812, 34.2067625011,
                System.currentTimeMillis())); // 33
        testPath.add(new MapPoint(108.9471244812, 34.2038521397,
                System.currentTimeMillis())); // 34
        testPath.add(new MapPoint(108.9470386505, 34.2016515558,
                System.currentTimeMillis())); // 35
        testPath.add(new MapPoint(108.9476394653, 34.1978181434,
                System.currentTimeMillis())); // 36
        testPath.add(new MapPoint(108.9480686188, 34.1959723641,
                System.currentTimeMillis())); // 37
        testPath.add(new MapPoint(108.947725296, 34.1934166031,
                System.currentTimeMillis())); // 38
        testPath.add(new MapPoint(108.9467811584, 34.1908607646,
                System.currentTimeMillis())); // 39
        testPath.add(new MapPoint(108.9405155182, 34.1915707275,
                System.currentTimeMillis())); // 40
        testPath.add(new MapPoint(108.9337348938, 34.1914997315,
                System.currentTimeMillis())); // 41
        testPath.add(new MapPoint(108.9300441742, 34.1912157468,
                System.currentTimeMillis())); // 42
        testPath.add(new MapPoint(108.9236068726, 34.1909317611,
                System.currentTimeMillis())); // 43
        testPath.add(new MapPoint(108.9223194122, 34.1910737541,
                System.currentTimeMillis())); // 44
        testPath.add(new MapPoint(108.9193153381, 34.1909317611,
                System.currentTimeMillis())); // 45
        testPath.add(new MapPoint(108.9200019836, 34.1973212068,
                System.currentTimeMillis())); // 46
        testPath.add(new MapPoint(108.9136505127, 34.1976051709,
                System.currentTimeMillis())); // 47
        testPath.add(new MapPoint(108.9047241211, 34.1977471526,
                System.currentTimeMillis())); // 48
        testPath.add(new MapPoint(108.8982009888, 34.197463189,
                System.currentTimeMillis())); // 49
        testPath.add(new MapPoint(108.8885879517, 34.1977471526,
                System.currentTimeMillis())); // 50
        testPath.add(new MapPoint(108.8897895813, 34.2041360818,
                System.currentTimeMillis())); // 51
        testPath.add(new MapPoint(108.8911628723, 34.2074013475,
                System.currentTimeMillis())); // 52
        testPath.add(new MapPoint(108.8918495178, 34.2075433127,
                System.currentTimeMillis())); // 53

        testPath.add(new MapPoint(108.8918495178, 34.2075433127,
                System.currentTimeMillis())); // 53
        testPath.add(new MapPoint(108.8918495178, 34.2075433127,
                System.currentTimeMillis())); // 53
        testPath.add(new MapPoint(108.8918495178, 34.2075433127,
                System.currentTimeMillis())); // 53
        testPath.add(new MapPoint(108.8918495178, 34.2075433127,
                System.currentTimeMillis())); // 53
    }

    /**
     * Returns the cached fix, waiting at most 1000 ms on the listener's monitor when none has
     * arrived yet. After the wait it returns whatever mLocation holds, which can still be null. An
     * interrupt is logged and ends the wait early. Needs onCreate to have set the instance first,
     * since app is read without a null check.
     */
    public static AMapLocation location() {
        App app = App.getInstance();
        if (app.mLocation == null) {
            synchronized (app.locationListener) {
                try {
                    app.locationListener.wait(1000);
                } catch (InterruptedException e) {
                    Log.e(sTag, "Getting Location is interrupted");
                }
            }
        }
        return app.mLocation;
    }

    /**
     * Taking the App.class lock makes the swap wait until a running collectLocations or listener
     * step on the old collector has finished.
     */
    public void attachTransportCollector(TransportCollector collector) {
        synchronized (App.class) {
            this.collector = collector;
        }
    }

    public void disattchTransportCollector() {
        synchronized (App.class) {
            this.collector = null;
        }
    }

    /**
     * The unlocked check returns false at once when no collector is attached. The locked re-check
     * covers a detach that happens between the two checks; in that case the initial true is
     * returned without collecting. Otherwise the result is whatever collectLocations reports.
     */
    public boolean collectTransportLocation() {
        boolean collected = true;
        if (collector == null) {
            collected = false;
        } else {
            synchronized (App.class) {
                if (collector != null) {
                    collected = collector.collectLocations();
                }
            }
        }
        return collected;
    }

    /**
     * Receives fixes from locationClient, about every 2000 ms with the option from
     * getDefaultOption; a null location is ignored entirely.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (mLocation == null || location.getErrorCode() == 0)
                    mLocation = location;
                StringBuffer sb = new StringBuffer();
                // City, district, province, address and coordinates change only on error code 0,
                // so a failed fix leaves the last good values in place.
                if (location.getErrorCode() == 0) {
                    mCity = location.getCity();
                    mDistrice = location.getDistrict();
                    mProvince = location.getProvince();

                    // Held across the null check and collect, so a concurrent detach cannot clear
                    // the collector in between, and testPathIndex and upIndex are only updated
                    // under this lock.
                    synchronized (App.class) {
                        if (collector != null) {
                            // A non-empty testPath overrides the real fix: the coordinates come
                            // from the path, not from location.
                            if (!testPath.isEmpty()) {
                                mLatitude = testPath.get(testPathIndex)
                                        .getLatitude();
                                mLongitude = testPath.get(testPathIndex)
                                        .getLongitude();

                                // Sweeps the index back and forth over the path. With three points
                                // the reported indexes run 0, 1, 2, 1, 0, 1, and so on: reaching
                                // the last index flips upIndex to false, and reaching 0 flips it
                                // back to true. With a single point neither branch changes the
                                // index, so it stays at 0.
                                if (upIndex && testPathIndex < testPath.size() - 1) {
                                    testPathIndex++;
                                    if (testPathIndex == testPath.size() - 1)
                                        upIndex = false;
                                } else if (!upIndex && testPathIndex >= 0) {
                                    testPathIndex--;
                                    if (testPathIndex == 0)
                                        upIndex = true;
                                }
                            } else {
                                mLatitude = location.getLatitude();
                                mLongitude = location.getLongitude();
                            }

                            Log.i(TAG, "mLongitude:"+mLongitude+",mLatitude" +mLatitude);
                            // MapPoint takes longitude before latitude, as in init; the timestamp
                            // is the time of this callback.
                            collector.collect(new MapPoint(mLongitude, mLatitude,System.currentTimeMillis()));
                        } else {
                            // Without a collector the fields track the real fix and nothing is
                            // collected.
                            mLatitude = location.getLatitude();
                            mLongitude = location.getLongitude();
                        }
                    }

                    mAddress = location.getAddress();

                    // Builds a readable summary of the fix, one item per line: longitude,
                    // latitude, province, city, district, address and description.
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("地    址    : " + location.getDescription() + "\n");
                } else {
                    // 定位失败
                    sb.append("定位失败" + "\n");
                    // On failure the summary holds the SDK's error code, error info and location
                    // detail instead.
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }
                String str = sb.toString();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance already works in code that the later setup
        // steps trigger.
        Instance = this;
        CloudPushService pushService;

        // initLocation must come first because startLocation uses the client and option it builds.
        initLocation();
        startLocation();
        Prompt.init(this);
        MobSDK.init(this);
        initOkGo();
        initCloudChannel(this);
        // initCloudChannel has already called PushServiceFactory.init, so the service fetched here
        // can supply the device ID that fills mImei.
        pushService = PushServiceFactory.getCloudPushService();
        mImei = pushService.getDeviceId();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, null);
        netWorkChangReceiver();

    }

    @Override
    public void update(Observable o, Object arg) {
        // Any notification from an Observable this App is registered with tears the app down,
        // whatever the argument.
        onTerminate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopLocation();
        Instance=null;
        // Each cached collector is closed before the map is emptied and dropped.
        for (Long aLong : cacheStateMap.keySet()) {
            cacheStateMap.get(aLong).close();
        }
        cacheStateMap.clear();
        cacheStateMap=null;
        Log.i(TAG, "onTerminate: clear all !!!");
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        // The notification channel is created before the push SDK is initialised and registered.
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The registration outcome arrives through this callback, which only logs it, so a failure
        // does not interrupt onCreate.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * 创建Notification Channel
     */
    private void createNotificationChannel() {
        // Android 8.0 及以上创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0通知适配
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notifications meant for this channel must be posted with the same ID.
            String id = "1";                                        // 通道ID
            CharSequence name = "notification channel";             // 通道名称
            String description = "notification description";        // 通道描述
            // IMPORTANCE_HIGH lets notifications on this channel make sound and show as heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // Milliseconds alternating off and on, starting with a 100 ms delay: it vibrates for
            // 200, 400, 400 and 200 ms, 1200 ms in all.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            // 最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Builds one OkHttpClient and installs it as OkGo's global client, so every OkGo request
     * shares these headers, timeouts, cookies and TLS settings.
     */
    private void initOkGo() {
        HttpHeaders headers = new HttpHeaders();
        // Added through addCommonHeaders below, so it goes on every OkGo request.
        headers.put("content-type", "application/json;charset:utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // At BODY level the interceptor logs full request and response bodies as well as headers.
        builder.addInterceptor(loggingInterceptor);
        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        //使用数据库保持cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        //https相关设置：自定义信任规则，校验服务端证书
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new SafeTrustManager());
        // HttpsUtils builds an SSLSocketFactory around the given SafeTrustManager, and OkHttp
        // takes that trust manager together with the factory.
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        //配置https的域名匹配规则
        builder.hostnameVerifier(new SafeHostnameVerifier());

        // Sets 60 s read, write and connect timeouts, cookies persisted in a database store, no
        // response caching (NO_CACHE with cache time -1) and up to three retries of a failed
        // request.
        OkGo.getInstance().init(this)      //初始化
                .addCommonHeaders(headers)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)            //缓存时间
                .setRetryCount(3);          //失败重试三次

    }

    /**
     * Only builds the client and attaches the listener; no fixes arrive until startLocation runs.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Requests continuous high-accuracy updates every 2000 ms with a reverse-geocoded address
        // and a 30000 ms network timeout. Wi-Fi scanning and cached locations are on, sensors are
        // off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for the whole class, not just
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * Reapplies the option before starting, so changes made to locationOption after initLocation
     * take effect.
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded
        // later.
        MultiDex.install(this);
    }

    public MapPoint getCurrentLocation() {
        // The timestamp is the call time, not when the fix was taken; before any successful fix
        // the point is 0,0.
        return new MapPoint(mLongitude, mLatitude, System.currentTimeMillis());
    }

    public void initFloatWindow(String str) {
        // Shows str through DialogUtils using the application context.
        DialogUtils.getInstance().showDriverNotify(getApplicationContext(), str);
    }

    /**
     * Registers one NetWork receiver on the application context for Wi-Fi state, Wi-Fi network
     * state and connectivity changes.
     */
    private void netWorkChangReceiver() {
        NetWork netWork = new NetWork();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWork, intentFilter);
    }
}
