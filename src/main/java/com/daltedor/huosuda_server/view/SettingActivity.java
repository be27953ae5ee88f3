/*
 * Settings screen for the driver app. It shows the cache size, the app version and a sound switch
 * stored under the "sound" preference, and routes taps to cache clearing, the password or phone
 * screens, an update check, or logout. initView reads preferences and wires every listener, then
 * initVersionDisplay may replace the version label once the remote version data arrives. Logout
 * posts the stored token, and once the server answers, removeData wipes the saved login keys,
 * clears shared state on other screens and returns to LoginActivity. Two private helpers attach
 * toolbar-title tap handlers, one for an overlay-permission check and one for a multi-tap
 * interface style switch.
 */
package com.daltedor.huosuda_server.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.utils.AppVersionUtil;
import com.daltedor.huosuda_server.utils.CallBack;
import com.daltedor.huosuda_server.utils.CleanCacheUtil;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.VersionUpdateUtils;
import com.daltedor.huosuda_server.view.fragment.ProOrderFragment;
import com.daltedor.huosuda_server.widget.FloatWindowWeight;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.suke.widget.SwitchButton;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only by the log line in initVersionDisplay's exception handler.
     */
    private static final String TAG = "SettingActivity";
    private TextView login_out, modification_password, modification_phone, cache_size, about, version;
    private RelativeLayout clear, version_layout;
    /**
     * Progress dialog shown while the logout request runs and dismissed in both of its callbacks.
     */
    private CustomProgressDialog dialog;
    private SwitchButton sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("设置");

        // Created here with an empty message and the frame drawable; logout calls show on it, so
        // it must exist before any tap reaches logout.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        login_out = findViewById(R.id.login_out);
        modification_password = findViewById(R.id.modification_password);
        modification_phone = findViewById(R.id.modification_phone);
        cache_size = findViewById(R.id.cache_size);
        sound = findViewById(R.id.sound);
        // The switch is given its saved state before its change listener is attached below, so
        // this initial setChecked does not write back to preferences.
        boolean isCheck  = SharedPreferences.getInstance().getBooleanTrue("sound");
        Log.d("sound","" + isCheck);
        sound.setChecked(isCheck);
        // Any exception while measuring the cache falls back to the "0 KB" label instead of
        // leaving the text empty.
        try {
            cache_size.setText(CleanCacheUtil.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            cache_size.setText("0 KB");
        }
        about = findViewById(R.id.about);
        version = findViewById(R.id.version);
        clear = findViewById(R.id.clear);
        version_layout = findViewById(R.id.version_layout);
        modification_password.setOnClickListener(this);
        modification_phone.setOnClickListener(this);
        login_out.setOnClickListener(this);
        about.setOnClickListener(this);
        version_layout.setOnClickListener(this);
        clear.setOnClickListener(this);
        // Shows the installed version name first; initVersionDisplay may overwrite this label
        // later when the remote check finds a newer code.
        version.setText(AppVersionUtil.getInstance().getVersionName(this));
        sound.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Log.d("sound", "" + sound);
                // Each toggle is persisted at once under "sound", the same key read when the
                // screen opens.
                SharedPreferences.getInstance().setBoolean("sound", isChecked);
            }
        });
        initVersionDisplay();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; ids without a case, such as about, do nothing here.
        int id = view.getId();
        switch (id) {
            case R.id.clear:
                // After clearing, the label is set to "0 KB" directly rather than measured again.
                CleanCacheUtil.clearAllCache(getApplicationContext());
                cache_size.setText("0 KB");
                break;
            case R.id.login_out:
                logout();
                break;
            case R.id.modification_password:
                Intent intent = new Intent(this, ModificationPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.modification_phone:
                Intent intent1 = new Intent(this, ModificationPhoneActivity.class);
                startActivity(intent1);
                break;
            case R.id.version_layout:
                // Builds the updater with this package's manager and name; the update prompt and
                // download are handled inside VersionUpdateUtils.
                VersionUpdateUtils.getInstance(getPackageManager(), this, getPackageName()).checkUpdate();

                break;

        }
    }

    /**
     * Fetches the remote version JSON and compares its versionCode with the installed one, for
     * example remote 12 against local 11 switches the label to the new-version text, while 11
     * against 11 keeps the version name; a missing key or a null local code throws inside the try
     * and is only logged.
     */
    private void initVersionDisplay() {
        VersionUpdateUtils.getInstanceWithoutParam().getVersionJSON(new CallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    Integer newVersionCode = json.getInt("versionCode");
                    String newVersionName = json.getString("versionName");
                    Integer versionCode = VersionUpdateUtils.getInstanceWithoutParam().getVersionCode();
                    if (newVersionCode > versionCode) {
                        version.setText("有新版本");
                    }

                } catch (Exception e) {
                    Log.i(TAG, "onSuccess: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The token goes in a JSON body; any server reply leads to removeData, while a transport error
     * only prompts and dismisses, so the user stays logged in.
     */
    private void logout() {
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        PostRequest<Object> objectPostRequest = OkGo.post("https://www.courier-service.example/driverv1/security/user/logout").upJson(new JSONObject(params));
        objectPostRequest.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // The body is serialized back to JSON with Gson so errcode can be read;
                    // optInt's default of -1 treats a missing errcode as failure, which still ends
                    // in removeData, as does a parse exception.
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        removeData();

                    } else {
                        removeData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    removeData();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误");
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes each stored login and profile key, resets the global user id to an empty string,
     * then clears data held by the home screen and the order fragment through their static
     * instances.
     */
    private void removeData() {

        SharedPreferences.getInstance().removeKey("myToken");
        SharedPreferences.getInstance().removeKey("account");
        SharedPreferences.getInstance().removeKey("password");
        SharedPreferences.getInstance().removeKey("cacheUser");
        SharedPreferences.getInstance().removeKey("isAudit");
        SharedPreferences.getInstance().removeKey("runNum");
        SharedPreferences.getInstance().removeKey("depositNum");
        SharedPreferences.getInstance().removeKey("deposited");
        SharedPreferences.getInstance().removeKey("isRop");
        SharedPreferences.getInstance().removeKey("isTrain");
        SharedPreferences.getInstance().removeKey("userId");
        SharedPreferences.getInstance().removeKey("bank");
        App.getInstance().mUserId = "";
        // These static instances may be null when those screens are not alive, so each is checked
        // before use.
        if (HomeActivity.instance != null) {
            HomeActivity.instance.clearData();
        }
        if (ProOrderFragment.instance != null) {
            ProOrderFragment.instance.clearData();
            if (ProOrderFragment.instance.list_approve_layout != null) {
                ProOrderFragment.instance.list_approve_layout.setVisibility(View.GONE);
            }

        }
        // Starts login, then finishes this screen and the old home screen if present; the tab home
        // screen is not finished but moved back to its first page.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
        if (HomeActivity.instance != null)
            HomeActivity.instance.finish(); //finish HomeActivity
        if (HomeTableActivity.instance != null) {
            HomeTableActivity.instance.viewPager.setCurrentItem(0);
        }
    }

    /**
     * 检查悬浮窗权限
     */
    private void showViews() {
        // Replaces the title's tap listener: when the app-ops overlay permission is off it opens
        // the settings page, otherwise it shows the driver reminder dialog with a fixed text.
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean opsOn = FloatWindowWeight.isAppOpsOn(SettingActivity.this);
                if (!opsOn) {
                    FloatWindowWeight.openOpsSettings(SettingActivity.this);
                } else {
                    DialogUtils.getInstance().showDriverNotifyDialog(SettingActivity.this, "亲爱的司机师傅，您的待配送任务距离装货时间还有20分钟，不要忘记签到哦！（如已签到，请忽略）");
                }
            }
        });
    }

    /**
     * 多点点击切换界面
     */
    private void showView() {
        // Replaces the title's tap listener with one that keeps the uptime of the last five taps
        // in mHits, oldest first.
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            // 在规定时间内连续点击标题时弹出界面风格选择
            private int COUNTS = 5;//点击次数
            // Window of 3000 ms that five taps must fit within.
            private static final long DURATION = 3 * 1000;//规定有效时间
            long[] mHits = new long[COUNTS];//滑动数组

            @Override
            public void onClick(View v) {
                //将数组前移一位,留出最后一项存放本次点击时间
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();//开机到现在的时间,不含深度睡眠
                // Taps at 0, 500, 1000, 1500 and 2000 ms leave mHits[0] at 0, which is at least
                // 2000 minus 3000, so the dialog opens; mHits was sized from COUNTS once, so later
                // changes to COUNTS do not resize it, and the length test passes whenever the time
                // test does.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    COUNTS++;
                    if(mHits.length == 5){
                        showDialog();
                        COUNTS = 0;
                    }
                } else {
                    COUNTS = 0;
                }
            }
        });
    }

    private void showDialog() {
        // Both buttons open their home screen with CLEAR_TOP and NEW_TASK, finish this screen and
        // the other home screen, and store the choice under "style".
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("黑科技");
        normalDialog.setMessage("选择你要的界面风格");
        normalDialog.setPositiveButton("新界面",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SettingActivity.this,HomeTableActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                        // false in "style" records the new tab interface.
                        SharedPreferences.getInstance().setBoolean("style",false);
                        if (HomeActivity.instance != null)
                            HomeActivity.instance.finish(); //finish HomeActivity
                    }
                });
        normalDialog.setNegativeButton("旧界面",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SettingActivity.this,HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                        // true in "style" records the old interface.
                        SharedPreferences.getInstance().setBoolean("style",true);
                        if (HomeTableActivity.instance != null)
                            HomeTableActivity.instance.finish();
                    }
                });
        // 显示
        normalDialog.show();
    }
}
