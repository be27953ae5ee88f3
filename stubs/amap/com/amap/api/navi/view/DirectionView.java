// Stand-in for the AMap navigation SDK (com.amap.api.navi.view): a plain view (nothing is drawn).
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DirectionView extends View {
    public DirectionView(Context context) {
        super(context);
    }

    public DirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
