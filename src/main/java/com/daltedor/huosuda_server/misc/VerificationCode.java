/*
 * Requests and checks verification codes for one phone number by posting JSON with OkGo. Each
 * method builds a params map holding the stored phone and turns it into a JSONObject. The reply
 * body is re-serialized with Gson and parsed by org.json so its errcode can be read. An errcode of
 * 0 forwards the response to the caller's callback, and any other value shows a prompt instead.
 * Request errors go straight to the caller's onError, so the caller's onSuccess runs only for
 * replies with errcode 0.
 */
package com.daltedor.huosuda_server.misc;

import android.util.Log;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerificationCode {
    private static String TAG = VerificationCode.class.getSimpleName();
    /**
     * Phone number sent as "phone" in every request; it is fixed at construction.
     */
    private String telephone;

    public VerificationCode(String telephone){
        this.telephone = telephone;
    }

    /**
     * Requests a code with only the phone in the body and no verifyType field. Unlike the other
     * request methods, a rejected request shows a fixed failure prompt rather than the server's
     * message.
     */
    public void remoteFrom(final JsonCallback<Object> callback){
        final Map<String, Object> params = new HashMap<>();
        params.put("phone",telephone);
        JSONObject jsonObj = new JSONObject(params);
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/security/message/get")
                .upJson(jsonObj)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        Gson j1 = new Gson();
                        try {
                            // body() is typed as a plain Object, so Gson turns it back into JSON
                            // text and org.json reparses it, which makes optInt and optString
                            // available.
                            JSONObject jsonBody = new JSONObject(j1.toJson(response.body()));
                            // optInt yields -1 when errcode is missing or not numeric, so such a
                            // reply counts as a failure: {"errcode":0} passes, {"message":"x"}
                            // does not.
                            if (jsonBody.optInt("errcode", -1) == 0){
                                Log.i("onsuccess","onsuccess");//成功逻辑操作
                                Prompt.show("获取验证码成功");
                                callback.onSuccess(response);
                            }else{
                                // On a non-zero errcode the caller's callback is not called at
                                // all, so the caller gets neither onSuccess nor onError.
                                Prompt.show("获取验证码失败");
                            }

                        }catch (Exception e){
                            // A parse failure is only logged, and the caller's callback is not
                            // invoked.
                            Log.d(TAG, "e onSuccess exception, e=", e);
                        }
                    }
                    @Override
                    public void onError(final Response<Object> response) {
                        Log.i("onfail","onfail");////失败逻辑操作
                        // Network or HTTP failures reach the caller unchanged, with no prompt
                        // shown here.
                        callback.onError(response);
                    }
                });
    }

    /**
     * Same flow as remoteFrom but adds verifyType "register". On rejection it shows the server's
     * "message" text, which optString turns into an empty string when the field is absent.
     */
    public void remoteFromRegister(final JsonCallback<Object> callback){
        final Map<String, Object> params = new HashMap<>();
        params.put("phone",telephone);
        params.put("verifyType","register");
        JSONObject jsonObj = new JSONObject(params);
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/security/message/get")
                .upJson(jsonObj)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        Gson j1 = new Gson();
                        try {
                            JSONObject jsonBody = new JSONObject(j1.toJson(response.body()));
                            if (jsonBody.optInt("errcode", -1) == 0){
                                Log.i("onsuccess","onsuccess");//成功逻辑操作
                                Prompt.show("获取验证码成功");
                                callback.onSuccess(response);
                            }else{
                                Prompt.show(jsonBody.optString("message"));
                            }

                        }catch (Exception e){
                            Log.d(TAG, "e onSuccess exception, e=", e);
                        }
                    }
                    @Override
                    public void onError(final Response<Object> response) {
                        Log.i("onfail","onfail");////失败逻辑操作
                        callback.onError(response);
                    }
                });
    }

    /**
     * Same flow as remoteFromRegister but with verifyType "changePassword"; a rejection also shows
     * the server's message.
     */
    public void remoteFromForget(final JsonCallback<Object> callback){
        final Map<String, Object> params = new HashMap<>();
        params.put("phone",telephone);
        params.put("verifyType","changePassword");
        JSONObject jsonObj = new JSONObject(params);
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/security/message/get")
                .upJson(jsonObj)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        Gson j1 = new Gson();
                        try {
                            JSONObject jsonBody = new JSONObject(j1.toJson(response.body()));
                            if (jsonBody.optInt("errcode", -1) == 0){
                                Log.i("onsuccess","onsuccess");//成功逻辑操作
                                Prompt.show("获取验证码成功");
                                callback.onSuccess(response);
                            }else{
                                Prompt.show(jsonBody.optString("message"));
                            }

                        }catch (Exception e){
                            Log.d(TAG, "e onSuccess exception, e=", e);
                        }
                    }
                    @Override
                    public void onError(final Response<Object> response) {
                        Log.i("onfail","onfail");////失败逻辑操作
                        callback.onError(response);
                    }
                });
    }

    /**
     * Posts the phone and the entered code to the check endpoint. Unlike the request methods,
     * success shows no prompt here and is left to the caller.
     */
    public void check(String code,final JsonCallback<Object> callback){
        final HashMap<String,Object> params=new HashMap<>();
        params.put("phone",telephone);
        params.put("verifyCode",code);
        JSONObject jsonObj = new JSONObject(params);
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/security/message/check")
                .upJson(jsonObj)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson j1 = new Gson();
                        try{
                            JSONObject jsonBody = new JSONObject(j1.toJson(response.body()));
                            // Logs the whole reply at debug level before errcode is examined.
                            Log.d(TAG, "onSuccess: jsonBody=" + jsonBody.toString());

                            if(jsonBody.optInt("errcode", -1) == 0){
                                callback.onSuccess(response);
                            }else{
                                Prompt.show(jsonBody.optString("message"));
                            }
                        }catch (Exception e){
                            // Parse errors are printed and swallowed, so the caller gets no
                            // callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        callback.onError(response);
                    }
                });
    }
}
