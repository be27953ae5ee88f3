// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
package com.amap.api.navi.model;

public class AMapNaviForbiddenInfo {
    /** 0 no left turn, 1 no right turn, 2 no left U-turn, 3 no right U-turn, 4 no straight on. */
    public int forbiddenType;
}
