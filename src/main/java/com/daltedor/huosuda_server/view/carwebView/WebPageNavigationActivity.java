/*
 * Shows the web page under the base toolbar with its own title and loads it in an X5WebView,
 * passing the cached user's phone number as a query parameter. initView finds the views and
 * installs the listeners when the base class sets up the layout. The page's navigations are routed
 * by type: payment-app schemes and the map app's route scheme go to the system, map-site links
 * load as they are, and every other link loads with the header that a JavaScript object supplies,
 * when one is set. Back presses step back through the history, with an extra step after landing on
 * a map-site page, and close the activity with a slide animation once the history runs out.
 */
package com.daltedor.huosuda_server.view.carwebView;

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
import com.daltedor.huosuda_server.view.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebPageNavigationActivity extends BaseActivity {
    private X5WebView x5webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("优惠加油");
    }

    @Override
    protected void initView() {
        x5webView = (X5WebView) findViewById(R.id.x5Webview);
        progressBar = findViewById(R.id.progress);
        setWebViewListener();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * 设置WebView监听
     */
    private void setWebViewListener() {
        // This default stays in use when the cached user is missing or cannot be decoded or
        // parsed; otherwise the user's phone number replaces it.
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
        // The page reaches this object under the name "czb", and the client below reads its key
        // and value on each navigation.
        final WebPageNavigationJsObject webPageNavigationJsObject = new WebPageNavigationJsObject(this);
        x5webView.addJavascriptInterface(webPageNavigationJsObject, "czb");
        //WebViewClient 负责处理视图展现时的各种通知事件，可以拦截视图请求内容。
        //WebChromeClient 用于辅助WebViewClient处理网页更多功能，比如进度通知、网页Title、打开新窗口等。
        x5webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                if ((url.startsWith("weixin://") || url.contains("alipays://platformapi"))) {
                    // For payment links the view leaves the link first and then asks the system to
                    // open it; a missing app makes startActivity throw, and a toast is shown.
                    x5webView.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(WebPageNavigationActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                } else if(url.startsWith("androidamap://route")){
                    // For map routes the order is reversed: the app is launched first, and the
                    // view steps back only if the launch succeeded, because a throw skips goBack.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        x5webView.goBack();
                    } catch (Exception e) {
                        Toast.makeText(WebPageNavigationActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                } else if(url.startsWith("http://m.amap.com/")){
                    // Map-site pages are loaded without the extra header.
                    view.loadUrl(url);
                } else {

                    //方式二：带上JS对象提供的请求头加载
                    if (webPageNavigationJsObject != null && webPageNavigationJsObject.getKey() != null) {

                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put(webPageNavigationJsObject.getKey(), webPageNavigationJsObject.getValue());
                        view.loadUrl(url, extraHeaders);

                    } else {
                        view.loadUrl(url);
                    }
                }
                // Every branch returns true, so the view never loads a URL by itself and each load
                // happens through the calls above.
                return true;
            }

        });
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack(){
        if (x5webView.canGoBack()) {
            x5webView.goBack(); //goBack()表示返回WebView的上一页面
            // If getUrl reports a map-site page after the first step back, a second step follows,
            // so Back moves past map pages reached from the site.
            if(x5webView.getUrl().startsWith("http://m.amap.com")){
                x5webView.goBack();
            }
        } else {
            finish();
            // The slide animation plays only when the activity closes because no web history
            // remains.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
