/*
 * Unbinds the user's bank card with an SMS code: the phone field is prefilled from the cached
 * user, the code button asks the server to send a code, and the next button posts the token and
 * entered code to the unbind endpoint. Both requests send a JSON body built from the stored token
 * and read the reply by re-serializing the body with Gson and checking errcode. On success the
 * existing MyBankCardActivity is finished, a new one is started, the stored bank value is reset
 * and this screen closes.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeCount;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 解绑银行卡
 */

public class RemoveCardActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText phone;
    private EditText verification_code;
    private Button getVerificationCode;
    private Button next;
    private TimeCount time;
    /**
     * Set only when the cached user string is non-empty; otherwise it stays null and the phone
     * field starts blank.
     */
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("解绑银行卡");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_card;
    }

    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.phone);
        // The cached user is Base64-encoded JSON stored under cacheUser; it is decoded first, then
        // parsed into User.
        String userInfo = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(userInfo)) {
            user = gson.fromJson(userInfo, User.class);
            phone.setText(user.getPhone());
        }
        verification_code = (EditText) findViewById(R.id.verification_code);
        getVerificationCode = (Button) findViewById(R.id.getVerificationCode);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        next.setEnabled(false);
        next.setBackgroundResource(R.drawable.button_active_2dp);
        // Only the code field is watched, so editing the phone never changes the next button's
        // state.
        verification_code.addTextChangedListener(this);
        getVerificationCode.setOnClickListener(this);
        time = new TimeCount(60000, 1000, getVerificationCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getVerificationCode:
                getVerificationCode("86", phone.getText().toString());
                break;
            case R.id.next:
                remove();
                break;
        }
    }

    //获取验证码
    public void getVerificationCode(String country, String phone) {
        // The phone is only checked for emptiness here, with no format check; the request body
        // itself carries just the token.
        if (TextUtils.isEmpty(phone)) {
            Prompt.show("请填写手机号...");
        } else {
            // The countdown starts before the request and no error handler stops it, so it runs
            // its full span either way.
            time.start();
            String urlFirdt = "https://www.delivery-app.example/driverv1/paymentCenter/bankCard/verification";
            HashMap params = new HashMap();
            params.put("token", SharedPreferences.getInstance().getString("myToken"));
            final JSONObject paramsJson = new JSONObject(params);
            PostRequest post = OkGo.post(urlFirdt).upJson(paramsJson);
            post.execute(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    try {
                        Gson g = new Gson();
                        JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                        // errcode defaults to -1, so a reply without errcode is reported as
                        // failure; parse errors are only printed.
                        if (jsonObject.optInt("errcode", -1) == 0) {
                            Prompt.show("获取验证码成功");
                        } else {
                            Prompt.show("获取验证码失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //解绑银行卡
    private void remove() {
        String urlFirdt = "https://www.delivery-app.example/driverv1/paymentCenter/bankCard/untie";
        HashMap params = new HashMap();
        // Posts the code field's text untrimmed; next can only be tapped while that field is
        // non-empty.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("code", verification_code.getText().toString());
        final JSONObject paramsJson = new JSONObject(params);
        PostRequest post = OkGo.post(urlFirdt).upJson(paramsJson);
        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));

                    if (jsonObject.optInt("errcode", -1) == 0) {
                        Prompt.show(jsonObject.get("message").toString());
                        // Order matters: the old card list screen is finished via its static
                        // reference before a new one is started, then bank is set to 0 and this
                        // screen finishes, leaving the fresh list on top.
                        MyBankCardActivity.myBankCardActivity.finish();
                        Intent intent = new Intent(RemoveCardActivity.this, MyBankCardActivity.class);
                        startActivity(intent);
                        SharedPreferences.getInstance().setInt("bank", 0);
                        finish();
                    } else {
                        // On a non-zero errcode the server's message is shown and the screen stays
                        // open for another try.
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each edit disables next; afterTextChanged re-enables it while the code field has text,
        // so deleting the last digit leaves it disabled.
        next.setEnabled(false);
        next.setBackgroundResource(R.drawable.button_active_2dp);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!verification_code.getText().toString().equals("")) {
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.button_bg_2dp);
        }
    }
}
