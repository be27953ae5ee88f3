/*
 * Shows the insurance menu under a black-tinted, translucent status bar and routes each tapped row
 * to its screen. onCreate sets up the status bar after super.onCreate, and initView binds the back
 * button and four rows to one onClick handler. onClick switches on the view id to go back, open
 * the policy list, open the service description in WebViewActivity, or open HighSecurityActivity.
 * Leaving the screen plays the in_from_right and out_to_left animation pair.
 */
package com.daltedor.huosuda_server.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedor.huosuda_server.R;
import com.lzy.imagepicker.view.SystemBarTintManager;

/**
 * 我的保险列表
 */

public class MyInsuranceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private RelativeLayout cargo_security_layout, high_security_layout,lp_layout, xz_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断是否在4.4或4.4以上
            setTranslucentStatus(true);//是否显示透明状态栏
        }
        // The tint manager colours the status bar with R.color.black; it is created whether or not
        // the translucent flag was set above.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.black);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_insurance;
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        cargo_security_layout =  (RelativeLayout) findViewById(R.id.cargo_security_layout);
        high_security_layout =  (RelativeLayout) findViewById(R.id.high_security_layout);
        lp_layout = (RelativeLayout) findViewById(R.id.lp_layout);
        xz_layout = (RelativeLayout) findViewById(R.id.xz_layout);

        // All five views share this activity as their listener, so onClick tells them apart by id.
        back.setOnClickListener(this);
        lp_layout.setOnClickListener(this);
        xz_layout.setOnClickListener(this);
        cargo_security_layout.setOnClickListener(this);
        high_security_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.back:
                onBackPressed();
                break;
            //物流保险保单
            case R.id.lp_layout:
                Intent intent = new Intent(MyInsuranceActivity.this, MyInsurancePoplicyActivity.class);
                startActivity(intent);

                break;
            //高保服务说明
            case R.id.xz_layout:
                String url = "https://www.cargo-dispatch.example";
                Intent insuranceServiceDescription = new Intent(this, WebViewActivity.class);
                String usrString;
                // The literal above contains the host, so this check sends it to the else branch
                // and the link becomes the base url followed by
                // :450/protocol/#/insuranceServiceDescription.
                if (url.indexOf("cargo-dispatch.example") == -1) {
                    usrString =url + "/protocol/#/insuranceServiceDescription";
                } else {
                    usrString =url  + ":450/protocol/#/insuranceServiceDescription";
                }
                // The built address and the page title travel to WebViewActivity as the url and
                // title extras.
                insuranceServiceDescription.putExtra("url", usrString);
                insuranceServiceDescription.putExtra("title", "服务说明");
                startActivity(insuranceServiceDescription);
                break;
            //货运险
            case R.id.cargo_security_layout:
                Intent intent1 = new Intent(MyInsuranceActivity.this, HighSecurityActivity.class);
                startActivity(intent1);
                break;
            //高保服务
            case R.id.high_security_layout:
                // Both the cargo and the high-security rows open HighSecurityActivity.
                Intent intent2 = new Intent(MyInsuranceActivity.this, HighSecurityActivity.class);
                startActivity(intent2);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the transition override has to follow that finish to
        // replace the default exit animation.
        super.onBackPressed();
       overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }
}
