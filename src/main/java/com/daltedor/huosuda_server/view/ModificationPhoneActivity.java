/*
 * First step of changing the phone number: shows the current number and asks for the account
 * password. Only when the SHA-256 of the typed password equals the hash held by UserInfo does it
 * open ModificationPhoneNextActivity. The static instance set in onCreate lets that next screen
 * finish this one after a successful change.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.Sha256Utils;

public class ModificationPhoneActivity extends BaseActivity{

    public static ModificationPhoneActivity instance = null;
    private EditText phone;
    private EditText password;
    private Button submit;
    private static final String TAG = "ModificationPhoneActivi";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("修改手机号码");
        instance = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modificatiopn_phone;
    }

    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.phone);
        // The current number is prefilled for display only; the field is not read when moving on.
        phone.setText(UserInfo.getInstance().getDriverPhone());
        password = (EditText) findViewById(R.id.password);
        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = UserInfo.getInstance().getPassword();
                // Empty input is rejected before hashing, so a blank field gets the error prompt
                // without any digest comparison.
                if (!TextUtils.isEmpty(password.getText().toString()) &&
                        psd.equals(Sha256Utils.getInstance().getSHA256StrJava(password.getText().toString()))){

                    Intent intent = new Intent(ModificationPhoneActivity.this, ModificationPhoneNextActivity.class);
                    startActivity(intent);
                }else {
                    Prompt.show("您输入的密码有误， 请重新输入!");
                }

            }
        });
    }
}
