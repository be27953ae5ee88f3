/*
 * Shows the cargo insurance details screen. Tapping the terms text opens WebViewActivity, passing
 * the agreement URL as the "url" extra and a title as the "title" extra.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

public class CargoSecurityActivity extends BaseActivity {

    private TextView terms;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cargo_security;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("保险详情");
    }

    @Override
    protected void initView() {
        terms = (TextView) findViewById(R.id.terms);

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loadHead = "https://www.service-host.example";
                Intent i = new Intent(CargoSecurityActivity.this, WebViewActivity.class);
                // With the base string as written, the host substring is always found, so the else
                // branch appends the port-qualified agreement path.
                if (loadHead.indexOf("service-host.example") == -1) {
                    loadHead += "/protocol/#/driveriInsuranceAgreement";
                } else {
                    loadHead += ":450/protocol/#/driveriInsuranceAgreement";
                }
                String url = loadHead;
                i.putExtra("url", url);
                i.putExtra("title", "服务协议");
                startActivity(i);
            }
        });

    }
}
