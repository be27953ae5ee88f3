/*
 * Read-only screen: initView copies one preference string into the integral text view once, so a
 * value stored while the screen is open shows only when it is opened again.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;

/**
 * 积分获取: shows the points that MyIntegralActivity cached under "integral".
 */
public class GetIntergralInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("积分获取");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_intergral_info;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.integral)).setText(SharedPreferences.getInstance().getString("integral"));
    }
}
