// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int pathRetainDistance;
    private final int iconType;
    private final String nextRoadName;
    private final int curStepRetainDistance;

    public NaviInfo(int pathRetainDistance, int iconType, String nextRoadName, int curStepRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
        this.iconType = iconType;
        this.nextRoadName = nextRoadName;
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getPathRetainDistance() { return pathRetainDistance; }

    public int getIconType() { return iconType; }

    public String getNextRoadName() { return nextRoadName; }

    public int getCurStepRetainDistance() { return curStepRetainDistance; }
}
