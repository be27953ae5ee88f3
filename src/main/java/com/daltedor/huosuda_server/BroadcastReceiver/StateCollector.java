/*
 * Tracks the state of one transport track from the device location and sends state changes through
 * a TraceBroadcaster. points holds the depot at index 0 and the transport points after it, and a
 * location within 1000 m of a point counts as being there. startup runs a timer every 60 s; its
 * first tick attaches and starts the broadcaster, and each tick sends the getState result only
 * when the state string has changed. setState applies an explicit request under location rules and
 * always sends a state. The timer closes the broadcaster six hours after the last departure from a
 * transport point, or after construction.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.location.Location;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.bean.TransportState;
import com.daltedor.huosuda_server.misc.App;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StateCollector {
    private static final String TAG = "ws:StateCollector";
    /**
     * In metres, the unit that Location.distanceBetween returns. Both the depot check and the
     * transport point check use it.
     */
    private static final float DISTANCE_RADIUS = 1000;  // 1000m
    private long transportId;
    private long trackId;
    private List<MapPoint> points;
    private String currentState;
    private Timer timer;
    private TraceBroadcaster broadcaster;
    private boolean isStartup;
    private static final long MAX_DELAY_TIME = 1000 * 60 * 60 * 6;
    /**
     * Set at construction and reset each time getState reports leaving a transport point.
     * MAX_DELAY_TIME, 21 600 000 ms, is counted from this value.
     */
    private long arriveTransportTime;
    private boolean needCheckPropertyDelivery;
    private String scheduleType;
    private static final long STATE_WAIT_LOOP = 60;


    public StateCollector(long transportId,
                          long trackId,
                          List<MapPoint> points,
                          String currentState,
                          TraceBroadcaster broadcaster,
                          boolean needCheckPropertyDelivery, String scheduleType) {
        this.transportId = transportId;
        this.trackId = trackId;
        this.points = points;
        this.arriveTransportTime = System.currentTimeMillis();
        this.needCheckPropertyDelivery = needCheckPropertyDelivery;
        // A null or empty starting state becomes transportTrace, a state from which getState can
        // move to arrivalTransport.
        if (currentState == null || currentState.isEmpty()) {
            this.currentState = "transportTrace";
        } else {
            this.currentState = currentState;
        }
        this.broadcaster = broadcaster;
        this.scheduleType = scheduleType;
    }

    public void startup() {
        this.timer = new Timer();
        this.isStartup = false;
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "run: stateCollect schedule by 1s");
                // startup resets isStartup and the first tick sets it, so the broadcaster is
                // attached and started once per startup call, on the timer thread.
                if (!isStartup) {
                    broadcaster.attachTransportCollector(transportId, trackId, needCheckPropertyDelivery);
                    broadcaster.startup();
                    isStartup = true;
                }

                TransportState newState = getState();
                // Only changes are sent: a tick that computes the same state string sends nothing.
                if (!newState.getState().equals(currentState)) {
                    currentState = newState.getState();
                    broadcaster.sendState(newState);
                }

                long currentTime = System.currentTimeMillis();
                // Once six hours pass without a new departure, the broadcaster is closed and the
                // timer is cancelled, so no further ticks run.
                if (currentTime > arriveTransportTime + MAX_DELAY_TIME) {
                    broadcaster.close();
                    timer.cancel();
                }
            }
        }, 0, STATE_WAIT_LOOP * 1000);
    }

    /**
     * Expects startup to have run, since it cancels the timer that startup creates.
     */
    public void close() {
        this.broadcaster.disattachTransportCollector();
        broadcaster.disattachResponseListener();
        broadcaster.close();
        this.timer.cancel();

    }

    /**
     * Works out the transport state from the current location.
     * @return transport state
     */
    public TransportState getState() {
        if (this.trackId != this.trackId) {
            throw new RuntimeException("track isn't matched");
        }

        // Starts from the current state, so any case below that does not match returns it
        // unchanged.
        String state = currentState;
        String address = App.getInstance().mAddress;
        if (StringUtil.isEmpty(address)) {
            address = "未知地址";
        } else {
            address = App.getInstance().mAddress;
        }
        MapPoint currentPoint = new MapPoint(
                App.getInstance().mLongitude,
                App.getInstance().mLatitude,
                System.currentTimeMillis());
        TransportState transportState;
        // finishedTransport is final: once it is reached, no location rule applies.
        if (currentState.equals("finishedTransport")) {
            transportState = new TransportState(transportId, trackId, state, address, currentPoint,
                    System.currentTimeMillis(), scheduleType);
            return transportState;
        }

        // For example, in leavedDepot at 800 m from points[1], the state becomes arrivalTransport.
        // In arrivalTransport at more than 1000 m from every transport point, it becomes
        // leavedTransport and the six-hour count restarts. getState only returns the state, and
        // the timer stores it.
        if (inTransportPoint(currentPoint)) {
            if (currentState.equals("leavedDepot")
                    || currentState.equals("leavedTransport")
                    || currentState.equals("transportTrace")) {
                state = "arrivalTransport";
            }
        } else if (!inTransportPoint(currentPoint)
                && currentState.equals("arrivalTransport")) {
            state = "leavedTransport";
            arriveTransportTime = System.currentTimeMillis();
        }
        transportState = new TransportState(transportId, trackId, state, address, currentPoint,
                System.currentTimeMillis(), scheduleType);
        return transportState;
    }

    public TransportState setState(long trackId, String stateStr) {
        // A request for another track throws before anything is sent.
        if (this.trackId != trackId) {
            throw new RuntimeException("track isn't matched");
        }

        String state = currentState;
        String address = App.getInstance().mAddress;
        MapPoint currentPoint = new MapPoint(
                App.getInstance().mLongitude,
                App.getInstance().mLatitude,
                System.currentTimeMillis());
        TransportState newState = new TransportState(transportId, trackId, state, address, currentPoint,
                System.currentTimeMillis(), scheduleType);
        // Asking for the current state changes nothing, but that state is still sent.
        if (currentState.equals(stateStr)) {
        } else {
            switch (stateStr) {
                case "leavedDepot":
                    this.currentState = stateStr;
                    break;
                case "arrivalDepot":
                    // Accepted only within 1000 m of the depot and from transportTrace or
                    // arrivalDepot; otherwise the state stays as it was.
                    if (inDeport(currentPoint)
                            && (currentState.equals("transportTrace")
                            || currentState.equals("arrivalDepot"))) {
                        this.currentState = stateStr;
                    }
                    break;
                case "backedDepot":
                    // For example, in leavedTransport at 1500 m from the depot, the request is
                    // ignored and leavedTransport is sent.
                    if (inDeport(currentPoint)
                            && currentState.equals("leavedTransport")) {
                        this.currentState = stateStr;
                    }
                    break;
                case "finishedTransport":
                    this.currentState = stateStr;
                    break;
                default:
                    // Only the four cases above can be requested; arrivalTransport and
                    // leavedTransport come only from getState.
                    throw new RuntimeException("state isn't supported to set");
            }

            newState = new TransportState(transportId, trackId, currentState, address, currentPoint,
                    System.currentTimeMillis(), scheduleType);
        }
        // Sent on every path, including a rejected request, so listeners receive the state that
        // actually holds.
        broadcaster.sendState(newState);
        return newState;
    }

    private boolean inDeport(MapPoint currentPoint) {
        boolean inDeport = false;
        Log.i(TAG, "inDeport: point:" + currentPoint.toString() + "--" + points.get(0));
        if (distance(points.get(0), currentPoint) < DISTANCE_RADIUS) {
            inDeport = true;
        }
        return inDeport;
    }

    private boolean inTransportPoint(MapPoint currentPoint) {
        boolean inTransport = false;
        // Starts at 1 to skip the depot, so with only a depot point the result is false.
        for (int i = 1; i < points.size(); ++i) {
            if (distance(points.get(i), currentPoint) < DISTANCE_RADIUS) {
                inTransport = true;
                break;
            }
        }
        return inTransport;
    }

    /**
     * Straight-line distance in metres, which Location.distanceBetween writes into results[0].
     */
    private float distance(MapPoint one, MapPoint two) {     // 计算距离
        float[] results = new float[1];
        Location.distanceBetween(
                one.getLatitude(),
                one.getLongitude(),
                two.getLatitude(),
                two.getLongitude(), results);
        return results[0];
    }
}
