/*
 * Shows a profile form of seven text fields bound in initView() from the user info layout.
 * setView() switches all of them between editable and read-only together, and onCreate() calls it
 * with true, which leaves them editable. getViewValue() collects each field's current text into a
 * map keyed by the field's name.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.widget.EditText;

import com.daltedor.huosuda_server.R;

import java.util.HashMap;

public class UserInfoActivity extends BaseActivity {
    private EditText username, care_num, driver, driving, phone, address,remark_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("个人信息");
        setView(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView() {
        username = findViewById(R.id.username);
        care_num = findViewById(R.id.care_num);
        driver = findViewById(R.id.driver);
        driving = findViewById(R.id.driving);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        remark_phone=findViewById(R.id.remark_phone);
    }

    /**
     * Sets enabled and focusable together on every field, so a disabled field also cannot take
     * focus.
     */
    private void setView(boolean enabled) {
        username.setEnabled(enabled);
        username.setFocusable(enabled);

        care_num.setEnabled(enabled);
        care_num.setFocusable(enabled);

        driver.setEnabled(enabled);
        driver.setFocusable(enabled);

        driving.setEnabled(enabled);
        driving.setFocusable(enabled);

        phone.setEnabled(enabled);
        phone.setFocusable(enabled);

        address.setEnabled(enabled);
        address.setFocusable(enabled);

        remark_phone.setEnabled(enabled);
        remark_phone.setFocusable(enabled);
    }

    /**
     * Builds a fresh map on each call; a blank field maps to an empty string, because each value
     * comes from toString() on the field's text.
     */
    private HashMap<String, String> getViewValue() {
        HashMap<String, String> textValue = new HashMap<>();
        textValue.put("username", username.getText().toString());
        textValue.put("care_num", care_num.getText().toString());
        textValue.put("driver", driver.getText().toString());
        textValue.put("driving", driving.getText().toString());
        textValue.put("phone", phone.getText().toString());
        textValue.put("address", address.getText().toString());
        textValue.put("remark_phone",remark_phone.getText().toString());
        return textValue;
    }


}
