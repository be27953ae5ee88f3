package com.daltedor.huosuda_server.view.carwebView;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView of the navigation pages (R.id.x5Webview in activity_webview). The pages talk
 * to the app through a JavaScript interface, so JavaScript is on; DOM storage is on for the web
 * app's local storage.
 */
public class X5WebView extends WebView {

    /**
     * Layout inflation uses the two-argument constructor, so these settings reach the view
     * declared in activity_webview.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
