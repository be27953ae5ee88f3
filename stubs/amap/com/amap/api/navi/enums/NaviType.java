// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
