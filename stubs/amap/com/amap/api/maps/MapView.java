// Stand-in for the AMap map SDK (com.amap.api.maps): only the members this app calls.
// A plain FrameLayout holding its AMap (nothing is drawn); a tap on a marker goes to the marker listener.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** The map counts as loaded once the view is attached and laid out. */
    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                map.loaded();
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches never pan or zoom the camera here, unlike the SDK's map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(event.getX(), event.getY());
        }
        return true;
    }
}
