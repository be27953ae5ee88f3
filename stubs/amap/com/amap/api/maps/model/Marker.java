// Stand-in for the AMap map SDK (com.amap.api.maps): only the members this app calls.
// A marker keeps its options, its object and its position (or the screen pixels it is pinned to).
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixels;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
    }

    public MarkerOptions getOptions() { return options; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; pixels = null; }

    /** Pins the marker to these screen pixels, whatever the camera does. */
    public void setPositionByPixels(int x, int y) { pixels = new Point(x, y); }

    public Point getPixels() { return pixels; }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    public void showInfoWindow() { map.showInfoWindow(this); }

    public void remove() { map.getMapScreenMarkers().remove(this); }
}
