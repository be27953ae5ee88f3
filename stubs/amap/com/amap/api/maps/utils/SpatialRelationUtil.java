// Stand-in for the AMap map SDK (com.amap.api.maps.utils): only the members this app calls.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
    /**
     * The point of the polyline nearest to the given point, with the index of the segment's first
     * point. Distances are taken on a plane around the point (longitude scaled by cos latitude).
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        double k = Math.cos(Math.toRadians(point.latitude));
        Pair<Integer, LatLng> best = null;
        double bestD = Double.MAX_VALUE;
        int n = points.size();
        for (int i = 0; i < Math.max(1, n - 1); i++) {
            LatLng a = points.get(i), b = points.get(Math.min(i + 1, n - 1));
            double ax = a.longitude * k, ay = a.latitude, dx = b.longitude * k - ax, dy = b.latitude - ay;
            double px = point.longitude * k, py = point.latitude, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
            double qx = ax + t * dx, qy = ay + t * dy, d = (px - qx) * (px - qx) + (py - qy) * (py - qy);
            if (d < bestD) {
                bestD = d;
                best = new Pair<>(i, new LatLng(qy, qx / k));
            }
        }
        return best;
    }
}
