package com.daltedor.huosuda_server.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the next turn of the navigation. Every turn type shows the same placeholder, a blue
 * round sign.
 */
public class NextTurnTipView extends ImageView {
    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * iconType is not read. Each call sets a new 40 dp blue circle, for example 120 px at density
     * 3.0.
     */
    public void setIconType(int iconType) {
        GradientDrawable sign = new GradientDrawable();
        sign.setShape(GradientDrawable.OVAL);
        sign.setColor(Color.parseColor("#0091FF"));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        sign.setSize(size, size);
        setImageDrawable(sign);
    }
}
