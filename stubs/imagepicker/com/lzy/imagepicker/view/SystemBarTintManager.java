// Stand-in for the ImagePicker library's status bar tint (com.lzy.imagepicker.view), for activities with a
// translucent status bar: a coloured view of the status bar's height at the top of the decor view, in the colour the
// screen sets, and a status bar inset of that height handed to the window, so layouts that fit system windows keep
// their content below it, as on a device. Screens set the tint up again on every resume: the strip is found again by
// its tag, so neither it nor the content's offset stacks up.
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarTintManager {
    private static final String TAG = "statusBarTint";
    private final Activity activity;
    private View statusBarView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (!enabled) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        statusBarView = decor.findViewWithTag(TAG);
        if (statusBarView == null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            decor.setOnApplyWindowInsetsListener((view, insets) -> view.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(), Math.max(height, insets.getSystemWindowInsetTop()),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom())));
            decor.requestApplyInsets();
            statusBarView = new View(activity);
            statusBarView.setTag(TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            decor.addView(statusBarView, params);
        }
    }

    /** The navigation bar is left as the system draws it. */
    public void setNavigationBarTintEnabled(boolean enabled) {
    }

    public void setStatusBarTintResource(int colorRes) {
        // A colour set before the tint is enabled is dropped here. The library builds its tint
        // view when it is constructed, so there the colour is kept.
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
    }
}
