// Stand-in for the AMap navigation SDK (com.amap.api.navi.view): a plain view (nothing is drawn).
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficButtonView extends View {
    public TrafficButtonView(Context context) {
        super(context);
    }

    public TrafficButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
