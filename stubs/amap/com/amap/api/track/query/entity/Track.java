// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
package com.amap.api.track.query.entity;

import android.location.Location;

import java.util.List;

public class Track {
    private final List<Point> points;

    public Track(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() { return points; }

    /** Metres along the points. */
    public double getDistance() {
        // Summed here from straight lines between the points; the AMap service reports its own
        // distance for a track.
        double sum = 0;
        float[] d = new float[1];
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1), b = points.get(i);
            Location.distanceBetween(a.getLat(), a.getLng(), b.getLat(), b.getLng(), d);
            sum += d[0];
        }
        return sum;
    }
}
