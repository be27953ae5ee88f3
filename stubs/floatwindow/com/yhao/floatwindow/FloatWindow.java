// Stand-in for FloatWindow (com.yhao.floatwindow): one app-wide overlay window (TYPE_APPLICATION_OVERLAY, TYPE_PHONE
// before Android 8) that the app builds once and then shows, hides or destroys through WindowManager. Sizes and
// positions may be given in px or as a ratio of the screen width (0) or height (1). The window stays where it is put:
// the move type and move style are taken but not used, and it stays on screen until hidden (desktop show is not used).
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindow {
    private static FloatWindow instance;

    private final Builder builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean showing;

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static FloatWindow get() {
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.hide();
            if (instance.builder.viewStateListener != null) {
                instance.builder.viewStateListener.onDismiss();
            }
            instance = null;
        }
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    private FloatWindow(Builder builder) {
        this.builder = builder;
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Adds the view to the screen; without the overlay permission nothing is shown. */
    public void show() {
        if (showing || !canDrawOverlays(builder.context)) {
            return;
        }
        windowManager.addView(builder.view, params);
        showing = true;
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onShow();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        windowManager.removeView(builder.view);
        showing = false;
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onHide();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private Builder(Context context) {
            this.context = context;
        }

        /** A length as a ratio of the screen width (screenType 0) or height (screenType 1). */
        private int screen(int screenType, float ratio) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return (int) ((screenType == 0 ? dm.widthPixels : dm.heightPixels) * ratio);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setWidth(int screenType, float ratio) {
            return setWidth(screen(screenType, ratio));
        }

        public Builder setHeight(int screenType, float ratio) {
            height = screen(screenType, ratio);
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            return setX(screen(screenType, ratio));
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            return setY(screen(screenType, ratio));
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        public Builder setMoveType(int moveType) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            return this;
        }

        /** Makes this the app's window (destroying any earlier one); it is shown by get().show(). */
        public void build() {
            destroy();
            instance = new FloatWindow(this);
            if (permissionListener != null) {
                if (canDrawOverlays(context)) {
                    permissionListener.onSuccess();
                } else {
                    permissionListener.onFail();
                }
            }
        }
    }
}
