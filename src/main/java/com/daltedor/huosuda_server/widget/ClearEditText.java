/*
 * EditText that keeps a clear icon in its right compound-drawable slot whenever it holds text. A
 * TextWatcher re-evaluates the icon after every change, and onTouchEvent treats a finger lifted
 * over the icon's area as a clear request.
 */
package com.daltedor.huosuda_server.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right while it holds text; tapping the icon empties the field
 * and calls ClearCallback.clear().
 */
public class ClearEditText extends AppCompatEditText {

    public interface ClearCallback {
        void clear();
    }

    private ClearCallback callback;
    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to one text line; its bounds width is also the width of the tap area
        // checked in onTouchEvent.
        clearIcon.setBounds(0, 0, getLineHeight(), getLineHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        updateIcon();
    }

    public void setOnClear(ClearCallback callback) {
        this.callback = callback;
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // Left, top and bottom drawables set elsewhere are kept; only the right slot is swapped.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs on ACTION_UP only, while the icon is shown, and takes x within the
        // icon width left of the right padding: width 600, padding 20, icon 48 means x ≥ 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // setText fires the TextWatcher, which removes the icon; returning true keeps the tap
            // from reaching the normal EditText handling.
            setText("");
            if (callback != null) {
                callback.clear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
