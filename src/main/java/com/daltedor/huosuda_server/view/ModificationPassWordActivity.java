/*
 * Lets a signed-in user change their password. initView wires the submit button so that verify()
 * runs first and post() runs only when verify() returns true. verify() reads the three fields,
 * checks them locally for blanks, spaces, length, matching entries and the stored hash of the old
 * password, and caches the SHA-256 of the new password in passWord256. post() sends SHA-256
 * digests of the old and new passwords with the saved token. On errcode 0 it writes passWord256
 * into preferences and closes the screen.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.Sha256Utils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModificationPassWordActivity extends BaseActivity{

    private EditText oldPsd;
    private EditText new_password;
    private EditText sure_password;
    private Button submit;
    private String oldPassWord;
    private String passWord;
    private String surePassWord;
    /**
     * Digest of the new password, computed in verify() and read only by post()'s success callback
     * to replace the saved "password" preference.
     */
    private String passWord256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("修改密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modification_pass_word;
    }

    @Override
    protected void initView() {
        oldPsd = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        sure_password = (EditText) findViewById(R.id.sure_password);
        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verify()){
                    post();
                }
            }
        });
    }


    /**
     * 提交更改密码请求
     */
    private void post(){
        Map<String, String> params = new HashMap<>();
        // Both passwords are sent only as SHA-256 digests, the same form verify() compares against
        // UserInfo.
        params.put("password", Sha256Utils.getInstance().getSHA256StrJava(oldPsd.getText().toString()));
        params.put("newPassword", Sha256Utils.getInstance().getSHA256StrJava(new_password.getText().toString()));
        params.put("token", SharedPreferences.getInstance().getString("myToken"));

        OkGo.<Object>post("https://api.fleet.example/driverv1/security/user/changePassword")
                .upJson(new Gson().toJson(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            Gson gson = new Gson();
                            // The body is re-serialised with Gson so org.json can read it. A
                            // missing errcode defaults to -1 and so counts as failure.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));

                            if (jsonObject.optInt("errcode", -1) == 0){
                                Prompt.show("修改成功");
                                SharedPreferences.getInstance().setString("password", passWord256);
                                ModificationPassWordActivity.this.finish();
                            }else {
                                // If the reply has no "message", get() throws and the catch below
                                // shows the generic error instead.
                                Prompt.show(jsonObject.get("message").toString());
                            }

                        }catch (Exception e){
                            e.getStackTrace();
                            Prompt.show("系统异常");
                        }
                    }
                });
    }


    /**
     * 用于判断输入信息合法性
     * @return 合法返回true
     */
    private boolean verify(){
        boolean result = false;
        oldPassWord = oldPsd.getText().toString();
        passWord = new_password.getText().toString();
        surePassWord = sure_password.getText().toString();
        // This is hashed before any check runs, so it is computed even when validation fails. It
        // only matters once post() succeeds.
        passWord256 = Sha256Utils.getInstance().getSHA256StrJava(passWord);       //加密后的密码

        //填写信息的提示
        if(TextUtils.isEmpty(oldPassWord)
                || TextUtils.isEmpty(passWord)
                || TextUtils.isEmpty(surePassWord)){
            Prompt.show("请填写信息");
        }else if (passWord.indexOf(" ") > -1){
            Prompt.show("密码不能出现空格");
        }else if (! (passWord.length()>=6 && passWord.length()<=16)){
            Prompt.show("密码长度由6-16位数字或密码组合");
        }else if (!passWord.equals(surePassWord)){
            Prompt.show("两次密码输入不一致");
        }else if (!Sha256Utils.getInstance().getSHA256StrJava(oldPassWord).equals(UserInfo.getInstance().getPassword())){
            Prompt.show("请输入正确的旧密码！");
        }else {
            result = true;
        }

        return result;
    }
}
