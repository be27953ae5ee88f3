/*
 * Takes payment of the work-clothes deposit through WeChat, Alipay or UnionPay. The amount arrives
 * as a string intent extra, is shown with two decimals and kept as payNum; the three channel
 * buttons set payType, and the submit button posts a repayment request carrying both. The server's
 * result field is then handed to the chosen channel: WeChat signing fields go to IWXAPI, an Alipay
 * order string runs through PayTask on a worker thread and comes back through mHandler, and
 * UnionPay data starts its pay activity, answered in onActivityResult. Alipay and UnionPay
 * successes store isMyWorkClothes=1, which onResume consumes to close the screen.
 */
package com.daltedor.huosuda_server.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.alipay.AuthResult;
import com.daltedor.huosuda_server.alipay.PayResult;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayWorkClothesDepositActivity extends BaseActivity implements View.OnClickListener {


    private IWXAPI api;
    private Button wxPay, aPay, unionPay, submit;
    private int payType = 0;//0微信，1支付宝，2银联
    private TextView deposit_explain, deposit_label;
    /**
     * Points at the most recently created instance; it is assigned in onCreate and is not cleared
     * anywhere in this class.
     */
    public static PayWorkClothesDepositActivity payDepositActivity;
    private TextView pay_money;
    /**
     * Deposit amount sent as totalFee. It is parsed from the same extra that is displayed, so the
     * shown amount and the charged amount come from one value.
     */
    private float payNum;
    /**
     * Loading dialog shown on submit. It is dismissed on request errors, in onResume, and when a
     * channel's result comes back.
     */
    private CustomProgressDialog dialog;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    private final String mMode = "00";
    /**
     * Keeps exactly two decimals and at least one integer digit, so 25 becomes 25.00 and 0.5
     * becomes 0.50.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payDepositActivity = this;
        getToolbarTitle().setText("交工服押金");
        // The extra must hold a numeric string, because Double.valueOf and Float.parseFloat in
        // setViewText throw on null or non-numeric text.
        String depositMoney = getIntent().getStringExtra("depositWorkClothes");
        setViewText(depositMoney,depositMoney);
        // WeChat client handle, registered here so that sendReq in pay can launch the payment.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        dialog = new CustomProgressDialog(this,"",R.drawable.frame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_deposit;
    }

    @Override
    protected void initView() {
        wxPay = (Button) findViewById(R.id.wxpay);
        aPay = (Button) findViewById(R.id.apay);
        unionPay = (Button) findViewById(R.id.union);
        pay_money = (TextView) findViewById(R.id.pay_money);
        deposit_explain = (TextView) findViewById(R.id.deposit_explain);
        deposit_label = (TextView) findViewById(R.id.deposit_label);
        deposit_label.setText("工服押金");
        submit = (Button) findViewById(R.id.submit);

        wxPay.setOnClickListener(this);
        aPay.setOnClickListener(this);
        unionPay.setOnClickListener(this);
        submit.setOnClickListener(this);
        deposit_explain.setVisibility(View.GONE);
    }

    /**
     * Both arguments come from the same extra. The first is formatted with df and suffixed with 元
     * for display, and the second becomes payNum. For example, "25" shows 25.00元 and sets payNum
     * to 25.0.
     */
    private void setViewText(String pay_moneyString, String payString) {
        pay_money.setText(df.format(Double.valueOf(pay_moneyString)) + "元");
        payNum = Float.parseFloat(payString);
    }

    @Override
    public void onClick(View view) {
        // Channel buttons only change payType and the highlighting, and nothing is sent until
        // submit. Submit uses the last chosen payType, which is 0 if no channel was tapped.
        switch (view.getId()) {
            case R.id.wxpay:
                payType = 0;
                setView(true);
                break;
            case R.id.apay:
                payType = 1;
                setView(true);
                break;
            case R.id.union:
                payType = 2;
                setView(true);
                break;
            case R.id.submit:
                pay(payType);
                // Disabled right after the request is queued, so a second tap cannot post another
                // payment. onSuccess and onError enable it again.
                submit.setEnabled(false);
                dialog.show();
                break;
        }
    }

    /**
     * Posts the deposit order to the repayment endpoint. On errcode 0 it dispatches the result
     * field by payType; any other errcode shows the server's message.
     */
    private void pay(final int payType) {
        HashMap params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));//token
        params.put("body", "押金");//描述
        params.put("totalFee", payNum);//支付金额
        params.put("spbillCreateIp", Utils.getIPAddress(this));//IP地址
        params.put("repayWay", payType);//支付方式:0:微信 1：支付宝 2：银联
        params.put("category", 2);
        params.put("num", getIntent().getIntExtra("num",0));
        params.put("transactionMode", 5);

        // The map is wrapped as a JSONObject and sent as the JSON request body.
        JSONObject paramsJson = new JSONObject(params);
        PostRequest<Object> post = OkGo.post("https://www.freight-app.example/driverv1/paymentCenter/payment/repayment");
        post.upJson(paramsJson).execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                try {
                    submit.setEnabled(true);
                    Gson gson = new Gson();
                    // The parsed body is serialized back to JSON with Gson so that org.json can
                    // read it. A missing errcode defaults to -1 and is handled as a failure.
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    final int errcode = jsonObject.optInt("errcode", -1);
                    if (errcode == 0) {
                        // For WeChat, result is a nested JSON string whose seven fields are copied
                        // into PayReq. A missing field makes getString throw, which lands in the
                        // catch that dismisses the dialog.
                        if (payType == 0) {
                            JSONObject json = new JSONObject(jsonObject.optString("result"));
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            if (!api.isWXAppInstalled()) {
                                Prompt.show("系统检测您未安装微信,请您先安装微信");
                            } else {
                                api.sendReq(req);
                            }
                        } else if (payType == 1) {

                            final String orderInfo = jsonObject.optString("result");
                            // payV2 blocks while the Alipay flow runs, so it is called on a new
                            // thread. Its result map is posted to mHandler, which handles it on
                            // the main thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(PayWorkClothesDepositActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            String json = jsonObject.optString("result");
                            // result is passed as the UnionPay transaction data, and the outcome
                            // comes back through onActivityResult.
                            UPPayAssistEx.startPayByJAR(PayWorkClothesDepositActivity.this, PayActivity.class, null, null, json, "00");
                        }
                    } else {
                        // When the server refuses, the dialog is closed here, because no payment
                        // flow will return to close it.
                        dialog.dismiss();
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                }
            }

            @Override
            public void onError(Response<Object> response) {
                submit.setEnabled(true);
                dialog.dismiss();
                super.onError(response);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
        // A value of 1 means a payment succeeded. The key is removed before finishing, so the
        // stored flag does not close this screen again the next time it opens.
        if(SharedPreferences.getInstance().getInt("isMyWorkClothes")==1){
            SharedPreferences.getInstance().removeKey("isMyWorkClothes");
            finish();
        }
    }

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there
     * and may update views after the Alipay worker thread posts its result.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Prompt.show( "支付成功");
                        SharedPreferences.getInstance().setInt("isMyWorkClothes", 1);
                        ActivityCollectorUtils.getInstance().finishAll();
                        finish();

                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Prompt.show( "取消支付");
                        } else {
                            // 其他值则为支付失败
                            Prompt.show( "支付失败");
                        }
                    }
                    break;
                }
                // This branch only shows the outcome and the auth code; it stores no flag and
                // finishes nothing.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且resultCode 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Prompt.show( "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        Prompt.show( "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Checks for a null dialog or one that is no longer showing, since several callbacks can reach
     * here after it was dismissed.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lights the button that matches payType and resets the other two. Any payType other than 0 or
     * 1 lights UnionPay.
     */
    private void setView(boolean isCheck) {
        if (payType == 0) {
            wxPay.setBackgroundResource(R.drawable.check_light);
            aPay.setBackgroundResource(R.drawable.check_normal);
            unionPay.setBackgroundResource(R.drawable.check_normal);
        } else if (payType == 1) {
            wxPay.setBackgroundResource(R.drawable.check_normal);
            aPay.setBackgroundResource(R.drawable.check_light);
            unionPay.setBackgroundResource(R.drawable.check_normal);
        } else {
            wxPay.setBackgroundResource(R.drawable.check_normal);
            aPay.setBackgroundResource(R.drawable.check_normal);
            unionPay.setBackgroundResource(R.drawable.check_light);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dismissDialog();

        // A null intent returns without a message; the dialog has already been dismissed above.
        if (data == null) {
            return;
        }
        String msg = "";
        String result = data.getExtras().getString("pay_result");
        // Compared ignoring case. success stores the flag and finishes, like the Alipay path,
        // while fail and cancel only set a message.
        if (result.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            SharedPreferences.getInstance().setInt("isMyWorkClothes", 1);
            finish();
            ActivityCollectorUtils.getInstance().finishAll();
        } else if (result.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (result.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        // If the result matches none of the three words, msg stays empty and an empty prompt is
        // shown.
        Prompt.show(msg);
    }

}
