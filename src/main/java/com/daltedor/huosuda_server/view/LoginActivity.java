/*
 * Runs the driver login screen, which signs in either by password or by a six-digit SMS code. A
 * tap on the login button is checked locally by verify. It then goes to submit, which posts the
 * credentials and device details and, on success, saves the session values in shared preferences.
 * After that, getUserInfo fetches the full driver profile and opens either the home screen or a
 * training web page. The login mode, a count of failed password logins and the image captcha are
 * kept in fields that the click handler, verify and the response callbacks all share. After three
 * failed password logins, a captcha row is required.
 */
package com.daltedor.huosuda_server.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.BroadcastReceiver.HeartBeatSender;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.misc.VerificationCode;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.CodeUtils;
import com.daltedor.huosuda_server.utils.PhoneNumberUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.Sha256Utils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.SystemUtil;
import com.daltedor.huosuda_server.utils.TimeCount;
import com.daltedor.huosuda_server.utils.Utils;
import com.daltedor.huosuda_server.utils.VersionUpdateUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own click listener for every button and the captcha image, so onClick tells the
 * actions apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private Button login, register, pswWay, codeWay, getVerificationCode;
    private ToggleButton eye;

    private RelativeLayout passWord_layout, verification_layout;
    private EditText et_password, et_username, verification_code;
    private TextView forget_passWord;
    /**
     * True for password mode and false for SMS code mode. It is kept in step with type by the
     * pswWay and codeWay clicks; verify reads this flag, while submit reads type.
     */
    private boolean loginWay = true;
    /**
     * 0 for password login and 1 for SMS code login; submit picks which credential key to send
     * from this.
     */
    private int type = 0;
    //登陆失败的次数
    private int error_Frequency = 0;
    /**
     * Shown only after verify passes. It is dismissed on every failure path, and after the profile
     * request finishes on success.
     */
    private CustomProgressDialog dialog;
    private ImageView close, image;//image为生成的验证码
    /**
     * Replaced each time createImageCode runs; verify compares the typed captcha against its
     * getCode().
     */
    private CodeUtils codeUtils;
    /**
     * Filled from image_text only while the captcha row is visible.
     */
    private String codeStr;//用户输入验证码字符串
    private EditText image_text;//保存用户输入的验证码
    private RelativeLayout image_code;//验证码布局
    /**
     * A 60-second countdown ticking once a second, tied to the SMS code button. It starts when a
     * code is requested and stops when any login response arrives.
     */
    private TimeCount time;
    /**
     * Holds the most recently created login screen, assigned in onCreate.
     */
    public static LoginActivity instance = null;//静态对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        // Registered with the activity collector here and removed in onDestroy.
        ActivityCollectorUtils.getInstance().addActivity(this);
        // setStatusBarColor exists only from API 21, so the status bar styling is limited to those
        // versions.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the layout extend under the status bar, which is then made transparent so
            // content shows through it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Sets the window flag held in the top bit before the transparent status bar colour is
            // applied.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);

        }

        // Must run after setContentView, since it looks up the views inflated from activity_login.
        initView();


    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Binds every view used by the click handler, verify and the callbacks; a missing id here
        // would make later calls throw.
        close = (ImageView) findViewById(R.id.close);
        verification_layout = (RelativeLayout) findViewById(R.id.verification_layout);
        passWord_layout = (RelativeLayout) findViewById(R.id.password_layout);
        image_code = (RelativeLayout) findViewById(R.id.image_code);//验证码布局
        et_password = (EditText) findViewById(R.id.et_password);
        et_username = (EditText) findViewById(R.id.et_username);
        verification_code = (EditText) findViewById(R.id.verification_code);
        //获取输入的验证码
        image_text = (EditText) findViewById(R.id.image_text);
        forget_passWord = (TextView) findViewById(R.id.forget_password);
        login = (Button) findViewById(R.id.login);
        register = (Button) findViewById(R.id.register);
        pswWay = (Button) findViewById(R.id.pswWay);
        codeWay = (Button) findViewById(R.id.codeWay);
        eye = (ToggleButton) findViewById(R.id.eye);
        getVerificationCode = (Button) findViewById(R.id.getVerificationCode);

        image = (ImageView) findViewById(R.id.image);
        // Tapping the captcha image draws a fresh code.
        image.setOnClickListener(this);

        login.setOnClickListener(this);
        register.setOnClickListener(this);
        pswWay.setOnClickListener(this);
        codeWay.setOnClickListener(this);
        close.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        forget_passWord.setOnClickListener(this);
        // The eye toggle switches the password field between plain text (checked) and masked input
        // (unchecked).
        eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        //实例化TimeCount
        time = new TimeCount(60000, 1000, getVerificationCode);
        // Creates a captcha at start-up, so codeUtils is set before verify can read it if the
        // captcha row is shown.
        createImageCode();
        // Created last; it is reused for every login attempt rather than rebuilt.
        dialog = new CustomProgressDialog(LoginActivity.this, "", R.drawable.frame);
    }

    @Override
    public void onClick(View view) {
        // All three inputs are read and trimmed on every click, even for buttons that ignore them,
        // so leading and trailing spaces never reach verify or the requests.
        String user = et_username.getText().toString().trim();
        String pswStr = et_password.getText().toString().trim();
        String verCode = verification_code.getText().toString().trim();

        switch (view.getId()) {
            case R.id.login:
                // Nothing is sent and no dialog shows unless the local checks pass.
                if (verify(user, pswStr, verCode)) {
                    dialog.show();
                    submit(user, pswStr, verCode);
                }

                break;
            case R.id.register:
                //实现页面跳转
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);

                break;

            // Switches to password mode and applies the captcha rule again from the failure count.
            // After three failures, coming back to this tab shows the captcha again.
            case R.id.pswWay:
                pswWay.setBackgroundResource(R.drawable.login_list_light);
                codeWay.setBackgroundResource(R.drawable.login_list);
                pswWay.setTextColor(getResources().getColor(R.color.login_view_click));
                codeWay.setTextColor(getResources().getColor(R.color.login_view));
                passWord_layout.setVisibility(View.VISIBLE);
                verification_layout.setVisibility(View.GONE);
                loginWay = true;
                type = 0;
                showImageCode(error_Frequency);
                break;

            // Switches to SMS code mode and always hides the captcha row, so verify skips the
            // captcha check in this mode whatever the failure count.
            case R.id.codeWay:
                pswWay.setBackgroundResource(R.drawable.login_list);
                codeWay.setBackgroundResource(R.drawable.login_list_light);
                pswWay.setTextColor(getResources().getColor(R.color.login_view));
                codeWay.setTextColor(getResources().getColor(R.color.login_view_click));
                passWord_layout.setVisibility(View.GONE);
                verification_layout.setVisibility(View.VISIBLE);
                loginWay = false;
                type = 1;
                image_code.setVisibility(View.GONE);
                break;

            case R.id.close:
                onBackPressed();
                break;

            case R.id.getVerificationCode:
                // Requests an SMS code for the number typed in the username field.
                getVerificationCode("86", user);
                break;

            case R.id.forget_password:
                Intent forget_psw = new Intent(this, ForgetPassWordActivity.class);
                startActivity(forget_psw);
                break;
            // Lets the user redraw a hard-to-read captcha.
            case R.id.image:
                createImageCode();
                break;
        }
    }

    /**
     * @param phone   用户登陆手机号
     * @param pswStr  用户登陆密码
     * @param verCode 用户登陆验证码
     * @return 校验是否通过
     */
    private boolean verify(String phone, String pswStr, String verCode) {
        if (TextUtils.isEmpty(phone)) {
            Prompt.show("手机号不能为空");
            return false;
        } else {
            boolean verify = PhoneNumberUtils.getInstance().isMobile(phone);
            if (!verify) {
                Prompt.show("请填写正确的手机号码");
                return false;
            }
        }
        if (loginWay) {
            if (TextUtils.isEmpty(pswStr)) {
                Prompt.show("密码不能为空");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(verCode)) {
                Prompt.show("请填写验证码");
                return false;
            } else if (verCode.length() != 6) {
                Prompt.show("请输入6位验证码");
                return false;
            }
        }

        // The captcha is enforced only while its row is visible, which showImageCode controls from
        // the failure count.
        if (image_code.getVisibility() == View.VISIBLE) {
            //获取输入框输入内容
            codeStr = image_text.getText().toString().trim();
            Log.e("codeStr", codeStr);
            //判断验证码是否相等
            if (codeStr == null || TextUtils.isEmpty(codeStr)) {
                Prompt.show("请输入验证码");
                return false;
            } else {
                String code = codeUtils.getCode();
                Log.e("code", code);
                // The comparison ignores case, so typing "ab3d" matches a drawn code of "AB3D".
                if (code.equalsIgnoreCase(codeStr)) {
                    return true;
                } else {
                    Prompt.show("验证码错误");
                    // A wrong captcha is replaced at once, so each attempt faces a new code.
                    createImageCode();
                    return false;
                }
            }

        } else {
            return true;
        }
    }


    /**
     * @param error_Frequency 按密码登陆失败次数
     */
    private void showImageCode(int error_Frequency) {
        if (error_Frequency >= 3) {
            image_code.setVisibility(View.VISIBLE);
        } else {
            image_code.setVisibility(View.GONE);
        }
    }

    /**
     * 登陆
     */
    private void submit(String userName, String password, String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("userType", "driver");
        // The null test comes before equals so that an unset device id is fetched without a
        // NullPointerException; an empty string is fetched again as well.
        if (App.getInstance().mImei == null) {
            //通过CloudPushServiceFactory获取阿里云推送Service
            CloudPushService pushService = PushServiceFactory.getCloudPushService();//服务器推送id
            App.getInstance().mImei = pushService.getDeviceId();
        } else if (App.getInstance().mImei.equals("")) {
            CloudPushService pushService = PushServiceFactory.getCloudPushService();//服务器推送id
            App.getInstance().mImei = pushService.getDeviceId();
        }
        params.put("deviceId", App.getInstance().mImei);
        // Called after mImei is filled, so the deviceId inside loginInfo matches the top-level
        // one.
        params.put("loginInfo", getLoginInfo(this));
        if (type == 1) {
            params.put("verifyCode", verifyCode);
        } else {
            params.put("password", Sha256Utils.getInstance().getSHA256StrJava(password));
        }
        OkGo.<Object>post("https://www.freight-app.example/driverv1/security/user/login")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Any response ends the SMS countdown, freeing the code button again.
                        time.stopCountDownTimer(time);
                        try {
                            Gson gson = new Gson();
                            // The body is turned back into JSON text with Gson and parsed by
                            // org.json, so nested objects are read with optString and then parsed
                            // again.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            // A missing errcode defaults to -1 and is treated as a failed login.
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // The first-login marker is written once and never overwritten.
                                // Together with apkVersion below, it lets getLoginInfo leave out
                                // the channel and version on later logins.
                                if (TextUtils.isEmpty(SharedPreferences.getInstance().getString
                                        ("firstInstallAndLogin"))) {
                                    SharedPreferences.getInstance().setString("firstInstallAndLogin", "first");
                                }
                                // Saves the installed version name, so the next getLoginInfo only
                                // resends version data after an upgrade.
                                SharedPreferences.getInstance().setString("apkVersion", VersionUpdateUtils
                                        .getInstance(getPackageManager(), LoginActivity.this, getPackageName())
                                        .getVersionName());

                                // The token sits under result, and the user fields sit under
                                // result.currentUser.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.optString("result"));
                                JSONObject jsonObject2 = new JSONObject(jsonObject1.optString("currentUser"));

                                String token = jsonObject1.optString("token");
                                String userId = jsonObject2.optString("id");

                                //将登陆成功的token，存储
                                SharedPreferences.getInstance().setString("myToken", token);
                                App.getInstance().mUserId = userId;
                                SharedPreferences.getInstance().setString("userId", userId);//用户ID

                                // A certifyStatus of 2 marks the driver as approved; any other
                                // value, or a missing one, stores false.
                                if (jsonObject2.optInt("certifyStatus") == 2) {
                                    SharedPreferences.getInstance().setBoolean("isAudit", true);//true-通过 false-未提交或未通过
                                } else {
                                    SharedPreferences.getInstance().setBoolean("isAudit", false);
                                }
                                // Both counters fall back to 0 when the response leaves them out.
                                SharedPreferences.getInstance().setInt("runNum", jsonObject2.optInt("trackTotals",0));
                                SharedPreferences.getInstance().setInt("depositNum", jsonObject2.optInt("forwardTotal",0));
                                // Maps the deposit status to a stored number: depositUnsubmit
                                // gives 0, depositCommit gives 1 and depositLess gives 2. Any
                                // other or missing value keeps the default of 0.
                                int deposited = 0;
                                String depositStatus = jsonObject2.optString("depositStatus");
                                if (depositStatus != null) {
                                    if (depositStatus.equals("depositUnsubmit")) {
                                        deposited = 0;
                                    } else if (depositStatus.equals("depositLess")) {
                                        deposited = 2;
                                    } else if (depositStatus.equals("depositCommit")) {
                                        deposited = 1;
                                    }
                                }
                                SharedPreferences.getInstance().setInt("deposited", deposited);//保证金是否缴纳或缺失 0 没交，1 交了，2 不足
                                // The account name is stored Base64-encoded; the password is kept
                                // only as its SHA-256 hash.
                                SharedPreferences.getInstance().setString("account", Base64Utils.encode(userName));

                                //存储登陆密码
                                UserInfo.getInstance().storePassword(Sha256Utils.getInstance().getSHA256StrJava(password));
                                //获取用户信息
                                getUserInfo(token);

                                // getUserInfo has just been started asynchronously with the same
                                // token. The points request and the heartbeat below run without
                                // waiting for it.
                                UserInfo.getInstance().getUserIntegral(token);//获取用户积分

                                // The heartbeat sends the app's last stored longitude and
                                // latitude, stamped with the current time.
                                double mLongitude = App.getInstance().mLongitude;//经度
                                double mLatitude = App.getInstance().mLatitude;//纬度
                                //调用用户心跳连接

                                HeartBeatSender.send(new MapPoint(mLongitude, mLatitude, System.currentTimeMillis()), token);

                            } else {
                                // On a rejected login, the dialog closes and the failure count
                                // rises, which may reveal the captcha. The message is then shown.
                                // Because get throws when the message key is missing, that case
                                // ends in the catch block with no prompt.
                                dialog.dismiss();
                                //登陆失败次数加1
                                error_Frequency++;
                                showImageCode(error_Frequency);

                                String errMessage = jsonObject.get("message").toString();
                                Prompt.show(errMessage);
                            }

                        } catch (Exception e) {
                            // Any parse or storage failure closes the dialog so the screen does
                            // not stay blocked.
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        // On a network error the user is told, the countdown stops and the dialog
                        // closes; the failure count is not raised.
                        super.onError(response);
                        Prompt.show("网络错误");
                        time.stopCountDownTimer(time);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Collects the device brand, IP, system version, device id and address. The channel and APK
     * version are added only on a first login or when the installed version differs from the saved
     * one, for example saved "2.0" and installed "2.1". If any put throws, the partly filled
     * object is still returned.
     */
    private JSONObject getLoginInfo(Context mContext) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", SystemUtil.getDeviceBrand());//手机品牌
            info.put("ip", Utils.getIPAddress(mContext));//手机ip
            info.put("sysVersion", SystemUtil.getSystemVersion());//手机系统版本
            info.put("deviceId", App.getInstance().mImei);//手机设备号
            info.put("address", App.getInstance().mAddress);//地址
            String channelName = AnalyticsConfig.getChannel(getApplicationContext());
            String first = SharedPreferences.getInstance().getString("firstInstallAndLogin");
            String canshu = SharedPreferences.getInstance().getString("apkVersion");
            String version = VersionUpdateUtils.getInstance(getPackageManager(), this,
                    getPackageName()).getVersionName();
            // Because of the short-circuit, canshu is not compared when the first-login marker is
            // empty.
            if (TextUtils.isEmpty(first) || !canshu.equals(version)) {
                info.put("channelName", channelName);//渠道名称
                info.put("apkVersion", VersionUpdateUtils.getInstance(getPackageManager(), this, getPackageName())
                        .getVersionName());//Apk版本号
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    //获取验证码
    private void createImageCode() {
        // Takes the shared CodeUtils and draws a new bitmap; verify later compares the input
        // against this instance's getCode().
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        image.setImageBitmap(bitmap);
    }

    /**
     * Only checks that the number is non-empty, with no format check like verify's. The countdown
     * starts before the request is sent, and a successful reply is just logged.
     */
    public void getVerificationCode(String countryCode, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Prompt.show("请填写手机号...");
        } else {
            time.start();
            new VerificationCode(phone).remoteFrom(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    Log.i(TAG, "succeed in geting verification code");
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this screen out of the collector that onCreate added it to.
        ActivityCollectorUtils.getInstance().removeActivity(this);
    }

    //获取用户信息
    private void getUserInfo(String token) {

        // Posts the token to fetch the full driver profile and caches the raw result
        // Base64-encoded as cacheUser. It then rewrites the deposited and isAudit values already
        // saved from the login reply. Finally, it routes by the training flag: a trained driver
        // goes home, others go to the training page.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        OkGo.<Object>post("https://www.freight-app.example/driverv1/driverManage/driver/driver_info")
                .upJson(new Gson().toJson(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {

                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            Log.d("driverInfo", jsonObject.toString());
                            int errcode = jsonObject.optInt("errcode", -1);
                            if (errcode == 0) {
                                SharedPreferences.getInstance().setString("cacheUser", Base64Utils.encode(jsonObject.optString("result")));
                                User user = gson.fromJson(jsonObject.optString("result"), User.class);
                                int deposited = 0;
                                String depositStatus = user.getDepositStatus();
                                if (depositStatus != null) {
                                    if (depositStatus.equals("depositUnsubmit")) {
                                        deposited = 0;
                                    } else if (depositStatus.equals("depositLess")) {
                                        deposited = 2;
                                    } else if (depositStatus.equals("depositCommit")) {
                                        deposited = 1;
                                    }
                                }
                                SharedPreferences.getInstance().setInt("deposited", deposited);//保证金是否缴纳或缺失 0 没交，1 交了，2 不足
                                // parseInt throws on a missing or non-numeric certifyStatus. The
                                // catch then only closes the dialog, and no screen is opened.
                                int status = Integer.parseInt(user.getCertifyStatus());
                                Log.d("certifyStatus", status + "");
                                if (status == 2) {
                                    SharedPreferences.getInstance().setBoolean("isAudit", true);//true-通过 false-未提交或未通过
                                } else {
                                    SharedPreferences.getInstance().setBoolean("isAudit", false);
                                }
                                // An isTrain of 1 opens the home screen; the style preference
                                // picks HomeActivity or HomeTableActivity. Any running instance of
                                // either is finished first, so only the new one remains.
                                if (user.getIsTrain() == 1) {
                                    SharedPreferences.getInstance().setBoolean("isTrain", true);
                                    Intent intent;
                                    if (SharedPreferences.getInstance().getBoolean("style")) {
                                        intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    } else {
                                        intent = new Intent(LoginActivity.this, HomeTableActivity.class);
                                    }
                                    if (HomeActivity.instance != null) {
                                        HomeActivity.instance.finish();
                                    }
                                    if (HomeTableActivity.instance != null) {
                                        HomeTableActivity.instance.finish();
                                    }
                                    startActivity(intent);
                                } else {
                                    // An untrained driver gets the training video page in a
                                    // WebView instead. The same old home screens are closed first.
                                    SharedPreferences.getInstance().setBoolean("isTrain", false);
                                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                                    String url = "https://www.freight-app.example";
                                    String usrString;
                                    // Builds the training page address with the session token and
                                    // the platform as query parameters; which form is built
                                    // depends on whether the base address contains the host name.
                                    if (url.indexOf("freight-app.example") == -1) {
                                        usrString = url + "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                                    } else {
                                        usrString = url + ":450/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                                    }
                                    intent.putExtra("url", usrString);
                                    // The WebView screen reads the url, form and title extras.
                                    intent.putExtra("form", 0);
                                    intent.putExtra("title", "司机培训");
                                    if (HomeActivity.instance != null) {
                                        HomeActivity.instance.finish();
                                    }
                                    if (HomeTableActivity.instance != null) {
                                        HomeTableActivity.instance.finish();
                                    }
                                    startActivity(intent);
                                }
                                // The login screen closes only after a profile is loaded with
                                // errcode 0; on other errcodes it stays open and shows the
                                // message.
                                finish();
                            } else {
                                Prompt.show(jsonObject.optString("message"));
                            }
                            // Reached after both the success and the errcode-failure branches, so
                            // the dialog always closes when the reply parses.
                            dialog.dismiss();
                        } catch (Exception e) {
                            dialog.dismiss();
                            Log.e(TAG, "getDriverInfo: fail to load userInfo, e=", e);
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        // A failed profile request only closes the dialog; the user stays on the
                        // login screen with no prompt.
                        super.onError(response);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The close button also comes here, so both exits play the same slide animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
