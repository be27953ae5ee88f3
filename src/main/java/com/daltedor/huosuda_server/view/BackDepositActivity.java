/*
 * Runs the deposit-refund form, where the user picks one of four reasons, and the fourth needs
 * typed text. Confirming first requires a bound bank card. It then chains two POST requests
 * carrying the stored token: checkUser asks whether a refund is allowed, and only an explicit
 * "result" of false leads to post, which requests the refund. Depending on the refund status, the
 * stored "deposited" flag becomes 0 or 2. Status 0 closes this screen and the confirm screen, and
 * any other status shows an info dialog. One progress dialog is shown before each request and
 * dismissed on every outcome.
 */
package com.daltedor.huosuda_server.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackDepositActivity extends BaseActivity implements View.OnClickListener {
    private Button cause_1, cause_2, cause_3, cause_4;
    /**
     * Selected reason index, from 0 to 3, matching cause_1 to cause_4. The value 3 means a custom
     * reason typed into order_cause, and setView highlights the button for the current index.
     */
    private int causeType = 0;
    private EditText order_cause;
    /**
     * Starts as the label for the first reason, which matches the initial causeType of 0.
     */
    private String casueString = "退出平台";
    private TextView pro;
    private Button sure, cancel;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by checkUser and post. Each of them shows it before sending and dismisses it in their
     * success, error and exception paths.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("退押金");
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_deposit;
    }

    @Override
    protected void initView() {
        cause_1 = findViewById(R.id.cause_1);
        cause_2 = findViewById(R.id.cause_2);
        cause_3 = findViewById(R.id.cause_3);
        cause_4 = findViewById(R.id.cause_4);
        order_cause = findViewById(R.id.order_cause);
        pro = findViewById(R.id.pro);
        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);

        cancel.setOnClickListener(this);
        cause_1.setOnClickListener(this);
        cause_2.setOnClickListener(this);
        cause_3.setOnClickListener(this);
        cause_4.setOnClickListener(this);
        pro.setOnClickListener(this);
        sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                // Leaves the form without sending any request.
                finish();
                break;
            case R.id.cause_1:
                causeType = 0;
                order_cause.setVisibility(View.GONE);
                casueString = "退出平台";
                setView(true);
                break;
            case R.id.cause_2:
                causeType = 1;
                setView(true);
                order_cause.setVisibility(View.GONE);
                casueString = "订单太少";
                break;
            case R.id.cause_3:
                causeType = 2;
                order_cause.setVisibility(View.GONE);
                casueString = "价格低";
                setView(true);
                break;
            case R.id.cause_4:
                causeType = 3;
                // Only the custom reason reveals the text box. Its text is copied into casueString
                // when the user confirms, not here.
                order_cause.setVisibility(View.VISIBLE);
                setView(true);
                break;
            case R.id.pro:
                Intent intent = new Intent(this, BackDeProActivity.class);
                // Opens the refund-progress screen with a fixed amount string of "300".
                intent.putExtra("money", "300");
                startActivity(intent);
                break;
            case R.id.sure:

                int isBank = SharedPreferences.getInstance().getInt("bank");
                // A stored "bank" value of 0 sends the user to add a card, with "from" set to this
                // screen and a total of "0". It returns before the eligibility check is made.
                if (isBank == 0) {
                    //没绑卡
                    Intent intent2 = new Intent(this, AddBankCardActivity.class);
                    intent2.putExtra("from", "BackDepositActivity");
                    intent2.putExtra("totalMoney", "0");
                    startActivity(intent2);
                    return;
                }

                // A blank custom reason shows a prompt and stops here. Otherwise the typed text
                // replaces casueString.
                if (causeType == 3) {
                    if (TextUtils.isEmpty(order_cause.getText().toString())) {
                        Prompt.show("请填写原因");
                        return;
                    }
                    casueString = order_cause.getText().toString();
                }

                checkUser();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog and posts {"token": stored myToken} as a JSON body to the
     * returnDeposit endpoint. post runs only when the reply allows a refund.
     */
    private void checkUser(){
        dialog.show();
        Map<String, String> map = new HashMap<>();

        map.put("token", SharedPreferences.getInstance().getString("myToken"));


        PostRequest<Object> request = OkGo.<Object>post("https://www.freight-service.example/driverv1/trunkCenter/payment/app/returnDeposit")
                .upJson(new JSONObject(map));
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                dialog.dismiss();
                Gson gson = new Gson();
                try {
                    // Re-serializes the parsed body with Gson and parses it back into a
                    // JSONObject, so the opt* defaults below can be applied.
                    JSONObject object = new JSONObject(gson.toJson(response.body()));
                    // A missing errcode defaults to -1 and counts as failure, so the server's
                    // message is shown instead.
                    if (object.optInt("errcode", -1) == 0) {
                        // A missing "result" defaults to true and blocks the refund. Only an
                        // explicit false calls post, which reopens the progress dialog dismissed
                        // above.
                        if (object.optBoolean("result", true)) {
                            //有新任务
                            Prompt.show("退押金失败，您当前还有新任务未完成");
                        }else {
                            //可以退
                            post();
                        }
                    } else {
                        Prompt.show(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Closes the dialog on a malformed reply without showing a prompt.
                    dialog.dismiss();

                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误！");
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the same token-only JSON body to the refund endpoint and reads the "status" field of
     * the nested "result" object.
     */
    private void post(){
        dialog.show();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject paramsJson = new JSONObject(mMap);
        PostRequest<Object> postRequest = OkGo.<Object>post("https://www.freight-service.example/driverv1/paymentCenter/payment/refund")
                .upJson(paramsJson);
        postRequest.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                try {
                    Gson gson = new Gson();
                    JSONObject object = new JSONObject(gson.toJson(response.body()));
                    if (object.optInt("errcode", -1) == 0) {

                        dialog.dismiss();
                        Prompt.show(object.get("message") + "");
                        JSONObject result = object.optJSONObject("result");
                        // Status 0 means the refund is complete, so "deposited" becomes 0 and both
                        // this form and the confirm screen close. Any other status stores 2, which
                        // makes the confirm screen route to BackDeProActivity next time, and shows
                        // the "transactionMoney" amount.
                        if (result.optInt("status") == 0) {
                            SharedPreferences.getInstance().setInt("deposited", 0);
                            finish();
                            if (BackDeProSureActivity.backDeProSureActivity != null) {
                                BackDeProSureActivity.backDeProSureActivity.finish();
                            }

                        } else {
                            SharedPreferences.getInstance().setInt("deposited", 2);
                            showInfoDialog(result.optString("transactionMoney"));

                        }


                    } else {
                        dialog.dismiss();
                        Prompt.show(object.get("message") + "");
                    }

                } catch (Exception e) {
                    dialog.dismiss();
                    e.getStackTrace();
                    Prompt.show("网络异常");
                }

            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误！");
                dialog.dismiss();
            }
        });
    }

    /**
     * Highlights exactly one reason button, using check_light for the selected one and
     * check_normal for the rest. Index 0 to 2 picks cause_1 to cause_3, and any other value picks
     * cause_4.
     */
    private void setView(boolean isCheck) {

        if (causeType == 0) {
            cause_1.setBackgroundResource(R.drawable.check_light);
            cause_2.setBackgroundResource(R.drawable.check_normal);
            cause_3.setBackgroundResource(R.drawable.check_normal);
            cause_4.setBackgroundResource(R.drawable.check_normal);
        } else if (causeType == 1) {
            cause_1.setBackgroundResource(R.drawable.check_normal);
            cause_2.setBackgroundResource(R.drawable.check_light);
            cause_3.setBackgroundResource(R.drawable.check_normal);
            cause_4.setBackgroundResource(R.drawable.check_normal);
        } else if (causeType == 2) {
            cause_1.setBackgroundResource(R.drawable.check_normal);
            cause_2.setBackgroundResource(R.drawable.check_normal);
            cause_3.setBackgroundResource(R.drawable.check_light);
            cause_4.setBackgroundResource(R.drawable.check_normal);
        } else {
            cause_1.setBackgroundResource(R.drawable.check_normal);
            cause_2.setBackgroundResource(R.drawable.check_normal);
            cause_3.setBackgroundResource(R.drawable.check_normal);
            cause_4.setBackgroundResource(R.drawable.check_light);
        }
    }

    /**
     * Shows a bottom dialog from back_pro_info holding the refund amount. Its width is the screen
     * width minus 30 px, so a 1080 px screen gives 1050 px.
     */
    private void showInfoDialog(String moneyValue) {

        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.back_pro_info, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 30;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        ImageView close = contentView.findViewById(R.id.close);
        TextView money = contentView.findViewById(R.id.money);
        money.setText(moneyValue);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity in the collector, then dismisses the dialog and finishes
                // this screen.
                ActivityCollectorUtils.getInstance().finishAll();
                bottomDialog.dismiss();
                finish();
            }
        });
    }


}
