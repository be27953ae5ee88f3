package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltedor.huosuda_server.R;

/**
 * Shows the page named by the extras url and title. form 0 comes from the login and welcome
 * screens, which closed the home screen: leaving the page opens it again.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // A missing extra reads as 1, so the home screen opens only for an explicit form 0.
        if (getIntent().getIntExtra("form", 1) == 0) {
            startActivity(new Intent(this, HomeTableActivity.class));
        }
        finish();
    }
}
