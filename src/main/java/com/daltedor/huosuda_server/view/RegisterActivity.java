/*
 * Drives the first registration step: the user enters a phone number and an SMS code, asks the
 * server for the code, and after local checks and a server check of the code moves on to
 * SetPassWordActivity with both values. initView wires the views and listeners and leaves the next
 * button disabled; the TextWatcher callbacks then enable it only while both fields hold text. Each
 * click first copies the trimmed inputs into the phone and verCode fields, which post() and its
 * success callback read. The agreement links open WebViewActivity.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.VerificationCode;
import com.daltedor.huosuda_server.utils.PhoneNumberUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.TimeCount;
import com.lzy.okgo.model.Response;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ToggleButton deal;
    private EditText et_username;
    private TextView deal_text, deal_text1;
    private EditText verification_code;
    private Button next;
    private Button getVerificationCode;
    /**
     * Countdown bound to the code button, built in initView with 60000 and 1000; started on every
     * code request that passes the phone checks and stopped if that request fails.
     */
    private TimeCount time;
    private String verCode;
    private String phone;
    private String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("注册");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        deal = (ToggleButton) findViewById(R.id.deal);
        et_username = (EditText) findViewById(R.id.et_username);
        verification_code = (EditText) findViewById(R.id.verification_code);
        next = (Button) findViewById(R.id.next);
        getVerificationCode = (Button) findViewById(R.id.getVerificationCode);
        getVerificationCode.setOnClickListener(this);
        next.setOnClickListener(this);
        deal_text = (TextView) findViewById(R.id.deal_text);
        deal_text1 = (TextView) findViewById(R.id.deal_text1);
        deal_text.setOnClickListener(this);
        deal_text1.setOnClickListener(this);
        time = new TimeCount(60000, 1000, getVerificationCode);
        et_username.addTextChangedListener(this);
        verification_code.addTextChangedListener(this);
        // Starts disabled; afterTextChanged is the only place that enables it.
        next.setEnabled(false);
        next.setBackgroundResource(R.drawable.button_active_2dp);
        next.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View view) {
        // Inputs are re-read on every click, whichever view was tapped, so these fields always
        // hold the text at the most recent click.
        phone = et_username.getText().toString().trim();
        verCode = verification_code.getText().toString().trim();
        switch (view.getId()) {
            case R.id.deal_text:
                goDeal();
                break;
            case R.id.deal_text1:
                goDeal();
                break;
            case R.id.getVerificationCode:
                getVerificationCode("86", phone);
                break;
            case R.id.next:
                post();
                break;
        }
    }

    //跳转到注册协议
    private void goDeal() {
        String url = "https://www.delivery-app.example";
        String usrString;
        // The base URL above contains the checked host, so as written the port 450 form of the
        // agreement path is built; the other branch appends the path with no port.
        if (url.indexOf("delivery-app.example") == -1) {
            usrString = url + "/protocol/#/chauffeurServiceAgreement";
        } else {
            usrString = url + ":450/protocol/#/chauffeurServiceAgreement";
        }
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("url", usrString);
        i.putExtra("title", "闪电狗司机注册协议");
        startActivity(i);
    }

    //点击下一步
    private void post() {
        // Checks run in order and stop at the first failure: empty phone, number rejected by
        // PhoneNumberUtils, empty code, code shorter than 6 characters (a 7-character code passes
        // this check), agreement toggle unchecked; only then is the code sent to the server.
        if (TextUtils.isEmpty(phone)) {
            Prompt.show("请填写手机号...");
        } else {
            boolean verify = PhoneNumberUtils.getInstance().isMobile(phone);
            if (!verify) {
                Prompt.show("您输入的手机号码不正确！");
            } else if (TextUtils.isEmpty(verCode)) {
                Prompt.show("请输入验证码");
            } else if (verCode.length() < 6) {
                Prompt.show("请输入6位验证码");
            } else if (!deal.isChecked()) {
                Prompt.show("请先勾选协议");
            } else {
                new VerificationCode(phone).check(verCode, new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Reads phone and verCode when the response arrives, so they carry the
                        // values from the last click.
                        Intent i = new Intent(RegisterActivity.this,SetPassWordActivity.class);
                        i.putExtra("phone",phone);
                        i.putExtra("verCode",verCode);
                        startActivity(i);
                    }
                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("请检查网络");
                    }
                });
            }
        }
    }

    //获取验证码
    public void getVerificationCode(String country, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Prompt.show("请填写手机号...");
        } else {
            boolean verify = PhoneNumberUtils.getInstance().isMobile(phone);
            if (!verify) {
                Prompt.show("您输入的手机号码不正确！");
            } else {
                // The countdown starts before the request is sent, and onError ends it early when
                // the request fails.
                time.start();
                new VerificationCode(phone).remoteFromRegister(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Log.i(TAG, "onSuccess:");
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        time.stopCountDownTimer(time);
                    }
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit of either field disables next first; afterTextChanged then re-enables it only
        // if both fields are non-empty, so clearing one field leaves it disabled.
        next.setEnabled(false);
        next.setBackgroundResource(R.drawable.button_active_2dp);
        next.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Compares untrimmed text: a phone field holding only spaces enables the button, but
        // onClick trims it to empty and post() shows the fill-in prompt.
        if (!et_username.getText().toString().equals("") && !verification_code.getText().toString().equals("")) {
            next.setEnabled(true);
            next.setTextColor(getResources().getColor(R.color.login_view_click));
            next.setBackgroundResource(R.drawable.button_bg_2dp);
        }
    }
}
