/*
 * Loads one withdrawal record and shows its amount, fee and a progress timeline. The record id
 * comes from the launching intent's "id" extra, and the token comes from stored preferences. A
 * successful response fills the amount and fee. It then goes down one of two paths. setView
 * reveals timeline stages based on which timestamps are non-zero. setFailInfoView is used when the
 * result carries a "failInfo" object; it shows the reason and marks the stage named by "failLink".
 * Both paths only switch views to VISIBLE, so they rely on the layout starting with the later
 * stages hidden.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.util.Log;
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
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DepositInfoActivity extends BaseActivity {

    /**
     * Connector/indicator views shown stage by stage: view2/view3 lead to the background step,
     * view4/view5 to the bank step, and view4 with view6/view7 to the success step.
     */
    private View view2, view3, view4, view5, view6,view7;
    private RelativeLayout reason_layout;
    private TextView price, background_label, bank_label, success_label, resone, charge_money, success_time, bank_time, background_time, initiate_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("提现详情");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_info;
    }

    @Override
    protected void initView() {
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
        view7 = findViewById(R.id.view7);
        reason_layout = findViewById(R.id.reason_layout);
        price = findViewById(R.id.price);

        background_label = findViewById(R.id.background_label);
        bank_label = findViewById(R.id.bank_label);
        success_label = findViewById(R.id.success_label);
        resone = findViewById(R.id.resone);
        charge_money = findViewById(R.id.charge_money);
        success_time = findViewById(R.id.success_time);
        bank_time = findViewById(R.id.bank_time);
        background_time = findViewById(R.id.background_time);
        initiate_time = findViewById(R.id.initiate_time);
        getData();
    }

    /**
     * Posts the token and the intent's "id" as a JSON body. The request is asynchronous, so views
     * are filled only in the callbacks.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferences.getInstance().getString("myToken");
        params.put("token", token);
        params.put("id", getIntent().getStringExtra("id"));
        ((PostRequest) OkGo.post("https://api.example/driverv1/paymentCenter/payment/app/queryForwardDetail")
                .upJson(new JSONObject(params)))
                .execute(new JsonCallback<Object>() {

                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson gson = new Gson();
                        try {
                            // The body type is not fixed, so it is serialised with Gson and
                            // re-parsed to get JSONObject's opt accessors. Any parse or format
                            // failure lands in the catch and leaves the screen unfilled.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            // A missing errcode defaults to -1, so only an explicit 0 is treated
                            // as success.
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                // At least one integer digit and exactly two decimals, e.g. "12.5"
                                // becomes "12.50" and "0" becomes "0.00".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                String cash = result.optString("cashMoney", "0.00");
                                price.setText("¥" + df.format(Double.valueOf(cash)));
                                // When "cashCharge" is absent, the fee shows as "¥2.00".
                                String charge = result.optString("cashCharge", "2.00");
                                charge_money.setText("¥" + df.format(Double.valueOf(charge)));
                                // The presence of a "failInfo" object alone decides between the
                                // normal timeline and the failure timeline.
                                if (result.optJSONObject("failInfo") == null) {
                                    setView(result);
                                } else {
                                    setFailInfoView(result);
                                }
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

    /**
     * Each timestamp defaults to 0 when absent, and 0 means "not reached". Every non-zero
     * timestamp is formatted into its time field before the stage branches run.
     */
    private void setView(JSONObject result) {
        Long time_apply_text = result.optLong("auditTime", 0);
        Long time_processed_text = result.optLong("autitFinishTime",0);
        Long time_bank_text = result.optLong("processingTime",0);
        Long time_succeed_text = result.optLong("successTime",0);
        if(time_apply_text!=0&&time_apply_text!=null){
            initiate_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_apply_text));
        }
        if(time_processed_text!=0&&time_processed_text!=null){
            background_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_processed_text));
        }
        if(time_bank_text!=0&&time_bank_text!=null){
            bank_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_bank_text));
        }
        if(time_succeed_text!=0&&time_bank_text!=null){
            success_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_succeed_text));
        }
        // Only "auditTime" set: no extra stage is revealed, just a log line.
        if (time_apply_text != 0 && time_apply_text != null && (time_processed_text == null || time_processed_text == 0) && (time_bank_text == null||time_bank_text ==0) && (time_succeed_text==null||time_succeed_text==0)){
            Log.i("testDe", "");
        }else if(time_apply_text != 0 && time_apply_text != null&& time_processed_text != 0 && time_processed_text != null && (time_bank_text == null||time_bank_text ==0) && (time_succeed_text==null||time_succeed_text==0)){
            Log.i("testDe", "2");
            timeProcessedView();
        }else if(time_apply_text != 0 && time_apply_text != null&& time_processed_text != 0 && time_processed_text != null&& time_bank_text!= 0&&time_bank_text!= null && (time_succeed_text==null||time_succeed_text==0)){
            Log.i("testDe", "3");
            timeBankView();
        }else if(time_apply_text != 0 && time_apply_text != null && time_processed_text != 0 && time_processed_text != null && (time_bank_text == null||time_bank_text ==0)&& time_succeed_text != 0 && time_succeed_text != null){
            timeNoBankView();
        }else {
            Log.i("testDe", "4");
            timeSucceedView();
        }
    }

    /**
     * Reveals only the first connector pair and the background label and time.
     */
    private void timeProcessedView(){
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);

    }

    /**
     * Background stage plus the bank stage.
     */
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

    /**
     * Background stage, then links straight to success through view4 and view7, leaving view5,
     * view6 and the bank label hidden.
     */
    private void timeNoBankView() {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);

        view4.setVisibility(View.VISIBLE);
        view7.setVisibility(View.VISIBLE);
        success_label.setVisibility(View.VISIBLE);
        success_time.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals all three later stages.
     */
    private void timeSucceedView() {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);

        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        bank_label.setVisibility(View.VISIBLE);
        bank_time.setVisibility(View.VISIBLE);

        view6.setVisibility(View.VISIBLE);
        view7.setVisibility(View.VISIBLE);
        success_label.setVisibility(View.VISIBLE);
        success_time.setVisibility(View.VISIBLE);

    }

    /**
     * Fills the same time fields as setView, then shows the failure reason. "failLink" selects the
     * failed stage: 0 is background, 1 is bank and 2 is success. A missing "failLink" reads as 0,
     * which is treated as a background failure. Values other than 0, 1 and 2 reveal no stage.
     */
    private void setFailInfoView(JSONObject result) {
        JSONObject failInfo = result.optJSONObject("failInfo");

        int failLink = failInfo.optInt("failLink");
        Long time_apply_text = result.optLong("auditTime", 0);
        Long time_processed_text = result.optLong("autitFinishTime",0);
        Long time_bank_text = result.optLong("processingTime",0);
        Long time_succeed_text = result.optLong("successTime",0);
        reason_layout.setVisibility(View.VISIBLE);
        resone.setText(failInfo.optString("failReason"));
        if(time_apply_text!=0&&time_apply_text!=null){
            initiate_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_apply_text));
        }
        if(time_processed_text!=0&&time_processed_text!=null){
            background_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_processed_text));
        }
        if(time_bank_text!=0&&time_bank_text!=null){
            bank_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_bank_text));
        }
        if(time_succeed_text!=0&&time_bank_text!=null){
            success_time.setText(DateUtils.getInstance().getTimeDetailFromTime(time_succeed_text));
        }
        if (failLink == 0) {
            Log.i("testDe", "5");
            timeProcessedFailView(failInfo);
        } else if (failLink == 1) {
            Log.i("testDe", "6");
            timeBankFailView(failInfo);
        } else if (failLink == 2) {
            Log.i("testDe", "7");
            timeSucceedFailView(failInfo);
        }

    }

    /**
     * Turns the background step into a failure marker: red icon on view3, changed label text and
     * colour. The time is overwritten with "failTime", which reads as 0 when absent.
     */
    private void timeProcessedFailView(JSONObject failInfo) {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        view3.setBackgroundResource(R.drawable.ic_lose);
        background_label.setVisibility(View.VISIBLE);
        background_label.setText("后台失败");
        background_label.setTextColor(getResources().getColor(R.color.lose));
        background_time.setVisibility(View.VISIBLE);
        background_time.setText(DateUtils.getInstance().getTimeDetailFromTime(failInfo.optLong("failTime")));
    }

    /**
     * Background shows as passed, and the failure icon, label and "failTime" go on the bank step.
     */
    private void timeBankFailView(JSONObject failInfo) {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        view5.setBackgroundResource(R.drawable.ic_lose);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);

        bank_label.setVisibility(View.VISIBLE);
        bank_label.setText("银行失败");
        bank_label.setTextColor(getResources().getColor(R.color.lose));
        bank_time.setVisibility(View.VISIBLE);
        bank_time.setText(DateUtils.getInstance().getTimeDetailFromTime(failInfo.optLong("failTime")));
    }

    /**
     * Background and bank show as passed, and the failure marker and "failTime" go on the success
     * step.
     */
    private void timeSucceedFailView(JSONObject failInfo) {
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);
        view7.setVisibility(View.VISIBLE);
        view7.setBackgroundResource(R.drawable.ic_lose);
        background_label.setVisibility(View.VISIBLE);
        background_time.setVisibility(View.VISIBLE);

        bank_label.setVisibility(View.VISIBLE);
        bank_time.setVisibility(View.VISIBLE);

        success_label.setVisibility(View.VISIBLE);
        success_label.setText("到账失败");
        success_label.setTextColor(getResources().getColor(R.color.lose));
        success_time.setVisibility(View.VISIBLE);
        success_time.setText(DateUtils.getInstance().getTimeDetailFromTime(failInfo.optLong("failTime")));
    }

}
