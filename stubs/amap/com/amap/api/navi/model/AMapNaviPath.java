// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
// The calculated route: its points (start, waypoints, end) and its length in metres along them.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> points;
    private final int allLength;

    public AMapNaviPath(List<NaviLatLng> points, int allLength) {
        this.points = points;
        this.allLength = allLength;
    }

    public List<NaviLatLng> getPoints() { return points; }

    public int getAllLength() { return allLength; }

    public List<AMapNaviLimitInfo> getLimitInfos() { return new ArrayList<>(); }

    public List<AMapNaviForbiddenInfo> getForbiddenInfos() { return new ArrayList<>(); }
}
