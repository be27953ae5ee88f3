// Stand-in for the AMap navigation SDK (com.amap.api.navi): keeps the drive route asked for (its
// length along start, waypoints and end) and tells the listeners on the main thread: the route is
// calculated, and on startNavi the navigation starts with the whole route still to go.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;
    private AMapCarInfo carInfo;
    private boolean useInnerVoice;
    private int emulatorSpeed;
    private int strategy;
    private int lastRouteId;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setUseInnerVoice(boolean on) { useInnerVoice = on; }

    public void setEmulatorNaviSpeed(int speed) { emulatorSpeed = speed; }

    public void setCarInfo(AMapCarInfo carInfo) { this.carInfo = carInfo; }

    /** One bit per wish, in the order given. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * Length here is the straight-line sum between the given points, where the SDK plans along
     * roads; strategy, car info, voice and emulator speed are stored but change nothing.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<>(from);
        if (wayPoints != null) points.addAll(wayPoints);
        points.addAll(to);
        double length = 0;
        float[] d = new float[1];
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                    points.get(i).getLatitude(), points.get(i).getLongitude(), d);
            length += d[0];
        }
        this.strategy = strategy;
        path = new AMapNaviPath(points, (int) Math.round(length));
        final int[] ids = {++lastRouteId};
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) l.onCalculateRouteSuccess(ids);
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() { return path; }

    /** No traffic is known. */
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        return new ArrayList<>();
    }

    /** Starts on the calculated route; false when there is none. */
    public boolean startNavi(final int naviType) {
        if (path == null) return false;
        final NaviInfo info = new NaviInfo(path.getAllLength(), 0, "", path.getAllLength());
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onStartNavi(naviType);
                    l.onNaviInfoUpdate(info);
                }
            }
        });
        return true;
    }

    /** Nothing runs between the start and the stop here. */
    public void stopNavi() {
    }

    /** Forgets the listeners and the route; getInstance then gives a new navigator. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            listeners.clear();
            path = null;
            if (instance == this) instance = null;
        }
    }
}
