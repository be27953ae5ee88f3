/*
 * Displays the deposit refund progress screen: it only sets the title and the layout, and binds no
 * views.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;

import com.daltedor.huosuda_server.R;

public class BackDeProActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("退押金进度");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_de_pro;
    }

    @Override
    protected void initView() {

    }
}
