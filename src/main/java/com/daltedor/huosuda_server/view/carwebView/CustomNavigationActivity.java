/*
 * Opens a web page in an X5WebView and passes the cached user's phone number as a query parameter.
 * The phone number comes from the Base64-encoded cached user in shared preferences, with a fixed
 * default used when that is absent or unreadable. A JavaScript object registered on the view can
 * supply a header name and value, which are added to later page loads. Links with the two
 * payment-app schemes are handed to the system instead of being loaded. Back presses step back
 * through the web history before the activity closes.
 */
package com.daltedor.huosuda_server.view.carwebView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class CustomNavigationActivity extends Activity {
    private X5WebView x5webView;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_webview);
        x5webView = (X5WebView) findViewById(R.id.x5Webview);
        progressBar = findViewById(R.id.progress);
        setWebViewListener();
    }


    /**
     * 设置WebView监听
     */
    private void setWebViewListener() {
        // This default stays in use whenever the cached user is empty or cannot be decoded or
        // parsed.
        String phone = "13000000000";
        try {
            String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(cacheUser)) {
                User mUser = gson.fromJson(cacheUser, User.class);
                phone = mUser.getPhone();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        x5webView.loadUrl("https://open.czb365.com/redirection/todo?platformType=PLATFORM_TYPE_ID&platformCode="+phone);
        // The page reaches this object under the name "czb", and the client below reads it on each
        // navigation, so a header the page sets here applies to later loads.
        final CustomNavigationJsObject customNavigationActivity = new CustomNavigationJsObject(this);
        x5webView.addJavascriptInterface(customNavigationActivity, "czb");
        //WebViewClient 负责处理视图展现时的各种通知事件，可以拦截视图请求内容。
        //WebChromeClient 用于辅助WebViewClient处理网页更多功能，比如进度通知、网页Title、打开新窗口等。
        x5webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at 100 and otherwise shows the current percentage.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);}
                else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        x5webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url=",url);
                //方式一：实现对自定义URL Scheme的拦截并跳转到相应的原生App界面
                if(url.startsWith("weixin://")||url.contains("alipays://platformapi")) {
                    // The view steps back off the payment link before the system is asked to open
                    // it. If no app can handle the link, startActivity throws and a toast is shown
                    // instead.
                    x5webView.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch(Exception e) {
                        Toast.makeText(CustomNavigationActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }

                //方式二：带上JS对象提供的请求头加载
                if (customNavigationActivity != null && customNavigationActivity.getKey() != null) {

                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put(customNavigationActivity.getKey(), customNavigationActivity.getValue());
                    view.loadUrl(url, extraHeaders);

                } else {
                    view.loadUrl(url);
                }

                return true;
            }

        });
    }
    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack(){
        // Back walks the web history first and finishes the activity only when the view has no
        // earlier page.
        if (x5webView.canGoBack()) {
            x5webView.goBack(); //goBack()表示返回WebView的上一页面
        } else {
            finish();
        }
    }
}
