package com.daltedor.huosuda_server.view.carwebView;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "czb" object of the fuel page: the page hands over an extra HTTP header (key, value) that
 * the activity then sends with every link it loads. Until then getKey() is null.
 */
public class WebPageNavigationJsObject {
    private String key;
    private String value;

    public WebPageNavigationJsObject(Activity activity) {
    }

    /**
     * The page's JavaScript calls this on a WebView thread, not the main thread. A later call
     * replaces the earlier header.
     */
    @JavascriptInterface
    public void setExtraInfoHead(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Null until the page calls setExtraInfoHead.
     */
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
