// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
package com.amap.api.navi.model;

public class AMapNaviLimitInfo {
    /** 81: height limit, 82: width limit. */
    public int type;
}
