// Stand-in for the AMap map SDK (com.amap.api.maps): only the members this app calls.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor texture;
    private boolean gradient;
    private float width = 10;

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { this.texture = texture; return this; }

    public PolylineOptions addAll(Iterable<LatLng> all) {
        for (LatLng p : all) points.add(p);
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) { this.gradient = gradient; return this; }

    public PolylineOptions width(float width) { this.width = width; return this; }

    public List<LatLng> getPoints() { return points; }
}
