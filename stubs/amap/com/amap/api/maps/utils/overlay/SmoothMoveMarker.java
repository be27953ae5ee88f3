// Stand-in for the AMap map SDK (com.amap.api.maps.utils.overlay): moves a marker along its points
// over the total duration, a step every 200 ms on the main thread, telling the remaining metres.
package com.amap.api.maps.utils.overlay;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    public interface MoveListener {
        void move(double remainingMeters);
    }

    private static final int STEP_MS = 200;
    private final AMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private int totalSeconds;
    private Marker marker;
    private MoveListener listener;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        if (marker != null && !this.points.isEmpty()) marker.setPosition(this.points.get(0));
    }

    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public Marker getMarker() {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().icon(descriptor)
                    .position(points.isEmpty() ? null : points.get(0)));
        }
        return marker;
    }

    public void startSmoothMove() {
        final List<LatLng> path = points;
        final double[] at = new double[path.size()];
        for (int i = 1; i < path.size(); i++) at[i] = at[i - 1] + meters(path.get(i - 1), path.get(i));
        final double total = path.isEmpty() ? 0 : at[path.size() - 1];
        final int steps = Math.max(1, totalSeconds * 1000 / STEP_MS);
        getMarker();
        main.post(new Runnable() {
            int step = 0;

            @Override
            public void run() {
                step++;
                double done = total * step / steps;
                int i = 0;
                while (i < path.size() - 2 && at[i + 1] < done) i++;
                if (path.size() > 1) {
                    double part = at[i + 1] == at[i] ? 1 : (done - at[i]) / (at[i + 1] - at[i]);
                    LatLng a = path.get(i), b = path.get(i + 1);
                    marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * part,
                            a.longitude + (b.longitude - a.longitude) * part));
                }
                if (listener != null) listener.move(total - done);
                if (step < steps) main.postDelayed(this, STEP_MS);
            }
        });
    }

    private static double meters(LatLng a, LatLng b) {
        float[] d = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }
}
