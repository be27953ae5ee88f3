/*
 * Second step of password recovery: the submit button checks the two password fields, hashes the
 * new password with SHA-256 and posts it with the phone and verification code that arrived as
 * intent extras. On an errcode of 0 it closes the first recovery screen through its static
 * reference and then itself; any other answer shows the server's message and keeps the screen
 * open.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.Urls;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.Sha256Utils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Step two of password recovery: sets the new password for the phone and code checked by
 * ForgetPassWordActivity.
 */
public class ForgetSetPassActivity extends BaseActivity {
    private EditText new_password;
    private EditText sure_password;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("设置新密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_set_pass;
    }

    @Override
    protected void initView() {
        new_password = (EditText) findViewById(R.id.new_password);
        sure_password = (EditText) findViewById(R.id.sure_password);
        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passWord = new_password.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows one
                // prompt: empty fields, then spaces, then length, then mismatch.
                if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(sure_password.getText().toString())) {
                    Prompt.show("请填写信息");
                } else if (passWord.indexOf(" ") > -1) {
                    Prompt.show("密码不能出现空格");
                } else if (!(passWord.length() >= 6 && passWord.length() <= 16)) {
                    Prompt.show("密码长度由6-16位数字或密码组合");
                } else if (!passWord.equals(sure_password.getText().toString())) {
                    Prompt.show("两次密码输入不一致");
                } else {
                    // The request carries the SHA-256 string, not the typed password.
                    post(Sha256Utils.getInstance().getSHA256StrJava(passWord));
                }
            }
        });
    }

    /**
     * 提交新密码
     */
    private void post(String passWord256) {
        Map<String, String> params = new HashMap<>();
        // These extras must be put under exactly these keys ("phone", "verifycode") by the screen
        // that starts this one; the JSON field names sent to the server differ from them.
        params.put("phone", getIntent().getStringExtra("phone"));
        params.put("verifyCode", getIntent().getStringExtra("verifycode"));
        params.put("newPassword", passWord256);

        OkGo.<Object>post(Urls.FORGET_PASSWORD)
                .upJson(new Gson().toJson(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            // The body is serialised again with Gson and parsed as a JSONObject so
                            // optInt/optString can read it whatever type the callback produced; a
                            // missing errcode reads as -1 and counts as failure.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                Prompt.show("修改成功");
                                // The static reference may be null when the first step is already
                                // gone, hence the check before finishing it.
                                if (ForgetPassWordActivity.forgetPassWordActivity != null) {
                                    ForgetPassWordActivity.forgetPassWordActivity.finish();
                                }
                                finish();
                            } else {
                                Prompt.show(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
