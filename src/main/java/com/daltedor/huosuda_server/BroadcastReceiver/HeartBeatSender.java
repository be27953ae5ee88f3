/*
 * Reports the current location as a heartbeat every 30 seconds while a timer runs, and skips ticks
 * where the position has moved 5 metres or less since the last report. sendHeartBeat owns one
 * static Timer shared by all callers and reads the location from App on each tick. It compares
 * that location with the static lastPoint and, on a move, calls send. send wraps the point in a
 * HeartBeat inside a RoadTraceMessage and posts it as JSON. cancelTimer stops the ticks.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.bean.HeartBeat;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.bean.RoadTraceMessage;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatSender {
    private static final String TAG = "HeartBeatSender";

    private static Timer timer;

    /**
     * Starts at 0,0, and the timer task treats a zero longitude as a reason to send, so the first
     * tick always sends.
     */
    private static MapPoint lastPoint = new MapPoint(0, 0, System.currentTimeMillis());
    /**
     * Threshold in metres, the unit distance returns: a move of 3 m is skipped and a move of 6 m
     * is sent.
     */
    private static double MAX_DISTANCE = 5;

    public static void send(MapPoint point, String token) {
        HeartBeat heartbeat = new HeartBeat();
        heartbeat.setLocation(point);

        RoadTraceMessage<HeartBeat> transportHeartbeat = new RoadTraceMessage<>(RoadTraceMessage.HEARTBEAT, token, heartbeat);
        Log.i(TAG, "send: " + new Gson().toJson(transportHeartbeat));
        // The request runs asynchronously, so send returns at once. The callback only logs the
        // reply body, which it re-serializes through Gson into a JSONObject.
        OkGo.<Object>post("https://api.example/driverv1/roadTrace/heartbeat")
                .upJson(new Gson().toJson(transportHeartbeat))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson g = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(g.toJson(response.body()));
                            Log.i(TAG, "onSuccess: " + jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void cancelTimer() {
        // The field is null until sendHeartBeat first runs and is not cleared after a cancel, so a
        // later call cancels a timer that is already cancelled, which Timer allows.
        if (timer != null) {
            timer.cancel();
            Log.i(TAG, "cancelTimer: ");
        }
    }

    /**
     * Cancels an earlier timer before replacing it, so only one runs. Ticks start at once and
     * repeat every 30 000 ms.
     */
    public static void sendHeartBeat(final String token) {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MapPoint currentPoint = App.getInstance().getCurrentLocation();
                // The position is saved only when a heartbeat is sent, so small moves add up:
                // three moves of 2 m each put the device 6 m from the saved point, and the third
                // tick sends.
                if (lastPoint.getLongitude() == 0
                        || distance(lastPoint, currentPoint) > MAX_DISTANCE) {
                    lastPoint = currentPoint;
                    HeartBeatSender.send(currentPoint, token);
                    Log.i(TAG, "send heartbeat!!" + currentPoint.toString());
                } else {
                    Log.i(TAG, "当前位置相同!!" + currentPoint.toString());
                }
            }
        }, 0, 30 * 1000 /* 30s */);
    }

    private static double distance(MapPoint one, MapPoint two) {     // 计算距离
        float[] results = new float[1];
        Location.distanceBetween(
                one.getLatitude(),
                one.getLongitude(),
                two.getLatitude(),
                two.getLongitude(), results);
        return results[0];
    }

}
