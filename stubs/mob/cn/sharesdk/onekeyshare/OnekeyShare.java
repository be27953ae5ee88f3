// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare): no share platform is present, so show() reports
// through the callback that sharing is not available.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setImageUrl(String url) {
    }

    public void setImageData(Bitmap bitmap) {
    }

    public void setTitleUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) {
            // The platform is null here; the library passes the sharing platform.
            callback.onError(null, 9, new UnsupportedOperationException("sharing is not available"));
        }
    }
}
