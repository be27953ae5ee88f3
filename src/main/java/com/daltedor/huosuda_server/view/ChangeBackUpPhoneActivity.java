/*
 * Shows a screen for changing the backup phone number, with a phone input field and a submit
 * button under a toolbar title set in onCreate. initView is called from onCreate to look up both
 * views and attach a click listener to the button.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltedor.huosuda_server.R;

public class ChangeBackUpPhoneActivity extends BaseActivity {

    private Button sumbit;
    private EditText phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_back_up_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("更改备用号码");
        initView();
    }

    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.phone);
        sumbit = (Button) findViewById(R.id.submit);
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
