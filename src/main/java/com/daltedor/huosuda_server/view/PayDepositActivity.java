/*
 * Lets a user pick one of three channels to pay a deposit, whose amount comes in the
 * "depositMoney" extra. The server creates the payment, and the returned order data goes to the
 * WeChat, Alipay or UnionPay SDK. onClick records the choice in payType and highlights it through
 * setView; submit calls pay(), which posts to the repayment endpoint and branches on payType in
 * its callback. Results return through mHandler for Alipay, onActivityResult for UnionPay, and
 * onResume on return. Success stores deposited = 1 and opens the blocking dialog from
 * showProDialog.
 */
package com.daltedor.huosuda_server.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayDepositActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static PayDepositActivity payDepositActivity;
	private Button wxPay, aPay, unionPay, submit;
	private TextView pay_money,deposit_explain;
	/**
	 * Defaults to 0, so submitting without tapping a channel pays through WeChat.
	 */
	private int payType = 0;   //0-微信 1-支付宝 2-银联
	private IWXAPI api;
	/**
	 * Amount parsed from the depositMoney extra and sent as totalFee.
	 */
	private float payNum;
	/**
	 * Progress dialog shown from submit until the request fails or the payment flow returns;
	 * dismissDialog closes it.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payDepositActivity = this;

		getToolbarTitle().setText("交押金");
		// The same string is shown as the label and parsed as the amount, so a null or non-numeric
		// extra makes Float.parseFloat throw during onCreate.
		String depositMoney = getIntent().getStringExtra("depositMoney");
		setViewText(depositMoney, depositMoney);

		// The WeChat API object is registered here because pay() later calls isWXAppInstalled and
		// sendReq on it.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");

		dialog = new CustomProgressDialog(this, "", R.drawable.frame);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_deposit;
	}

	@Override
	protected void initView() {
		wxPay = findViewById(R.id.wxpay);
		aPay = findViewById(R.id.apay);
		unionPay = findViewById(R.id.union);
		pay_money = findViewById(R.id.pay_money);
		deposit_explain = findViewById(R.id.deposit_explain);
		submit = findViewById(R.id.submit);

		wxPay.setOnClickListener(this);
		aPay.setOnClickListener(this);
		unionPay.setOnClickListener(this);
		submit.setOnClickListener(this);
		deposit_explain.setOnClickListener(this);
	}

	/**
	 * Precondition: pay_money is already bound by initView, since it is written before the parse.
	 * For "200" the label reads "200元" and payNum becomes 200.0f.
	 */
	private void setViewText(String pay_moneyString, String payString) {
		pay_money.setText(pay_moneyString + "元");
		payNum = Float.parseFloat(payString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.deposit_explain:
				String url = "https://www.courier.example";
				Intent towBarecode = new Intent(PayDepositActivity.this, WebViewActivity.class);
				// With the base URL as written, "courier.example" is found, so the else branch
				// runs and the page opens on port 450 of that host.
				if(url.indexOf("courier.example") == -1){
					url += "/protocol/#/depositInstructions";
				}else{
					url += ":450/protocol/#/depositInstructions";
				}
				towBarecode.putExtra("url", url);
				towBarecode.putExtra("title", "押金说明");
				startActivity(towBarecode);
				break;
			// The three channel buttons only record the choice and redraw the highlight; nothing
			// is sent until submit.
			case R.id.wxpay :
				payType = 0;
				setView(true);
				break;
			case R.id.apay :
				payType = 1;
				setView(true);
				break;
			case R.id.union :
				payType = 2;
				setView(true);
				break;
			// pay() returns at once because the request is asynchronous, so the button stays
			// disabled and the dialog stays up until a callback or the returning payment flow
			// clears them.
			case R.id.submit :
				pay(payType);
				submit.setEnabled(false);
				dialog.show();
				break;
		}
	}

	/**
	 *   微信支付   支付宝支付    银联支付
	 */
	private void pay(final int payType){
		// The body carries the token, amount, client IP and the chosen channel as repayWay;
		// category 2 and transactionMode 0 are fixed for this screen.
		Map<String, Object> params = new HashMap<>();
		params.put("token", SharedPreferences.getInstance().getString("myToken"));
		params.put("body", "押金");
		params.put("totalFee", payNum);
		params.put("spbillCreateIp", Utils.getIPAddress(this));
		params.put("repayWay", payType);
		params.put("category", 2);
		params.put("transactionMode", 0);
		JSONObject paramsJson = new JSONObject(params);

		PostRequest  request =  OkGo.<Object>post("https://www.courier.example/driverv1/paymentCenter/payment/repayment");

		request.upJson(paramsJson)
				.execute(new JsonCallback<Object>() {
			@Override
			public void onSuccess(Response<Object> response) {
				try {
					// Re-enabled before parsing, so a failed parse still lets the user retry. On
					// the success path the progress dialog stays open until mHandler,
					// onActivityResult or onResume closes it.
					submit.setEnabled(true);
					Gson gson = new Gson();
					// The body arrives as a generic Object, so it is re-serialized with Gson and
					// parsed as org.json; a missing errcode becomes -1 and counts as failure.
					JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
					int errcode = jsonObject.optInt("errcode", -1);
					if(errcode ==0 ){
						if(payType == 0){
							// For WeChat the result field is itself a JSON string whose fields
							// fill the PayReq; getString throws if any is missing, which lands in
							// the catch.
							JSONObject json = new JSONObject(jsonObject.optString("result"));
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							if (!api.isWXAppInstalled())
								Prompt.show("系统检测您未安装微信,请您先安装微信");
							else
								api.sendReq(req);
						}else if (payType ==1){
							final String orderInfo = jsonObject.optString("result");   // 订单信息
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// payV2 blocks until the Alipay flow ends, which is why it
									// runs on a new thread and reports back through mHandler
									// instead of touching views.
									PayTask alipay = new PayTask(PayDepositActivity.this);
									Map<String, String> result = alipay.payV2(orderInfo, true);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else {
							String tn = jsonObject.optString("result");   // 订单信息
							// The UnionPay plugin starts its own activity; its outcome arrives in
							// onActivityResult as the pay_result extra.
							UPPayAssistEx.startPayByJAR(PayDepositActivity.this, PayActivity.class, null, null, tn, mMode);

						}
					}else{
						// Server refused: close the progress dialog and show the server's message.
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

		// Once the flag is 1, every resume opens the blocking dialog again. The progress dialog is
		// dismissed on each resume, which closes it when the user comes back from WeChat.
		if(SharedPreferences.getInstance().getInt("deposited") == 1){
			showProDialog();
		}
		dismissDialog();
	}

	private void dismissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/**
	 * Exactly one button gets check_light, picked from payType; any value other than 0 or 1 lights
	 * UnionPay.
	 */
	private void setView(boolean isCheck) {
		if(payType ==0 ){
			wxPay.setBackgroundResource(R.drawable.check_light);
			aPay.setBackgroundResource(R.drawable.check_normal);
			unionPay.setBackgroundResource(R.drawable.check_normal);
		}else if(payType ==1){
			wxPay.setBackgroundResource(R.drawable.check_normal);
			aPay.setBackgroundResource(R.drawable.check_light);
			unionPay.setBackgroundResource(R.drawable.check_normal);
		}else{
			wxPay.setBackgroundResource(R.drawable.check_normal);
			aPay.setBackgroundResource(R.drawable.check_normal);
			unionPay.setBackgroundResource(R.drawable.check_light);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dismissed first so the dialog closes whatever the result. Matching ignores case, so
		// "SUCCESS" also counts; a pay_result outside the three values leaves msg empty, and
		// Prompt.show receives an empty string.
		dismissDialog();
		if(data != null){
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success")){
				msg = "支付成功！";
				SharedPreferences.getInstance().setInt("deposited", 1);
				showProDialog();
			}else if(str.equalsIgnoreCase("fail")){
				msg = "支付失败！";
			}else if(str.equalsIgnoreCase("cancel")){
				msg = "用户取消了支付";
			}

			Prompt.show(msg);
		}
	}

	/**
	 * 支付宝
	 */
	private final String mMode = "00";
	/**
	 * What-codes for mHandler; SDK_PAY_FLAG is posted by the Alipay thread in pay().
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Prompt.show("支付成功");
						SharedPreferences.getInstance().setInt("deposited", 1);
						showProDialog();
					} else {
						if (TextUtils.equals(resultStatus, "6001")) {
							Prompt.show("取消支付");
						}else{
							Prompt.show("支付失败");
						}

					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();

					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Prompt.show("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
					} else {
						// 其他状态值则为授权失败
						Prompt.show("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
					}
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * 成功后提交
	 */

	public void showProDialog() {
		// Back and outside touches are disabled below, so the cancel view's handler is what closes
		// it, ending every activity ActivityCollectorUtils tracks and then this one.
		final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.pro_sure_layout, null);
		bottomDialog.setContentView(contentView);
		Window dialogWindow = bottomDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
		bottomDialog.setCanceledOnTouchOutside(false);  //点击空白部分dialog不消失
		bottomDialog.setCancelable(false);   //点击返回键dialog不消失
		bottomDialog.show();

		TextView cancel = contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
				ActivityCollectorUtils.getInstance().finishAll();    //退出当前所有activity
				PayDepositActivity.this.finish();
			}
		});

	}
}
