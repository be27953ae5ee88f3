// Stand-in for the update library (com.vector.update_app): asks the update URL through the given HttpManager
// and offers a new version in a plain dialog, whose update button opens the apk's URL.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Builder settings;
    private UpdateAppBean found;

    private UpdateAppManager(Builder settings) {
        this.settings = settings;
    }

    public void update() {
        checkNewApp(new UpdateCallback());
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && "Yes".equals(bean.update)) {
                        found = bean;
                        callback.hasNewApp(bean, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    if (settings.exceptionHandler != null) settings.exceptionHandler.onException(e);
                    callback.noNewApp(e.getMessage());
                }
                callback.onAfter();
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
                callback.onAfter();
            }
        };
        Map<String, String> params = settings.params != null ? settings.params : new HashMap<String, String>();
        if (settings.post) {
            settings.httpManager.asyncPost(settings.updateUrl, params, answer);
        } else {
            settings.httpManager.asyncGet(settings.updateUrl, params, answer);
        }
    }

    /** Offers the version found by checkNewApp; a constrained update cannot be declined. */
    public void showDialogFragment() {
        final UpdateAppBean app = found;
        final Activity activity = settings.activity;
        // This stub offers the update in a plain AlertDialog and uses topPic only as the title
        // icon, unlike the library, which shows its own dialog fragment with the picture drawn
        // across the top.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + app.newVersion)
                .setMessage(app.updateLog)
                .setCancelable(!app.constraint)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // This stub only hands the apk URL to whatever app handles ACTION_VIEW,
                        // unlike the library, which downloads the apk itself with a progress
                        // display and then starts its installation.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.apkFileUrl)));
                    }
                });
        if (settings.topPic != 0) dialog.setIcon(settings.topPic);
        if (!app.constraint) {
            dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (settings.dialogListener != null) settings.dialogListener.onUpdateNotifyDialogCancel(app);
                }
            });
        }
        AlertDialog shown = dialog.show();
        if (settings.themeColor != 0) shown.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(settings.themeColor);
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private Map<String, String> params;
        private int topPic;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
