/*
 * Draws a progress bar as a line with a two-circle knob at the current point, horizontal for
 * orientation 0 and vertical otherwise. The constructor reads colors, radius, orientation and
 * position once from the attributes. onProgress stores the values and schedules a redraw, and
 * onDraw dispatches to a draw method. Each draw method reads the clip bounds into mNewRect, limits
 * the radius once, then paints the background line, the elapsed segment and the knob with one
 * shared Paint.
 */
package com.daltedor.huosuda_server.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private static final String sNameSpace = Process.class.getName();
    private final int[] mColor;
    private final boolean mGradient;
    protected Paint mPaint;
    protected int mRadius;
    protected int mOngoing;
    protected int mTotal;
    private final int mOrientation;
    private final int mPosition;
    protected LinearGradient _shader = null;
    private final Rect mOldRect = new Rect();
    private final Rect mNewRect = new Rect();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();

        mGradient = attrs.getAttributeBooleanValue(sNameSpace, "gradient", true);
        mColor = new int[mGradient ? 3 : 2];

        if (mGradient) {
            mColor[0] = res.getColor(attrs.getAttributeIntValue(sNameSpace, "bgColorBegin", Color.argb(0xff, 0x00, 0x9a, 0xd3)));
            mColor[1] = res.getColor(attrs.getAttributeIntValue(sNameSpace, "bgColorEnd", 0xffffffff));
            mColor[2] = res.getColor(attrs.getAttributeIntValue(sNameSpace, "elaplsedColor", Color.argb(0xff, 0x28, 0x4c, 0xff)));
        } else {
            mColor[0] = res.getColor(attrs.getAttributeIntValue(sNameSpace, "bgColorEnd", 0xffcccccc));
            mColor[1] = res.getColor(attrs.getAttributeIntValue(sNameSpace, "bgcolor", Color.argb(0xff, 0x28, 0x4c, 0xff)));
        }
        // Stored negated to mark that it is not yet limited to the view size; constrainRadius
        // flips it on the first draw. A radius attribute of 0 stays 0.
        mRadius = -attrs.getAttributeIntValue(sNameSpace, "radius", 8);
        mOrientation = attrs.getAttributeIntValue(sNameSpace, "orientation", 0);
        if (mOrientation == 0) {
            mPosition = attrs.getAttributeIntValue(sNameSpace, "v_position", 1);
        } else {
            mPosition = attrs.getAttributeIntValue(sNameSpace, "h_position", 1);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    /**
     * Clamps ongoing to total, so 120 of 100 is stored as 100. The view is hidden when ongoing is
     * negative or total is not positive, and no redraw is requested for a non-positive total;
     * postInvalidate can be called off the UI thread.
     */
    public void onProgress(int ongoing, int total) {
        mOngoing = ongoing > total ? total : ongoing;
        mTotal = total;
        setVisibility(ongoing >= 0 && total > 0 ? VISIBLE : INVISIBLE);
        if (total > 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping a non-positive mTotal also keeps both draw methods from dividing by zero.
        if (mTotal > 0) {
            if (mOrientation == 0) {
                drawHorizental(canvas);
            } else {
                drawVertical(canvas);
            }
        }
    }

    /**
     * Acts only while mRadius is negative, so it runs once: the radius is capped at half the
     * cross-axis size for position 1 and a sixth otherwise. Example: radius 8 in a 10-pixel-tall
     * centered horizontal bar gives cap 5, so mRadius becomes 5; later size changes are ignored.
     */
    private void constrainRadius() {
        if (mRadius < 0) {
            int span;
            if (mOrientation == 0) {
                span = mNewRect.height();
            } else {
                span = mNewRect.width();
            }
            int maxRadius;
            if (1 == mPosition) {
                maxRadius = span >> 1;
            } else {
                maxRadius = span / 6;
            }
            if(-mRadius > maxRadius) {
                mRadius = maxRadius;
            } else {
                mRadius = -mRadius;
            }
        }
    }

    private void drawHorizental(Canvas canvas) {
        canvas.getClipBounds(mNewRect);
        constrainRadius();
        // Multiplying before dividing keeps precision: width 300 at 25 of 100 gives 75.
        int hPos = mNewRect.width() * mOngoing / mTotal;
        int vPos;
        // Position 0 puts the line five sixths down, 2 one sixth down, anything else centered; for
        // height 60 that is 50, 10 or 30.
        switch (mPosition) {
            case 0:
                vPos = mNewRect.height() * 5 / 6;
                break;
            case 2:
                vPos = mNewRect.height() / 6;
                break;
            default:
                vPos = mNewRect.height() >> 1;
                break;
        }

        if (mGradient) {
            // The shader is cached and rebuilt only when the bounds change; mOldRect starts empty,
            // so the first non-empty bounds build it.
            if (!mOldRect.equals(mNewRect)) {
                mOldRect.set(mNewRect);
                _shader = new LinearGradient(0, vPos, mNewRect.width(), vPos,
                        new int[]{mColor[0], mColor[1]}, null, Shader.TileMode.CLAMP);
            }
            mPaint.setAlpha(0xff);
            mPaint.setShader(_shader);
        } else {
            mPaint.setColor(mColor[0]);
        }
        canvas.drawLine(0, vPos, mNewRect.width() - 1, vPos, mPaint);

        // The shader must be cleared or it would override the solid elapsed color.
        mPaint.setShader(null);
        mPaint.setColor(mGradient ? mColor[2] : mColor[1]);
        canvas.drawLine(0, vPos, hPos, vPos, mPaint);

        mPaint.setARGB(0xff, 97, 194, 251);
        canvas.drawCircle(hPos, vPos, mRadius >> 1, mPaint);

        mPaint.setARGB(0x80, 0, 255, 255);
        canvas.drawCircle(hPos, vPos, mRadius, mPaint);
    }

    private void drawVertical(Canvas canvas) {
        canvas.getClipBounds(mNewRect);
        constrainRadius();
        // Holds the progress length first and is flipped below so progress grows upward: height
        // 200 at 25 of 100 gives 50, then 150.
        int vPos = mNewRect.height() * mOngoing / mTotal;
        int hPos;
        switch (mPosition) {
            case 0:
                hPos = mNewRect.width() / 6;
                break;
            case 2:
                hPos = mNewRect.width() * 5 / 6;
                break;
            default:
                hPos = mNewRect.width() >> 1;
                break;
        }
        vPos = mNewRect.height() - vPos;

        if (mGradient) {
            if (!mOldRect.equals(mNewRect)) {
                mOldRect.set(mNewRect);
                // This gradient runs from mColor[0] at the bottom to mColor[1] at the top.
                _shader = new LinearGradient(hPos, mNewRect.height(), hPos, 0,
                        new int[]{mColor[0], mColor[1]}, null, Shader.TileMode.CLAMP);
            }
            mPaint.setAlpha(0xff);
            mPaint.setShader(_shader);
        } else {
            mPaint.setColor(mColor[0]);
        }
        canvas.drawLine(hPos, 0, hPos, mNewRect.height() - 1, mPaint);

        mPaint.setShader(null);
        mPaint.setColor(mColor[1]);
        canvas.drawLine(hPos, mNewRect.height(), hPos, vPos, mPaint);

        mPaint.setARGB(0xff, 97, 194, 251);
        canvas.drawCircle(hPos, vPos, mRadius >> 1, mPaint);
        mPaint.setARGB(0x80, 0, 255, 255);
        canvas.drawCircle(hPos, vPos, mRadius, mPaint);

    }
}
