/*
 * Second step of changing the phone number: the user enters a new number, requests an SMS code,
 * and submits. The code button validates the number, starts a countdown and asks VerificationCode
 * to send; a failed request stops the countdown. Submit validates the number and code, then
 * changePhone posts the new number, the code, the saved token and the locally held password hash.
 * On errcode 0 it reloads driver info and finishes both this screen and the password screen kept
 * in ModificationPhoneActivity.instance.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.misc.VerificationCode;
import com.daltedor.huosuda_server.utils.PhoneNumberUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeCount;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModificationPhoneNextActivity extends BaseActivity{

    private TimeCount time;
    private EditText phone;
    private EditText verification_code;
    private Button submit;
    private Button getVerificationCode;
    private static final String TAG = "ModificationPhoneNextAc";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("修改手机号码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modificatiopn_phone_next;
    }

    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.phone);
        verification_code = (EditText) findViewById(R.id.verification_code);
        submit = (Button) findViewById(R.id.submit);
        getVerificationCode = (Button) findViewById(R.id.getVerificationCode);

        // The countdown is tied to the code button and built with 60000 ms in total and 1000 ms
        // steps. It is started in getVerificationCode and stopped on a failed request.
        time = new TimeCount(60000L, 1000L, getVerificationCode);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number format is checked first; the code field is looked at only once
                // isMobile accepts the number.
                boolean verify = PhoneNumberUtils.getInstance().isMobile(phone.getText().toString());
                if (!verify){
                    Prompt.show("您输入的手机号码不正确！");
                }else {

                    if (TextUtils.isEmpty(verification_code.getText().toString())){
                        Prompt.show("您输入验证码！");
                    }else {
                        // The old number comes from UserInfo rather than from a field, so
                        // changePhone can refuse an unchanged number.
                        changePhone(UserInfo.getInstance().getDriverPhone(),
                                phone.getText().toString(),
                                verification_code.getText().toString(),
                                UserInfo.getInstance().getPassword());     //从本地取出密码
                    }

                }
            }
        });

        getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerificationCode("86", phone.getText().toString());
            }
        });

    }

    //获得验证码
    public void getVerificationCode(String country, final String phone){
        // Empty input gets its own prompt before the isMobile format check, so the user is told to
        // fill in the field rather than that the number is wrong.
        if (TextUtils.isEmpty(phone)){
            Prompt.show("请填写手机号...");
        }else {

            boolean verify = PhoneNumberUtils.getInstance().isMobile(phone);
            if (!verify){
                Prompt.show("您输入的手机号码不正确！");
            }else{
                // The countdown starts before the request is sent rather than on success, and
                // onError stops it again; onSuccess needs no action.
                time.start();
                new VerificationCode(phone).remoteFrom(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {

                    }

                    @Override
                    public void onError(Response<Object> response) {
                        time.stopCountDownTimer(time);
                    }
                });
            }
        }
    }


    /**
     * 修改手机号
     */
    private void changePhone(String phone, String newPhone, String verificationCode, String password){

        // Identical old and new numbers are refused here before any request is made.
        if (phone.equals(newPhone)){
            Prompt.show("您输入新的电话号码和旧号码一致,请重新输入");
        }else{

            if (PhoneNumberUtils.getInstance().isPhone(newPhone))
                Prompt.show("您输入的手机号码不正确！");
            else {
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedPreferences.getInstance().getString("myToken"));
                params.put("newPhone", newPhone);
                params.put("password", password);
                params.put("verifyCode", verificationCode);

                // Unlike on the password screen, the body is built with org.json straight from the
                // map rather than with Gson.
                JSONObject jsonObj = new JSONObject(params);
                OkGo.<Object>post("https://api.fleet.example/driverv1/security/user/changePhone")
                        .upJson(jsonObj)
                        .execute(new JsonCallback<Object>() {
                            @Override
                            public void onSuccess(Response<Object> response) {

                                try {
                                    // The parsed body is turned back into JSON text so org.json
                                    // can read errcode. A missing errcode becomes -1 and is
                                    // treated as failure.
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                    int code = jsonObject.optInt("errcode", -1);
                                    if (code == 0){
                                        // Asks UserInfo to reload driver info with the saved token
                                        // before closing. This screen and, if it was set, the
                                        // first phone screen are then both finished.
                                        UserInfo.getInstance().getDriverInfo(SharedPreferences.getInstance().getString("myToken"));
                                        Prompt.show("修改成功");
                                        ModificationPhoneNextActivity.this.finish();
                                        if (null != ModificationPhoneActivity.instance){
                                            ModificationPhoneActivity.instance.finish();
                                        }
                                    }else {
                                        // optString does not throw on a missing message, unlike
                                        // the get() used on the password screen.
                                        String errMsg = jsonObject.optString("message");
                                        Prompt.show(errMsg);
                                    }
                                } catch (Throwable e) {
                                    // Parse failures are only logged, and the user sees no prompt
                                    // in that case.
                                    Log.e(TAG, "onSuccess: fail to change phone, e=", e);
                                }
                            }

                            @Override
                            public void onError(Response<Object> response) {
                                // Transport or server errors show a generic network message, and
                                // the entered data stays on screen for another try.
                                Prompt.show("网络错误!");
                            }
                        });
            }
        }

    }
}
