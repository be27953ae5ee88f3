// Stand-in for the AMap navigation SDK (com.amap.api.navi): a plain FrameLayout holding a MapView
// (its map) and the view options; nothing is drawn.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.TrafficButtonView;

public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private DirectionView directionView;
    private TrafficButtonView trafficButtonView;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) { mapView.onCreate(savedInstanceState); }

    public void onResume() { mapView.onResume(); }

    public void onPause() { mapView.onPause(); }

    public void onSaveInstanceState(Bundle outState) { mapView.onSaveInstanceState(outState); }

    public void onDestroy() { mapView.onDestroy(); }

    public AMap getMap() { return mapView.getMap(); }

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        mapView.getMap().setOnCameraChangeListener(listener);
    }

    /**
     * Stored only, like the traffic button below; the SDK's navigation view drives these views,
     * this stub never does.
     */
    public void setLazyDirectionView(DirectionView view) { directionView = view; }

    public void setLazyTrafficButtonView(TrafficButtonView view) { trafficButtonView = view; }

    public AMapNaviViewOptions getViewOptions() { return options; }

    /**
     * Only stores the options; the SDK applies them, here none has an effect.
     */
    public void setViewOptions(AMapNaviViewOptions options) { this.options = options; }

    /** Whole route or following the car: nothing is drawn, so both change nothing here. */
    public void displayOverview() { }

    public void recoverLockMode() { }
}
