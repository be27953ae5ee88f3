/*
 * Confirms a withdrawal: shows the requested amount, the service charge, what is left after the
 * charge and the stored bank account, then posts the withdrawal request. The amount, the charge
 * and the scope of the withdrawal come from the launching intent, and the bank details from
 * SharedPreferences. initView finds the views and calls setFirstView, which fills them and enables
 * submit only when money remains after the charge. A tap passes through onSubmit's three-second
 * throttle before post sends the request. On success it opens the progress screen with the
 * returned id and closes this screen and the collected activities.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DepositSureActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set to the current instance in onCreate so other code can reach this screen statically.
     */
    public static DepositSureActivity depositActivity = null;

    private TextView bankName;
    private TextView bankNum;
    private TextView bank_type;
    private TextView depositHistory;
    private Button submit;
    private TextView account_rate;
    private TextView server_expenses;
    private TextView actual_value;
    private CustomProgressDialog dialog;
    /**
     * No locale is given, so the decimal separator follows the device locale; two decimals are
     * always printed.
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private long lastClickTime = 0;

    private static final int FAST_CLICK_DELAY_TIME = 3000;  // 快速点击间隔

    private long clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("提现");
        depositActivity = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_sure;
    }

    @Override
    protected void initView() {
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        // The dialog is not cancellable, so the user cannot dismiss it while the request runs;
        // both callbacks dismiss it.
        dialog.setCancelable(false);
        bankName = findViewById(R.id.bank_name);
        bankNum = findViewById(R.id.bank_num);
        bank_type = findViewById(R.id.bank_type);
        depositHistory = findViewById(R.id.title_btn);
        submit = findViewById(R.id.submit);
        account_rate = findViewById(R.id.account_rate);
        server_expenses = findViewById(R.id.server_expenses);
        actual_value = findViewById(R.id.actual_value);

        submit.setOnClickListener(this);
        // setFirstView runs after setOnClickListener, which marks the button clickable, so its
        // setClickable(false) still takes effect when nothing would be left to withdraw.
        setFirstView();
        depositHistory.setVisibility(View.GONE);
        depositHistory.setText("奖励详情");
        depositHistory.setOnClickListener(this);
    }

    private void setFirstView(){

        // depositMoney arrives as a string and must parse as a double, or Double.valueOf throws;
        // the charge defaults to 2 when the extra is absent.
        double depositMoney = Double.valueOf(getIntent().getStringExtra("depositMoney"));
        double subsidyServerCharge = getIntent().getDoubleExtra("subsidyServerCharge",2);
        account_rate.setText(getIntent().getStringExtra("depositMoney"));

        server_expenses.setText("(收取手续费" + df.format(getIntent().getDoubleExtra("subsidyServerCharge",2)) + "元)");
        // Example: depositMoney "100" with a charge of 2 shows 98.00, while the amount label above
        // shows the raw string as passed.
        actual_value.setText(df.format(depositMoney - subsidyServerCharge));


        String bankName1 = SharedPreferences.getInstance().getString("bankName");
        String bankType1= SharedPreferences.getInstance().getString("bankType");
        String bankNum1 = SharedPreferences.getInstance().getString("bankNum");

        bankName.setText(bankName1);
        bank_type.setText(bankType1);
        // A 16-character number is masked over range 0 to 12, and any other length over 0 to 15;
        // bankNum1 must not be null here.
        if(bankNum1.length() == 16){
            //银行卡
            bankNum.setText(Utils.getStarString(bankNum1,0,12));
        }else{
            //存折
            bankNum.setText(Utils.getStarString(bankNum1,0,15));
        }

        // Example: depositMoney 2 with a charge of 2 leaves 0, so submit is disabled and gets the
        // inactive background.
        if((depositMoney - subsidyServerCharge) <= 0){
            //设置不可用
            submit.setFocusable(false);
            submit.setClickable(false);
            submit.setBackground(getResources().getDrawable(R.drawable.button_active_2dp));
        }else{
            //可用
            submit.setFocusable(true);
            submit.setClickable(true);
            submit.setBackground(getResources().getDrawable(R.drawable.button_bg_2dp));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                onSubmit();
                break;
            //跳转到提现记录
            case R.id.title_btn:
                Intent intent = new Intent(DepositSureActivity.this,WalletHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void onSubmit(){
        // lastClickTime starts at 0, so the first tap always posts. A tap 2500 ms after that is
        // ignored, and one at 3000 ms posts again; the clock is reset before posting.
        if((System.currentTimeMillis() - lastClickTime) >= FAST_CLICK_DELAY_TIME)
        {
            lastClickTime = System.currentTimeMillis();
            post();
            return;
        }
    }


    private void post(){
        dialog.show();
        HashMap<String,Object> params = new HashMap<>();
        params.put("token",SharedPreferences.getInstance().getString("myToken"));
        // totalFee is sent as the string the intent carried, not the formatted amount and not the
        // amount after the charge.
        params.put("totalFee",getIntent().getStringExtra("depositMoney"));
        List<HashMap> cashFlag = new ArrayList<>();
        cashFlag.clear();
        // cashFlag lists the customers the withdrawal covers. For "project" it holds one entry per
        // id, paired by index with projectNames, so names must be at least as long as ids.
        if("project".equals(getIntent().getStringExtra("formType"))){
            List<String> ids = getIntent().getStringArrayListExtra("projectIds");
            List<String> names = getIntent().getStringArrayListExtra("projectNames");
            for(int i = 0; i < ids.size() ; i++){
                HashMap map = new HashMap();
                map.put("customerId",ids.get(i));
                map.put("customerName",names.get(i));
                cashFlag.add(map);
            }
        }else if("other".equals(getIntent().getStringExtra("formType"))){
            // "other" sends a single entry with customerId -1; any other formType, including none,
            // goes to the last branch and sends -2.
            HashMap map = new HashMap();
            map.put("customerId",-1);
            map.put("customerName","");
            cashFlag.add(map);
        } else{
            //全部可提现
            HashMap map = new HashMap();
            map.put("customerId",-2);
            map.put("customerName","");
            cashFlag.add(map);
        }
        params.put("cashFlag",cashFlag);

        JSONObject json = new JSONObject(params);
        PostRequest request = OkGo.<Object>post("https://www.app-server.example/driverv1/paymentCenter/payment/forwardPre")
                .upJson(json);
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onError(Response<Object> response) {
                dialog.dismiss();
                Prompt.show("网络错误");
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<Object> response) {
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(gson.toJson(response.body()));
                    //成功code =0
                    if(json.optInt("errcode",-1) == 0){
                        // The result field is passed on as the id extra to
                        // DepositProgressActivity.
                        String id = json.optString("result");
                        Intent intent = new Intent(DepositSureActivity.this,DepositProgressActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                        // This screen is finished, and ActivityCollectorUtils.finishAll runs only
                        // after the progress screen has been started.
                        finish();
                        ActivityCollectorUtils.getInstance().finishAll();
                    }else {
                        // A non-zero errcode shows the server message and keeps this screen open,
                        // so the user can submit again once the throttle window has passed.
                        Prompt.show(json.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
