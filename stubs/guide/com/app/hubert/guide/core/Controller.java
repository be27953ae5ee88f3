// Stand-in for NewbieGuide (com.app.hubert.guide): shows the pages in turn as an overlay on the activity's decor view,
// the screen dimmed except the highlighted view, the page layout on top; a tap moves to the next page, and after the
// last the overlay is removed. A guide whose label was shown before (kept in SharedPreferences) is not shown again.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;
    private View pageView;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (builder.pages.isEmpty() || (builder.label != null && prefs.getBoolean(builder.label, false))) {
            return;
        }
        if (builder.label != null) {
            prefs.edit().putBoolean(builder.label, true).apply();
        }
        overlay = new Overlay(builder.activity);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.guideChangedListener != null) {
            builder.guideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    private void showPage(int page) {
        index = page;
        GuidePage guidePage = builder.pages.get(page);
        overlay.removeAllViews();
        pageView = LayoutInflater.from(builder.activity).inflate(guidePage.layoutRes, overlay, false);
        overlay.addView(pageView);
        overlay.invalidate();
        if (guidePage.enterAnimation != null) {
            pageView.startAnimation(guidePage.enterAnimation);
        }
        if (builder.pageChangedListener != null) {
            builder.pageChangedListener.onPageChanged(page);
        }
    }

    private void next() {
        Animation exit = builder.pages.get(index).exitAnimation;
        if (exit == null) {
            advance();
            return;
        }
        overlay.setClickable(false);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                overlay.setClickable(true);
                advance();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pageView.startAnimation(exit);
    }

    private void advance() {
        if (index + 1 < builder.pages.size()) {
            showPage(index + 1);
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (builder.guideChangedListener != null) {
            builder.guideChangedListener.onRemoved(this);
        }
    }

    /** Dims the screen around the current page's highlighted view. */
    private class Overlay extends FrameLayout {
        private final Paint dim = new Paint();

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            dim.setColor(0xB0000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View target = builder.pages.get(index).highLight;
            if (target == null || !target.isShown()) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
                return;
            }
            int[] at = new int[2];
            int[] own = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(own);
            int left = at[0] - own[0];
            int top = at[1] - own[1];
            int right = left + target.getWidth();
            int bottom = top + target.getHeight();
            canvas.drawRect(0, 0, getWidth(), top, dim);
            canvas.drawRect(0, bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, top, left, bottom, dim);
            canvas.drawRect(right, top, getWidth(), bottom, dim);
        }
    }
}
