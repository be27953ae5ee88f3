package com.daltedor.huosuda_server.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A floating window over every screen (an overlay, so it needs the "draw over other apps"
 * permission: see isAppOpsOn / openOpsSettings). It stays at its start location; when it is not
 * modal, touches outside it go to the screen below.
 */
public class FloatWindowWeight {
    private final View contentView;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean showing;

    private FloatWindowWeight(With with) {
        contentView = with.contentView;
        // The application context is used because the overlay is app-wide; this keeps the window
        // manager from holding the activity that built it.
        windowManager = (WindowManager) with.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is only valid below
        // that.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // A modal window (the default) takes focus and every touch. NOT_FOCUSABLE leaves keys with
        // the app below, and NOT_TOUCH_MODAL passes touches outside the window through.
        params.flags = with.modality ? 0
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A translucent format, so transparent parts of the view show what is underneath.
        params.format = PixelFormat.RGBA_8888;
        // With TOP | START gravity, x and y are offsets from the top-start corner.
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = with.startX;
        params.y = with.startY;
    }

    public void show() {
        // The showing flag keeps addView and removeView from running twice. WindowManager throws
        // on adding a view it already has and on removing one it lacks.
        if (!showing) {
            windowManager.addView(contentView, params);
            showing = true;
        }
    }

    public void remove() {
        if (showing) {
            windowManager.removeView(contentView);
            showing = false;
        }
    }

    /** Whether the app may draw over other apps (always before Android 6). */
    public static boolean isAppOpsOn(Context context) {
        // Settings.canDrawOverlays exists only from API 23.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user allows this app to draw over other apps. */
    public static void openOpsSettings(Context context) {
        // The "package:" uri opens this app's own entry rather than the list of all apps.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static class With {
        private final Context context;
        private final View contentView;
        private boolean modality = true;
        private int startX;
        private int startY;

        public With(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
        }

        /** The window is not aligned to a screen edge. */
        public With setAutoAlign(boolean autoAlign) {
            return this;
        }

        public With setModality(boolean modality) {
            this.modality = modality;
            return this;
        }

        /** The window is not dragged: it stays at its start location. */
        public With setMoveAble(boolean moveAble) {
            return this;
        }

        public With setStartLocation(int x, int y) {
            startX = x;
            startY = y;
            return this;
        }

        public FloatWindowWeight create() {
            return new FloatWindowWeight(this);
        }
    }
}
