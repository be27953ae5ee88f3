/*
 * Sends a login request built from a username and a password processed by MD5Utils, posted as form
 * parameters with OkGo. Both checkLoginVisible overloads start the request asynchronously and
 * return at once. Their return values, null and false, therefore never carry the outcome. The only
 * visible result is a prompt that shows the reply's status field. The getters expose the
 * constructor values, but the login methods use their own arguments instead.
 */
package com.daltedor.huosuda_server.model;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.MD5Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class LoginModle implements ILogin {

    private String username;
    private String pwd;

    public LoginModle(String username, String pwd) {
        this.username = username;
        this.pwd = pwd;
    }

    @Override
    public String getUserName() {
        return username;
    }

    @Override
    public String getPassWord() {
        return pwd;
    }

    @Override
    public String checkLoginVisible(String username, String password,int method, String weixinCode) {
        HttpParams params = new HttpParams();
        params.put("username",username);
        // The password goes through MD5Utils.ecode before sending, and the plain value is not put
        // into params.
        params.put("password",MD5Utils.getInstance().ecode(password));
        params.put("type",method);
        // Only method 1 adds the "code" parameter carrying weixinCode. Any other method sends
        // username, password and type alone.
        if(method==1){
            params.put("code",weixinCode);
        }
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/security/user/login")
                .params(params)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try{
                            Gson j=new Gson();
                            JSONObject res=new JSONObject(j.toJson(response.body()));
                            // get throws when "status" is missing, and the catch below only prints
                            // that. Otherwise the status value is shown as a prompt, whatever it
                            // is.
                            Prompt.show(res.get("status").toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                    }
                });
        // Returns at once while the request is still in flight.
        return null;
    }

    @Override
    public boolean checkLoginVisible(String username, String password) {
        HttpParams params = new HttpParams();
        params.put("username",username);
        params.put("password",MD5Utils.getInstance().ecode(password));
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/security/user/login")
                .params(params)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try{
                            Gson j=new Gson();
                            JSONObject res=new JSONObject(j.toJson(response.body()));
                            Prompt.show(res.get("status").toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                    }
                });
        return false;
    }

}
