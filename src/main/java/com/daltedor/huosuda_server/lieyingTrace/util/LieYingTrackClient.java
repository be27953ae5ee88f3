/*
 * Drives the AMap track SDK for one trip: it registers the user's terminal, creates or reuses a
 * track, starts the track service and point gathering, stops them, and reads a track's points
 * back. For the driver-start usage the constructor starts a chain at once: query the terminal by
 * user id, add it if missing, add a track if no lieyingTrackId was given, then startTrack.
 * onTrackListener receives the SDK's status callbacks; a successful start calls startGather. Those
 * callbacks set isServiceRunning and isGatherRunning, which gate stopTrack, startGather and
 * stopGather. Failures are shown as toasts on currentActivity.
 */
package com.daltedor.huosuda_server.lieyingTrace.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;
import com.daltedor.huosuda_server.bean.LieYingTrack;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.MapActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LieYingTrackClient {
    private static final String TAG = "LieYingTrackClient";

    /**
     * The stored user id doubles as the terminal name for terminal queries and creation.
     */
    private static String currentUserId() {
        return SharedPreferences.getInstance().getString("userId");
    }
    /**
     * Server-side track id that gathered points go to; when null, startTrackService creates a new
     * track and stores its id here.
     */
    private Long lieyingTrackId;
    /**
     * The app's own trip id; it is only passed back, paired with the new server id, through
     * OnCreateCallBack.
     */
    private Long trackId;
    /**
     * Set by the terminal query or creation callback before any track is started.
     */
    private Long terminalId;
    private AMapTrackClient aMapTrackClient;
    /**
     * Both flags change only in onTrackListener's callbacks, so they lag behind start and stop
     * requests until the SDK answers.
     */
    private boolean isServiceRunning = false;
    private boolean isGatherRunning = false;

    public final static String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";
    private MapActivity currentActivity;
    private LieYingTrackClient.OnCreateCallBack callBack;
    private String usage;
    /**
     * Other usages only build the SDK client and leave tracking off. With the driver-start usage
     * the request chain starts here, so a callback attached after getInstance is used only if it
     * is set before the add-track response arrives.
     */
    private LieYingTrackClient(MapActivity activity, Long lieyingTrackId, Long trackId, Context context, String usage) {
        this.currentActivity = activity;
        this.lieyingTrackId = lieyingTrackId;
        this.usage = usage;
        this.trackId = trackId;
        aMapTrackClient = new AMapTrackClient(context);;
        /*设置定位参数*/
        if(MapUsage.DRIVER_START.equals(usage)){
            aMapTrackClient.setInterval(5,30);
            //如果是发单子端调用  那么就去开启轨迹服务 并进行订单逻辑上传
            startTrackService();
        }
    }

    /**
     * Returns a new client on every call; no instance is shared.
     */
    public static LieYingTrackClient getInstance(MapActivity activity,
                                                 Long lieyingTrackId, Long trackId, Context context,String usage) {
        return new LieYingTrackClient(activity,lieyingTrackId,trackId,context,usage);
    }




    public void startTrackService(){
        final String userId = currentUserId();
        // Every branch needs the terminal id first, so the flow is nested: query, then create the
        // terminal if needed, then reuse or create a track.
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(Constants.SERVICE_ID, userId), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    if (queryTerminalResponse.isTerminalExist()) {
                        terminalId = queryTerminalResponse.getTid();
                        //如果terminal已经存在则判断是否已经拥有trackId
                        if(lieyingTrackId != null){
                            Log.i(TAG, "terminal and trackId  exists,upload param --[serviceId:"+Constants.SERVICE_ID+" , tid:"+String.valueOf(terminalId)+" , trid:"+String.valueOf(lieyingTrackId)+"]");
                            // The same TrackParam and start sequence appears in the
                            // existing-terminal, new-terminal and add-track paths, so a change to
                            // it must be made in all three.
                            TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, terminalId);
                            if (Build.VERSION.SDK_INT >= 26) {
                                trackParam.setNotification(currentActivity.createNotification());
                            }

                            aMapTrackClient.startTrack(trackParam, onTrackListener);
                        }else{
                            addNewTrackToUpload();
                        }
                    } else {
                        // The new terminal is named by the user id, so the next query by that id
                        // finds it.
                        aMapTrackClient.addTerminal(new AddTerminalRequest(userId,Constants.SERVICE_ID), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    terminalId = addTerminalResponse.getTid();
                                    if(lieyingTrackId != null){
                                        Log.i(TAG, "terminal not exists,trackId exists ,upload param --[serviceId:"+Constants.SERVICE_ID+" , tid:"+String.valueOf(terminalId)+" , trid:"+String.valueOf(lieyingTrackId)+"]");
                                        TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, terminalId);
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            trackParam.setNotification(currentActivity.createNotification());
                                        }
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    }else{
                                        addNewTrackToUpload();
                                    }
                                } else {
                                    // A failure here ends the chain with a toast; no track is
                                    // started and both running flags stay false.
                                    Toast.makeText(currentActivity, "网络请求失败，" + addTerminalResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(currentActivity, "网络请求失败，" + queryTerminalResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            // Declared inside the query listener so both the existing-terminal path and the nested
            // add-terminal callback can call it; it relies on terminalId already being set.
            private void addNewTrackToUpload(){
                aMapTrackClient.addTrack(new AddTrackRequest(Constants.SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                    @Override
                    public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                        if (addTrackResponse.isSuccess()) {
                            lieyingTrackId = addTrackResponse.getTrid();
                            // The pair is reported before the service is started, so listeners
                            // receive the new server id even if the start later fails.
                            if(callBack != null){
                                callBack.onCreate(new LieYingTrack(trackId, lieyingTrackId));
                            }
                            TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, terminalId);
                            if (Build.VERSION.SDK_INT >= 26) {
                                trackParam.setNotification(currentActivity.createNotification());
                            }
                            aMapTrackClient.startTrack(trackParam, onTrackListener);
                        } else {
                            Toast.makeText(currentActivity, "网络请求失败，" + addTrackResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    /*服务基础监听 *//*开启关闭服务*/
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {


        @Override
        public void onBindServiceCallback(int errorCode, String message) {
            Log.w(TAG, "onBindServiceCallback, status: " + errorCode + ", msg: " + message);
        }

        // Any other status leaves isServiceRunning false, so gathering is not started and
        // stopTrack will not send a stop.
        @Override
        public void onStartTrackCallback(int status, String message) {
            // startGather runs for 2005 and 2006, and also for 2007 when the service was already
            // running.
            if (status == 2005 || status == 2006) {
                // 成功启动
                isServiceRunning = true;
                //开始采集
                startGather();
            } else if (status == 2007) {
                // 已经启动
                isServiceRunning = true;
                startGather();
            }
        }


        @Override
        public void onStopTrackCallback(int status, String message) {
            // Only 2014 clears the flags; any other stop status leaves both unchanged.
            if (status == 2014) {
                isServiceRunning = false;
                isGatherRunning = false;
            }
        }

        /*开启关闭采集*/
        @Override
        public void onStartGatherCallback(int status, String message) {
            // 2010 and 2009 both mark gathering as running; other statuses leave the flag
            // unchanged.
            if (status == 2010) {
                isGatherRunning = true;
            } else if (status == 2009) {
                isGatherRunning = true;
            }
        }

        @Override
        public void onStopGatherCallback(int status, String message) {
            if (status == 2013) {
                isGatherRunning = false;
            }
        }

    };




    /*结束行程*/
    public void stopTrack(){
        // Gathering is stopped before the service; the flags are cleared later by the stop
        // callbacks, not here.
        if(isGatherRunning){
            stopGather();
        }
        if (isServiceRunning) {
            aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, terminalId) ,onTrackListener);
        }
    }





    /*开启采集*/
    public void startGather() {
        // The track id is set on the SDK client first so gathered points go to lieyingTrackId;
        // when the service is not running, only a prompt is shown.
        if(isServiceRunning){
            aMapTrackClient.setTrackId(lieyingTrackId);
            aMapTrackClient.startGather(onTrackListener);
        }else{
            Prompt.show("寻迹服务未开启！");
        }
    }

    public void stopGather(){
        // Skipped unless a start-gather callback has reported success.
        if(isGatherRunning){
            aMapTrackClient.stopGather(onTrackListener);
        }
    }



    /*查询终端的历史轨迹*/
    public void searchTrack(Long trackId, long startTime, long endTime, MapActivity.LngCallback lcallback) {
        // Looks up the current user's terminal, then queries the given trackId between startTime
        // and endTime with fixed option values; this trackId parameter hides the field of the same
        // name. Only the first returned track's points are converted. An empty result still calls
        // onSuccess with an empty list, while a failed track query only shows a toast and calls
        // neither onSuccess nor onError.
        Log.i(TAG, "searchTrack: trackId"+trackId);
        // Filled inside the asynchronous callback, so it is complete only when passed to
        // lcallback.
        List<LatLng> points = new ArrayList<>();
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(Constants.SERVICE_ID, currentUserId()), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    if (queryTerminalResponse.isTerminalExist()) {
                        long tid = queryTerminalResponse.getTid();
                        QueryTrackRequest queryTrackRequest = new QueryTrackRequest(Constants.SERVICE_ID,
                                tid,
                                trackId,
                                startTime,
                                endTime,
                                1,
                                1,
                                0,
                                0,
                                1,
                                5000,
                                1,
                                1,
                                999
                        );
                        aMapTrackClient.queryTerminalTrack(queryTrackRequest, new SimpleOnTrackListener() {
                            @Override
                            public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {
                                if (queryTrackResponse.isSuccess()) {
                                    List<Track> tracks = queryTrackResponse.getTracks();
                                    if (tracks != null && !tracks.isEmpty()) {
                                        List<Point> tempPoints = tracks.get(0).getPoints();
                                        for (Point tempPoint : tempPoints) {
                                            Log.i(TAG, "onQueryTrackCallback: "+tempPoint.getLat() + "---" + tempPoint.getLng());
                                            points.add(new LatLng(tempPoint.getLat(), tempPoint.getLng()));
                                        }
                                        Log.i(TAG, "onQueryTrackCallback: points:"+Arrays.toString(points.toArray(new LatLng[points.size()])));
                                        // The first track's distance is shown in meters as a
                                        // toast.
                                        String s = "当前估计共" + tracks.get(0).getDistance() +"米";
                                        Toast.makeText(currentActivity, ""+ s, Toast.LENGTH_SHORT).show();
                                    }
                                    lcallback.onSuccess(points);

                                } else {
                                    Toast.makeText(currentActivity, "查询历史轨迹失败，" + queryTrackResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // A missing terminal or a failed terminal query reports onError before the
                        // toast.
                        lcallback.onError();
                        Toast.makeText(currentActivity, "Terminal不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    lcallback.onError();
                    showNetErrorHint(queryTerminalResponse.getErrorMsg());
                }
            }
        });
    }


    private void showNetErrorHint(String errMsg) {
        Toast.makeText(currentActivity, "网络请求失败，错误原因: " + errMsg, Toast.LENGTH_SHORT).show();
    }



    /**
     * Only one callback is kept; a later call replaces it, and null turns reporting off.
     */
    public void attachLieYingTrackIdHasCreated(OnCreateCallBack callBack) {
        this.callBack = callBack;
    }



    /**
     * Receives the app trip id and the newly created server track id.
     */
    public interface  OnCreateCallBack{
        void onCreate(LieYingTrack lieYingTrack);
    }


}
