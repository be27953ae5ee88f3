// Stand-in for the AMap navigation SDK (com.amap.api.navi.view): a vertical bar, the part still to
// drive (bottom) in the unknown-traffic colour, the part driven in grey.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

public class TrafficProgressBar extends View {
    private final Paint paint = new Paint();
    private int unknownColor = Color.BLUE, smoothColor = Color.GREEN, slowColor = Color.YELLOW,
            jamColor = Color.RED, veryJamColor = Color.rgb(128, 0, 0);
    private int total, retain;
    private List<AMapTrafficStatus> statuses;

    public TrafficProgressBar(Context context) {
        super(context);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnknownTrafficColor(int color) { unknownColor = color; }

    public void setSmoothTrafficColor(int color) { smoothColor = color; }

    public void setSlowTrafficColor(int color) { slowColor = color; }

    public void setJamTrafficColor(int color) { jamColor = color; }

    public void setVeryJamTrafficColor(int color) { veryJamColor = color; }

    /**
     * Statuses and every traffic colour but the unknown one go unused; the SDK's bar colours
     * stretches by traffic, here all the rest to drive is the unknown colour.
     */
    public void update(int totalLength, int retainDistance, List<AMapTrafficStatus> statuses) {
        total = totalLength;
        retain = retainDistance;
        this.statuses = statuses;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (total <= 0) return;
        float driven = getHeight() * (1f - (float) retain / total);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), driven, paint);
        paint.setColor(unknownColor);
        canvas.drawRect(0, driven, getWidth(), getHeight(), paint);
    }
}
