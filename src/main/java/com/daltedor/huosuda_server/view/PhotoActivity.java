/*
 * Shows the photo information screen; it only sets the toolbar title and layout and wires up no
 * views.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;

import com.daltedor.huosuda_server.R;

public class PhotoActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("照片信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initView() {
    }

}
