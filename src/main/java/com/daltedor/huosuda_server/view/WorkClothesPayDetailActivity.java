/*
 * Shows one work-clothes deposit record, received as a JSON string in the "jsonObject" extra, laid
 * out either as a payment or as a refund. setView fills each label from the record's keys and then
 * chooses which rows are visible. The choice depends on whether isPayUniform equals "交押金": a
 * payment shows the pay time, status and amount, while any other value shows the apply time,
 * review time, an optional remark, and the amount only when it is present.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkClothesPayDetailActivity extends BaseActivity {

    /**
     * Value labels filled by setView; each sits inside the matching row layout below.
     */
    private TextView
            type,
            time_pay,
            status_pay,
            price_label,
            price,
            apply_time,
            audit_time,
            audit_result;

    /**
     * Row containers whose visibility setView switches between the payment and refund layouts.
     */
    private RelativeLayout
            time_pay_layout,
            status_pay_layout,
            price_layout,
            apply_time_layout,
            audit_time_layout,
            audit_result_layout;

    private CustomProgressDialog dialog;

    /**
     * Formats amounts with at least one integer digit and exactly two decimals, so 100 becomes
     * "100.00".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("记录详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_chothes_pay_detail;
    }

    @Override
    protected void initView() {
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);

        type = findViewById(R.id.type);
        time_pay = findViewById(R.id.time_pay);
        status_pay = findViewById(R.id.status_pay);
        apply_time = findViewById(R.id.apply_time);
        audit_time = findViewById(R.id.audit_time);
        audit_result = findViewById(R.id.audit_result);
        price_label = findViewById(R.id.price_label);
        price = findViewById(R.id.price);

        time_pay_layout = findViewById(R.id.time_pay_layout);
        status_pay_layout = findViewById(R.id.status_pay_layout);
        price_layout = findViewById(R.id.price_layout);
        apply_time_layout = findViewById(R.id.apply_time_layout);
        audit_time_layout = findViewById(R.id.audit_time_layout);
        audit_result_layout = findViewById(R.id.audit_result_layout);

        try {
            // The record comes ready-made from the calling screen; a malformed string is only
            // logged, and the labels then keep their layout defaults.
            setView(new JSONObject(getIntent().getStringExtra("jsonObject")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void get() {
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("id", getIntent().getLongExtra("id", 0));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<Object>post("https://www.delivery-service.example/driverv1/security")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        dialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject resultjsonObject = jsonObject.optJSONObject("result");
                                setView(resultjsonObject);
                            } else {
                                Prompt.show(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("price", 100);
                            int random = (int) (Math.random() * 10 + 1);
                            if (random % 2 == 0) {
                                jsonObject.put("type", "交押金");
                                jsonObject.put("time_pay", 1552355219000L);
                                jsonObject.put("status_pay", "成功");
                            } else {
                                jsonObject.put("type", "退押金");
                                jsonObject.put("apply_time", 1552355219000L);
                                jsonObject.put("audit_time", 1552355219000L);
                                jsonObject.put("audit_result", "衣服丢失押金抵扣部分押金");
                            }
                            setView(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Prompt.show("网络错误!");
                    }
                });
    }

    /**
     * Every label is set whatever the record type, so hidden rows still hold values, and a missing
     * timestamp falls back to one fixed default instant rather than staying blank.
     */
    private void setView(JSONObject jsonObject) {
        type.setText(jsonObject.optString("isPayUniform"));
        time_pay.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(jsonObject.optLong("createTime", 1552355219000L)));
        status_pay.setText(jsonObject.optString("transactionStatus"));
        apply_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(jsonObject.optLong("applyTime", 1552355219000L)));
        audit_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(jsonObject.optLong("receiveTime", 1552355219000L)));
        audit_result.setText(jsonObject.optString("remark"));
        // A missing transactionMoney is formatted from the -1 default as "-1.00元"; the refund
        // branch below hides the row in that case.
        price.setText(df.format(jsonObject.optDouble("transactionMoney", -1)) + "元");

        // Only an exact match selects the payment layout; any other value, including an empty or
        // missing one, falls through to the refund layout.
        if (jsonObject.optString("isPayUniform").equals("交押金")) {
            time_pay_layout.setVisibility(View.VISIBLE);
            status_pay_layout.setVisibility(View.VISIBLE);
            price_layout.setVisibility(View.VISIBLE);
            apply_time_layout.setVisibility(View.GONE);
            audit_time_layout.setVisibility(View.GONE);
            audit_result_layout.setVisibility(View.GONE);

            // The shared amount row is labelled as the deposit here and as the refunded amount in
            // the other branch.
            price_label.setText("押金金额");
        } else {
            price_label.setText("退回金额");
            time_pay_layout.setVisibility(View.GONE);
            status_pay_layout.setVisibility(View.GONE);
            apply_time_layout.setVisibility(View.VISIBLE);
            audit_time_layout.setVisibility(View.VISIBLE);
            // The remark row appears only when remark is non-empty.
            if (!TextUtils.isEmpty(jsonObject.optString("remark"))) {
                audit_result_layout.setVisibility(View.VISIBLE);
            } else {
                audit_result_layout.setVisibility(View.GONE);
            }
            // -1 is the default passed to optDouble, so a refund record without transactionMoney
            // hides the amount row.
            if (jsonObject.optDouble("transactionMoney", -1) == -1) {
                price_layout.setVisibility(View.GONE);
            } else {
                price_layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
