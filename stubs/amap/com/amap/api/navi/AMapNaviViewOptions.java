// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    private boolean trafficBarEnabled = true, layoutVisible = true, routeListButtonShow = true;
    private boolean autoChangeZoom, afterRouteAutoGray;
    private Bitmap carBitmap;

    public void setTrafficBarEnabled(boolean b) { trafficBarEnabled = b; }

    public void setLayoutVisible(boolean b) { layoutVisible = b; }

    public void setRouteListButtonShow(boolean b) { routeListButtonShow = b; }

    public void setAutoChangeZoom(boolean b) { autoChangeZoom = b; }

    public void setAfterRouteAutoGray(boolean b) { afterRouteAutoGray = b; }

    public void setCarBitmap(Bitmap bitmap) { carBitmap = bitmap; }
}
