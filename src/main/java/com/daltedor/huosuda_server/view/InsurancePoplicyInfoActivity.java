/*
 * Fetches one insurance policy by the id passed in the Intent and fills a detail screen with it.
 * initView binds the views and then calls getData, which posts the stored token and that id. When
 * errcode is zero, the callback hands the result object to setView. setView writes the text
 * fields, formats the two timestamps and maps the status string to a label. It shows image_status
 * only for a cancelled policy.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InsurancePoplicyInfoActivity extends BaseActivity {

    private ImageView image_status;
    private TextView name;
    private TextView people;
    private TextView phone;
    private TextView date;
    private TextView start;
    private TextView end;
    private TextView line_num;
    private TextView line_name;
    private TextView price;
    private TextView line_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("保单详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insurance_poplicy_info;
    }

    @Override
    protected void initView() {
        image_status = (ImageView) findViewById(R.id.image_status);
        name = (TextView) findViewById(R.id.name);
        people = (TextView) findViewById(R.id.people);
        phone = (TextView) findViewById(R.id.phone);
        date = (TextView) findViewById(R.id.date);
        start = (TextView) findViewById(R.id.start);
        end = (TextView) findViewById(R.id.end);
        line_num = (TextView) findViewById(R.id.line_num);
        line_name = (TextView) findViewById(R.id.line_name);
        price = (TextView) findViewById(R.id.price);
        line_status = (TextView) findViewById(R.id.line_status);
        getData();
    }

    private void getData() {

        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("id", getIntent().getStringExtra("id"));
        PostRequest<Object> ob = OkGo.<Object>post("https://api.freight-driver.example/driverv1/insurance/chooseOneInsurance")
                .upJson(new JSONObject(params));
        ob.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> objectResponse) {
                try {
                    Gson gson = new Gson();
                    // Gson re-serializes the body so org.json can read errcode and result.
                    JSONObject jsonObject = new JSONObject(gson.toJson(objectResponse.body()));
                    // A non-zero or missing errcode leaves the screen unfilled and shows no
                    // message.
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        // optJSONObject returns null when result is absent or is not an object.
                        // setView then throws, and the catch below prints the exception.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                        setView(jsonObject1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                // Only a failed request shows a message; failures in parsing the response stay
                // silent on screen.
                Prompt.show("网络错误");
            }
        });
    }

    private void setView(JSONObject jsonObject1) {
        name.setText(jsonObject1.optString("insuranceName"));
        people.setText(jsonObject1.optString("driverName"));
        phone.setText(jsonObject1.optString("driverPhone"));
        // Both timestamps are read with optLong, so a missing field is formatted as the value 0.
        date.setText(DateUtils.getInstance().getTimeDetailFromTime(jsonObject1.optLong("createTime")));
        start.setText("起：" + DateUtils.getInstance().getTimeDetailFromTime(jsonObject1.optLong("releaseCarTime")));
        // The end text is fixed and is not read from the response.
        end.setText("止：当次任务配送完成");
        line_num.setText(jsonObject1.optString("trackId"));
        line_name.setText(jsonObject1.optString("lineName"));
        price.setText("¥" + jsonObject1.optString("insurancePrice"));

        String status = jsonObject1.optString("status");
        // Four status values are mapped, and any other value leaves line_status as the layout set
        // it. Only canceled reveals image_status.
        if (status.equals("finished")) {
            line_status.setText("已完成");
        } else if (status.equals("running")) {
            line_status.setText("配送中");
        } else if (status.equals("waiting")) {
            line_status.setText("待配送");
        } else if (status.equals("canceled")) {
            line_status.setText(" 已取消");
            image_status.setVisibility(View.VISIBLE);
        }
    }
}
