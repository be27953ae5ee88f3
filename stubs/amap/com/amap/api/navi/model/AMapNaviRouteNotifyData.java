// Stand-in for the AMap navigation SDK (com.amap.api.navi): a type the app only names.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
