/*
 * First step of password recovery. The user enters a phone number and requests a verification
 * code. Next then checks the typed code remotely and passes phone and code to
 * ForgetSetPassActivity. Requesting a code first checks the number with PhoneNumberUtils, then
 * starts a 60-second countdown on the request button and calls VerificationCode.remoteFromForget.
 * Both text fields share one TextWatcher: each edit disables Next, and afterTextChanged enables it
 * again once both fields hold text.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.VerificationCode;
import com.daltedor.huosuda_server.utils.PhoneNumberUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.TimeCount;
import com.lzy.okgo.model.Response;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText phone;
    private EditText verification_code;
    private Button getVerificationCode;
    private Button next;

    private TimeCount time;
    /**
     * Static reference to the most recently created instance. It is set in onCreate and never
     * cleared in this class.
     */
    public static ForgetPassWordActivity forgetPassWordActivity;
    private static final String TAG = "ForgetPassWordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("忘记密码");
        forgetPassWordActivity = this;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pass_word;
    }

    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.phone);
        verification_code = (EditText) findViewById(R.id.verification_code);
        getVerificationCode = (Button) findViewById(R.id.getVerificationCode);
        next = (Button) findViewById(R.id.next);

        getVerificationCode.setOnClickListener(this);
        next.setOnClickListener(this);
        // Next starts disabled with the inactive look, until afterTextChanged finds both fields
        // filled.
        next.setEnabled(false);
        next.setBackgroundResource(R.drawable.button_active_2dp);
        next.setTextColor(getResources().getColor(R.color.white));

        phone.addTextChangedListener(this);
        verification_code.addTextChangedListener(this);
        // 60 秒倒计时，每秒刷新一次
        time = new TimeCount(60000, 1000, getVerificationCode);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVerificationCode:
                String phoneText = phone.getText().toString();
                getVerificationCode(phoneText);
                break;
            case R.id.next:
                nextClick();
                break;

            default:
                break;
        }
    }

    private void nextClick() {
        if (android.text.TextUtils.isEmpty(phone.getText().toString())) {
            Prompt.show("请填写手机号码");
        } else if (android.text.TextUtils.isEmpty(verification_code.getText().toString())) {
            Prompt.show("请填写验证码");
        } else {
            // The typed code is checked against this phone number. On success the countdown stops
            // and the next screen opens; on error only the countdown stops, and the user stays
            // here.
            VerificationCode verificationCode = new VerificationCode(phone.getText().toString());
            verificationCode.check(verification_code.getText().toString(), new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    time.stopCountDownTimer(time);
                    goSetPassWordView();
                }

                @Override
                public void onError(Response<Object> response) {
                    time.stopCountDownTimer(time);
                }
            });

        }
    }


    private void goSetPassWordView() {
        Intent intent = new Intent(this, ForgetSetPassActivity.class);
        intent.putExtra("phone", phone.getText().toString());
        // The verified code goes along with the phone number, so the next screen receives both.
        intent.putExtra("verifycode", verification_code.getText().toString());
        startActivity(intent);
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode(String phoneText) {
        // 判断手机号码是否合法
        if (android.text.TextUtils.isEmpty(phoneText)) {
            Prompt.show("手机号码不能为空！");
        } else {
            // An empty number is rejected before this format check runs, and neither rejection
            // starts the countdown.
            boolean isMobileNumber = PhoneNumberUtils.getInstance().isMobile(phoneText);
            if (!isMobileNumber) {
                // 不合法，提示
                Prompt.show("您输入的手机号码不正确！");
            } else {
                // The countdown starts as soon as the number passes validation, before the
                // request's outcome is known. This method has no error callback that would stop
                // it.
                time.start();

                VerificationCode verificationCode = new VerificationCode(phoneText);
                // 请求获取验证码
                verificationCode.remoteFromForget(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Log.i(TAG, "onSuccess, success in geting code!!!!");
                    }
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit to either field first disables Next. afterTextChanged restores it only when
        // both fields still hold text, so clearing either field leaves Next disabled.
        next.setEnabled(false);
        next.setBackgroundResource(R.drawable.button_active_2dp);
        next.setTextColor(getResources().getColor(R.color.white));


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!phone.getText().toString().equals("") && !verification_code.getText().toString().equals("")) {
            next.setEnabled(true);
            next.setTextColor(getResources().getColor(R.color.login_view_click));
            next.setBackgroundResource(R.drawable.button_bg_2dp);
        }
    }
}
