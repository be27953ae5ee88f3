/*
 * Holds a vehicle-information form with five text fields that onCreate makes editable. It can read
 * the fields back into a map keyed by each field's name.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.widget.EditText;

import com.daltedor.huosuda_server.R;

import java.util.HashMap;

public class CarInfoActivity extends BaseActivity {

    private EditText car_type, care_brand, car_num, car_data, car_people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("车辆信息");
        initView();
        setView(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_info;
    }

    @Override
    protected void initView() {
        car_type = findViewById(R.id.car_type);
        care_brand = findViewById(R.id.care_brand);
        car_num = findViewById(R.id.car_num);
        car_data = findViewById(R.id.car_data);
        car_people = findViewById(R.id.car_people);
    }

    /**
     * Switches enabled and focusable together for all five fields. Passing true makes them
     * editable, and false makes them read-only.
     */
    private void setView(boolean first) {
        car_type.setEnabled(first);//是否可点击
        car_type.setFocusable(first);//是否可获取焦点
        care_brand.setEnabled(first);
        care_brand.setFocusable(first);
        car_num.setEnabled(first);
        car_num.setFocusable(first);
        car_data.setEnabled(first);
        car_data.setFocusable(first);
        car_people.setEnabled(first);
        car_people.setFocusable(first);
    }

    /**
     * Each key is its field's name and each value is that field's current text, so an untouched
     * field gives an empty string.
     */
    private HashMap<String, String> getViewValue() {
        HashMap<String, String> textValue = new HashMap<>();
        textValue.put("car_type", car_type.getText().toString());
        textValue.put("care_brand", care_brand.getText().toString());
        textValue.put("car_num", car_num.getText().toString());
        textValue.put("car_data", car_data.getText().toString());
        textValue.put("car_people", car_people.getText().toString());
        return textValue;
    }
}
