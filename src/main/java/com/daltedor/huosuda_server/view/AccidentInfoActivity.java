/*
 * Shows the details of one claim record and how far its review has progressed. initView binds the
 * views, wires the resubmit button and calls getInfo. getInfo posts the id passed by the list
 * screen together with the stored token. When errcode is 0, setView fills the fields from the
 * response's result object. The full response is kept in jsonObject and handed to
 * AccidentApplyActivity when resubmit is tapped. setView reveals progress steps according to which
 * timestamps are present, and for a rejected status it shows the returned-material state and the
 * resubmit button.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 理赔详情
 */
public class AccidentInfoActivity extends BaseActivity {

    private TextView name, people, phone, date, start, end, line_num, line_name, price,
            initiate_time, background_time, bank_time,
            background_label, bank_label, submit_label,
            create_date, submit;
    private View view2, view3, view4, view5;
    private Long id;

    /**
     * Holds the whole response body, not only its result. It is assigned in onSuccess and
     * forwarded as a string to the apply screen.
     */
    private JSONObject jsonObject;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accident_info;
    }

    @Override
    protected void initView() {
        name = (TextView) findViewById(R.id.name);
        people = (TextView) findViewById(R.id.people);
        phone = (TextView) findViewById(R.id.phone);
        date = (TextView) findViewById(R.id.date);
        start = (TextView) findViewById(R.id.start);
        end = (TextView) findViewById(R.id.end);
        line_num = (TextView) findViewById(R.id.line_num);
        line_name = (TextView) findViewById(R.id.line_name);
        price = (TextView) findViewById(R.id.price);
        initiate_time = (TextView) findViewById(R.id.initiate_time);
        background_time = (TextView) findViewById(R.id.background_time);
        bank_time = (TextView) findViewById(R.id.bank_time);
        background_label = (TextView) findViewById(R.id.background_label);
        bank_label = (TextView) findViewById(R.id.bank_label);
        submit_label = (TextView) findViewById(R.id.submit_label);
        create_date = (TextView) findViewById(R.id.create_date);
        submit = (TextView) findViewById(R.id.submit);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        submit.setOnClickListener(new View.OnClickListener() {
            // Passes the id and the stored response to the apply screen, then finishes both the
            // list screen, through its static instance, and this screen.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccidentInfoActivity.this, AccidentApplyActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("jsonObject", jsonObject.toString());
                startActivity(intent);
                AccidentHistoryActivity.accidentHistoryActivity.finish();
                AccidentInfoActivity.this.finish();
            }
        });

        getInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("理赔详情");
    }

    private void getInfo() {
        Map<String, Object> map = new HashMap<>();
        // Read as a string extra, matching the optString value the list screen puts under "id".
        map.put("id", getIntent().getStringExtra("id"));
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        OkGo.<Object>post("https://api.example/driverv1/insurance/accident/detail")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            Gson gson = new Gson();
                            // Stored before errcode is checked, so an error response is kept here
                            // as well.
                            jsonObject = new JSONObject(gson.toJson(response.body()));
                            // On a non-zero errcode nothing is filled in and no message is shown.
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                setView(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误");
                    }
                });
    }

    private void setView(JSONObject jsonObject) {
        name.setText(jsonObject.optString("driverInsurance"));
        people.setText(jsonObject.optString("driverName"));
        phone.setText(jsonObject.optString("driverPhone"));
        // The insurance date goes through getTimeDetailFromDate, while the other timestamps use
        // getTimeDetailFromTime. A missing key passes 0 to either method.
        date.setText(DateUtils.getInstance().getTimeDetailFromDate(jsonObject.optLong("insuranceDate")));
        create_date.setText(DateUtils.getInstance().getTimeDetailFromTime(jsonObject.optLong("driverCreateTime")));
        start.setText("起：" + DateUtils.getInstance().getTimeDetailFromTime(jsonObject.optLong("insuranceValid")));
        end.setText("止：当次任务配送完成");
        line_num.setText(jsonObject.optString("trackId"));
        line_name.setText(jsonObject.optString("insuranceLine"));
        price.setText("¥" + jsonObject.optString("driverInsuranceMoney"));

        String time_apply_text = "";
        // -1 marks a missing timestamp, and the text form is left empty in that case. For example,
        // with no createTime, time_apply_text stays "" and initiate_time keeps its layout text.
        Long timeApplyLong = jsonObject.optLong("createTime", -1);
        if (timeApplyLong != -1) {
            time_apply_text = String.valueOf(timeApplyLong);
        }
        String time_processed_text = "";
        Long timeProcessedLong = jsonObject.optLong("auditTime", -1);
        if (timeProcessedLong != -1) {
            time_processed_text = String.valueOf(timeProcessedLong);
        }
        String time_bank_text = "";
        Long timeBankLong = jsonObject.optLong("chiefAuditTime", -1);
        if (timeBankLong != -1) {
            time_bank_text = String.valueOf(timeBankLong);
        }
        if (!TextUtils.isEmpty(time_apply_text)) {
            initiate_time.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(time_apply_text)));
        }
        if (!TextUtils.isEmpty(time_processed_text)) {
            background_time.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(time_processed_text)));
        }
        if (!TextUtils.isEmpty(time_bank_text)) {
            bank_time.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(time_bank_text)));
        }
        // Extra steps appear only when an application time exists. With only an audit time, the
        // second step is revealed; with both audit and chief-audit times, the second and third
        // steps are revealed. A chief-audit time without an audit time reveals nothing.
        if (!TextUtils.isEmpty(time_apply_text)) {
            if (TextUtils.isEmpty(time_processed_text) && TextUtils.isEmpty(time_bank_text)) {

            } else if (!TextUtils.isEmpty(time_processed_text) && TextUtils.isEmpty(time_bank_text)) {
                timeProcessedView();
            } else if (!TextUtils.isEmpty(time_processed_text) && !TextUtils.isEmpty(time_bank_text)) {
                timeBankView();
            }
        }
        //理赔状态
        if (jsonObject.optString("auditStatus").equals("rejected")) { //已拒绝
            bank_label.setText("资料已退回");
            bank_label.setTextColor(getResources().getColor(R.color.reds));
            bank_time.setTextColor(getResources().getColor(R.color.reds));
            view5.setBackground(getResources().getDrawable(R.drawable.ic_lose));
            submit_label.setVisibility(View.VISIBLE);
            submit_label.setText(jsonObject.optString("auditOption"));
            submit.setVisibility(View.VISIBLE);
        }
    }

    //后台已经审核
    private void timeProcessedView() {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);
    }

    //行长已经审核
    private void timeBankView() {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);
        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        bank_label.setVisibility(View.VISIBLE);
        bank_time.setVisibility(View.VISIBLE);
    }
}
