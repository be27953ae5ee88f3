/*
 * Keeps the driver's session data in a SharedPreferences wrapper and answers questions from it.
 * getDriverInfo and getDriverInfoMessage post the token to the driver-info endpoint. On success
 * they store the returned record Base64-encoded under "cacheUser" and derive the "deposited",
 * "isAudit" and "isTrain" values from it; the second also refreshes the home activity and profile
 * fragment when they exist. getUser, hasDepoisted, isTeamDriver and getDriverPhone read that
 * cached record back, so they see data only after a successful fetch. The remaining methods post
 * score and ad-conversion requests, keep the password and test for a stored login token.
 */
package com.daltedor.huosuda_server.misc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.MD5Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.SystemUtil;
import com.daltedor.huosuda_server.view.HomeActivity;
import com.daltedor.huosuda_server.view.fragment.MeFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
    public static UserInfo instance;
    private static final String TAG = "UserInfo";

    private UserInfo() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the field is public, so
     * code may also read it directly and see null before the first call.
     */
    public synchronized static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * 是否交过押金
     */
    public boolean hasDepoisted() {
        // With no cached user the result is false. Personal drivers get true only when the stored
        // flag is 0 and either runNum is at least 7 or depositNum is positive; for example
        // deposited 0 and runNum 7 gives true, while deposited 1 gives false whatever the counts.
        // Any other driver type gets true when the flag is 0 or 2.
        boolean has_deposisted = false;
        int deposited = SharedPreferences.getInstance().getInt("deposited");
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Log.d("cacheUser", cacheUser);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(cacheUser)) {
            User mUser = gson.fromJson(cacheUser, User.class);
            // equals is called directly on the driver type, so the cached record must carry one.
            if (mUser.getDriverType().equals("personal")) {
                if (deposited == 0) {
                    int runNum = SharedPreferences.getInstance().getInt("runNum");
                    int depositNum = SharedPreferences.getInstance().getInt("depositNum");
                    if (runNum >= 7 || depositNum > 0) {
                        has_deposisted = true;
                    }
                }
            } else {
                if (deposited == 0 || deposited == 2) {
                    has_deposisted = true;
                }
            }
        }
        return has_deposisted;
    }


    /**
     * The token goes out as a JSON body; the reply is handled later in onSuccess, so the cached
     * values change after this method has returned.
     */
    public void getDriverInfo(String token) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            PostRequest<Object> objectPostRequest =
                    OkGo.<Object>post(Urls.DRIVER_INFO);
            objectPostRequest.upJson(new Gson().toJson(params))
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            Gson gson = new Gson();
                            try {
                                // The body is serialized back to JSON with Gson and reparsed with
                                // org.json so optInt and optString can read it; a missing errcode
                                // becomes -1 and is treated as failure.
                                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                Log.d("driverInfo", jsonObject.toString());
                                if (jsonObject.optInt("errcode", -1) == 0) {
                                    // The raw result text is cached before it is parsed, so the
                                    // cached record is updated even if a later step throws.
                                    SharedPreferences.getInstance().setString("cacheUser", Base64Utils.encode(jsonObject.optString("result")));
                                    User user = gson.fromJson(jsonObject.optString("result"), User.class);
                                    // Status mapping: depositUnsubmit gives 0, depositLess gives 2
                                    // and depositCommit gives 1; a null or any other status leaves
                                    // 0.
                                    int isPayDeposit = 0;
//                                     1：已缴纳保证金，2：未达标，0:未缴纳保证金
                                    String depositStatus = user.getDepositStatus();
                                    if (depositStatus != null) {
                                        if (depositStatus.equals("depositUnsubmit")) {
                                            isPayDeposit = 0;
                                        } else if (depositStatus.equals("depositLess")) {
                                            isPayDeposit = 2;
                                        } else if (depositStatus.equals("depositCommit")) {
                                            isPayDeposit = 1;
                                        }
                                    }

                                    SharedPreferences.getInstance().setInt("deposited", isPayDeposit);
                                    // certifyStatus arrives as a string; a null or non-numeric
                                    // value throws here and is caught below, leaving "deposited"
                                    // already written but isAudit and isTrain unchanged. Only the
                                    // value 2 sets isAudit to true.
                                    int certifyStatus = Integer.parseInt(user.getCertifyStatus());
                                    Log.d("certifyStatus", "" + certifyStatus);
                                    if (certifyStatus == 2) {
                                        SharedPreferences.getInstance().setBoolean("isAudit", true);
                                    } else {
                                        SharedPreferences.getInstance().setBoolean("isAudit", false);
                                    }

                                    int isTrain = user.getIsTrain();
                                    // Only an isTrain of exactly 1 counts as trained; 0, 2 or any
                                    // other value stores false.
                                    if (isTrain == 1) {
                                        SharedPreferences.getInstance().setBoolean("isTrain", true);
                                    } else {
                                        SharedPreferences.getInstance().setBoolean("isTrain", false);
                                    }

                                } else {
                                    // On a nonzero errcode the server's message is shown and no
                                    // cached value is touched.
                                    Prompt.show(jsonObject.optString("message"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "getDriverInfo: fail to load userInfo, e=", e);
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            // This catch covers only building and sending the request; exceptions inside the
            // callbacks are handled there.
            Log.e(TAG, "getDriverInfo: fail to load userInfo, e=", e);
        }
    }


    /**
     * Fetches and caches exactly as getDriverInfo does, then asks any live screens to redraw from
     * the new values.
     */
    public void getDriverInfoMessage(String token) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            PostRequest<Object> objectPostRequest =
                    OkGo.<Object>post(Urls.DRIVER_INFO);
            objectPostRequest.upJson(new Gson().toJson(params))
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                Log.d("driverInfo", jsonObject.toString());
                                if (jsonObject.optInt("errcode", -1) == 0) {
                                    SharedPreferences.getInstance().setString("cacheUser", Base64Utils.encode(jsonObject.optString("result")));
                                    User user = gson.fromJson(jsonObject.optString("result"), User.class);
                                    int isPayDeposit = 0;
//                                     1：已缴纳保证金，2：未达标，0:未缴纳保证金
                                    String depositStatus = user.getDepositStatus();
                                    if (depositStatus != null) {
                                        if (depositStatus.equals("depositUnsubmit")) {
                                            isPayDeposit = 0;
                                        } else if (depositStatus.equals("depositLess")) {
                                            isPayDeposit = 2;
                                        } else if (depositStatus.equals("depositCommit")) {
                                            isPayDeposit = 1;
                                        }
                                    }

                                    SharedPreferences.getInstance().setInt("deposited", isPayDeposit);
                                    int certifyStatus = Integer.parseInt(user.getCertifyStatus());
                                    Log.d("certifyStatus", "" + certifyStatus);
                                    if (certifyStatus == 2) {
                                        SharedPreferences.getInstance().setBoolean("isAudit", true);
                                    } else {
                                        SharedPreferences.getInstance().setBoolean("isAudit", false);
                                    }

                                    int isTrain = user.getIsTrain();
                                    if (isTrain==1){
                                        SharedPreferences.getInstance().setBoolean("isTrain", true);
                                    }else {
                                        SharedPreferences.getInstance().setBoolean("isTrain", false);
                                    }
                                    // The screens are reached through their static instance
                                    // fields; a null field means that screen is not showing and is
                                    // skipped, and the cached values must already be written
                                    // before these refresh calls read them.
                                    if (HomeActivity.instance!=null){
                                        HomeActivity.instance.setUserAuth();
                                        HomeActivity.instance.showMenu();
                                        HomeActivity.instance.setHeaderMain();
                                        HomeActivity.instance.setProPossibleView();
                                    }
                                    if (MeFragment.instance!=null){
                                        MeFragment.instance.setHeaderMain();
                                        MeFragment.instance.setUserAuth();
                                    }
                                } else {
                                    Prompt.show(jsonObject.optString("message"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "getDriverInfo: fail to load userInfo, e=", e);
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getDriverInfo: fail to load userInfo, e=", e);
        }
    }

    /**
     * Returns the cached phone as text, with a numeric phone converted by String.valueOf; it
     * returns null when the record cannot be parsed or has no "phone" key, since JSONObject.get
     * throws on a missing key.
     */
    public String getDriverPhone() {
        String driverInfo = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        try {
            JSONObject jsonObject = new JSONObject(driverInfo);
            return String.valueOf(jsonObject.get("phone"));
        } catch (Throwable e) {
            Log.e(TAG, "getDriverPhone: fail to get Phone, e=", e);
        }

        return null;
    }

    /**
     * Stored as given under "password" and returned unchanged by getPassword.
     */
    public void storePassword(String password) {
        SharedPreferences.getInstance().setString("password", password);
    }

    public String getPassword() {
        return SharedPreferences.getInstance().getString("password");
    }

    /**
     * On errcode 0 the score is stored as text; optInt yields 0 for a missing or non-numeric
     * result. Failed requests and parse errors leave the stored value as it was.
     */
    public void getUserIntegral(String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        PostRequest<Object> getIntegral =
                (PostRequest<Object>) OkGo.<Object>post(Urls.QUERY_SCORE);
        getIntegral.upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                SharedPreferences.getInstance().setString("integral", String.valueOf(jsonObject.optInt("result")));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Posts an ad-conversion event that carries no token. conv_time is in whole seconds, so
     * 1700000000123 ms becomes 1700000000, and muid is the device IMEI passed through
     * MD5Utils.ecode. The reply is ignored.
     */
    public void wxAd(Context context,String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_type", "android");
        params.put("conv_time", System.currentTimeMillis()/1000);
        params.put("muid", MD5Utils.getInstance().ecode(SystemUtil.getIMEI(context)));
        params.put("conv_type", type);
        PostRequest<Object> getInfo =
                (PostRequest<Object>) OkGo.<Object>post(Urls.WXAD);
        getInfo.upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {

                    }
                });
    }

    /**
     * Each call decodes and parses the cache again, so every caller gets a new User object, or
     * null when nothing is cached.
     */
    public User getUser() {
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));

        if (!TextUtils.isEmpty(cacheUser)) {
            Log.d("cacheUser", cacheUser);

            Gson gson = new Gson();
            return gson.fromJson(cacheUser, User.class);
        } else {
            return null;
        }
    }

    /**
     * True only for driver class "leader" with type "company" or "team"; team with class "member"
     * gives false, as do missing fields or no cached user.
     */
    public boolean isTeamDriver() {
        User mUser = getUser();
        if (mUser != null) {
            String userType = mUser.getDriverType();
            String userClass = mUser.getDriverClass();
            if (userType != null && userClass != null) {
                if (userType.equals("company") && userClass.equals("leader")) {
                    return true;
                } else if (userType.equals("team") && userClass.equals("leader")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否登录
     */
    public boolean hasLogin() {
        // Logged in means only that a nonempty "myToken" is stored; whether the server still
        // accepts it is not checked.
        String token = SharedPreferences.getInstance().getString("myToken");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }
}
