/*
 * Checks the installed app version against the newest version reported by the server and, when the
 * server's versionCode is higher, offers and performs an update. syncServerVersionToUpdate fetches
 * the version JSON, or reuses the copy cached on App, stores it in serverVersionJSON and passes it
 * to toCompare, which decides whether to show the upgrade dialog. Confirming that dialog runs
 * loadNewVersionProgress, which downloads the APK on a background thread, checks its package name
 * and signatures against the installed app, and launches the system installer. The PackageManager,
 * Activity and package name are static, so every instance, including one made by
 * getInstanceWithoutParam, uses the values from the latest getInstance call. checkUpdate and
 * appUpdate hand the check and the dialog to UpdateAppManager instead.
 */
package com.daltedor.huosuda_server.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionUpdateUtils {

    /**
     * Each call returns a new instance but overwrites the static package manager, activity and
     * package name that all instances share.
     */
    public static VersionUpdateUtils getInstance(PackageManager pm, Activity act, String pn) {
        return new VersionUpdateUtils(pm, act, pn);
    }
    /**
     * Leaves the static fields as the last getInstance call set them; getVersionCode, the dialogs
     * and the signature check need them set first.
     */
    public static VersionUpdateUtils getInstanceWithoutParam() {
        return new VersionUpdateUtils();
    }

    private final static String TAG = "VersionUpdateUtils";
    /**
     * Keys read from the server's result object; JSON_ERRORCODE, JSON_RESULT and JSON_MESSAGE
     * belong to the outer response envelope instead.
     */
    public static final String JSON_VERSION_CODE = "versionCode";
    public static final String JSON_VERSION_NAME = "versionName";
    public static final String JSON_APK_URL = "apkUrl";
    public static final String JSON_CONTENT = "update_log";
    public static final String JSON_UPDATE = "compelUpdate";
    public static final String JSON_ERRORCODE = "errcode";
    public static final String JSON_RESULT = "result";
    public static final String JSON_MESSAGE = "message";
    private static PackageManager packageManager;
    private static
    Activity activity = null;
    private static
    String packageName;
    /**
     * Server result object last fetched or reused; toCompare and loadNewVersionProgress read it,
     * so it must be set before either runs.
     */
    private JSONObject serverVersionJSON;
    private VersionUpdateUtils(PackageManager pm, Activity act, String pn) {
        packageManager = pm;
        activity = act;
        packageName = pn;
    }

    private VersionUpdateUtils() {

    }

    /**
     * Fetches the server version only when App has no cached copy, and caches a fetched result on
     * App so later calls skip the request. When needTipWhenNoUpdate is true, a message is shown if
     * the app is already current.
     */
    public void syncServerVersionToUpdate(final boolean needTipWhenNoUpdate) {
        if (App.getInstance().jsonVersion == null) {
            OkGo.<Object>post("https://api.app-host.example/driverv1/messagerCenter/message/getNewestApkVersion")
                    .params("which", "androidDriver")
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            Gson gson = new Gson();
                            try {
                                // The body is re-serialised with Gson so that org.json can read
                                // errcode, result and message from it.
                                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                // A missing errcode counts as -1, so only an explicit 0 is treated
                                // as success; any other value shows the server's message.
                                if (jsonObject.optInt(JSON_ERRORCODE, -1) == 0) {
                                    Log.i(TAG, "从服务器获取serverVersionJSON的值 : " + jsonObject.toString());
                                    serverVersionJSON = jsonObject.getJSONObject(JSON_RESULT);
                                    App.getInstance().jsonVersion = serverVersionJSON;
                                    toCompare(needTipWhenNoUpdate);
                                } else
                                Prompt.show(jsonObject.get(JSON_MESSAGE).toString());
                            } catch (Exception e) {
                                // Parse errors, such as a missing result object, are only printed,
                                // and no dialog or prompt follows.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            Prompt.show("网络错误！");
                        }
                    });
        } else {
            serverVersionJSON = App.getInstance().jsonVersion;

            Log.i(TAG, "syncServerVersionToUpdate: serverVersionJSON的值已经存在！" + serverVersionJSON);
            toCompare(needTipWhenNoUpdate);
        }

    }

    /**
     * Delivers the version JSON to callBack, synchronously when App already holds it. Unlike
     * syncServerVersionToUpdate, a fetched result is passed on but not stored in App. On a
     * non-zero errcode or a network error the callback is never called.
     */
    public void getVersionJSON(final CallBack callBack) {
        if (App.getInstance().jsonVersion == null) {
            OkGo.<Object>post("https://api.app-host.example/driverv1/messagerCenter/message/getNewestApkVersion")
                    .params("which", "androidDriver")
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                if (jsonObject.optInt(JSON_ERRORCODE, -1) == 0) {
                                    Log.i(TAG, "从服务器获取serverVersionJSON的值 : " + jsonObject.toString());
                                    serverVersionJSON = jsonObject.getJSONObject(JSON_RESULT);
                                    callBack.onSuccess(serverVersionJSON);
                                } else
                                    Prompt.show(jsonObject.get(JSON_MESSAGE).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            Prompt.show("网络错误！");
                        }
                    });
        } else {
            callBack.onSuccess(App.getInstance().jsonVersion);
        }
    }

    /**
     * Reads the installed versionCode of packageName through the static package manager; throws
     * NameNotFoundException if that package is not installed.
     */
    public int getVersionCode() throws Exception {
        PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
        Log.e("TAG", "版本号" + packInfo.versionCode);
        Log.e("TAG", "版本名" + packInfo.versionName);
        return packInfo.versionCode;
    }
    public String getVersionName() throws Exception {
        PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
        Log.e("TAG", "版本号" + packInfo.versionCode);
        Log.e("TAG", "版本名" + packInfo.versionName);
        return packInfo.versionName;
    }
    /**
     * An update is offered only when the installed code is strictly lower: installed 12 against
     * server 13 shows the dialog, while 13 against 13 falls through to the optional tip.
     * compelUpdate is read as a string, and Boolean.valueOf yields true only for "true" in any
     * letter case, so "1" or a missing key gives an optional update.
     */
    private void toCompare(boolean showTip) {
        try {
            if (getVersionCode() < serverVersionJSON.getInt(JSON_VERSION_CODE)) {
                showDialogUpdate(Boolean.valueOf(serverVersionJSON.optString(JSON_UPDATE)));
            } else if(showTip) {
                Prompt.show("当前已经是最新的版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog on the static activity; with update true it has only the confirm button,
     * so the user must download.
     */
    private void showDialogUpdate(boolean update) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("版本升级").setIcon(R.mipmap.icon_driver_512)
                .setMessage("发现新版本！请及时更新")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prompt.show("准备下载最新版本程序");
                        loadNewVersionProgress();
                    }
                });
        // a forced update offers no way to decline
        if(!update)
        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        // Back presses and outside taps cannot dismiss the dialog, so a forced update cannot be
        // skipped that way.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Reads apkUrl from serverVersionJSON; if the key is absent, the exception is only logged and
     * no progress dialog appears.
     */
    private void loadNewVersionProgress() {
        try {
            final String uri = serverVersionJSON.getString("apkUrl");

            final ProgressDialog pd;
            pd = new ProgressDialog(activity);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            pd.setCancelable(false);
            pd.show();
            // The download runs off the main thread. Any failure, including the signature check,
            // ends in the failure prompt; the progress dialog is dismissed whether it succeeds
            // or fails.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A null file, returned when external storage is not mounted, fails the
                        // check below and ends in the failure prompt.
                        File file = getFileFromServer(uri, pd);
                        // The three-second pause runs after the download finishes and before the
                        // signature check, while the progress dialog is still showing.
                        sleep(3000);
                        if (!isSignedLikeInstalledApp(file)) {
                            throw new Exception("apk package or signature does not match the installed app");
                        }
                        installApk(file);
                    } catch (Exception e) {
                        Prompt.show("下载最新版本失败！");
                        Log.i(TAG, "run: " + e.getMessage());
                    } finally {
                        pd.dismiss();
                    }
                }
            }.start();
        } catch (Exception e) {
            Log.i(TAG, "loadNewVersionProgress: " + e.getMessage());
        }
    }

    // progress is reported in whole megabytes
    private static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        // The APK is saved under external storage with the current milliseconds prepended to its
        // name, so repeated downloads don't overwrite each other. When storage isn't mounted, null
        // is returned without connecting.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // Integer division truncates: a 15,728,640-byte file gives a maximum of 15, and an
            // unknown length of -1 gives 0.
            pd.setMax(conn.getContentLength() / 1024 / 1024);

            pd.setProgressNumberFormat("%1d MB /%2d MB");
            InputStream is = conn.getInputStream();
            long time = System.currentTimeMillis();
            File file = new File(Environment.getExternalStorageDirectory(), time
                    + "updata.apk");

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Progress is recomputed after each chunk of up to 1 KB but only advances at each
                // full megabyte; 2,500,000 bytes read shows 2.
                pd.setProgress(total / 1024 / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * Accepts the file only if it parses as an APK whose package name equals packageName and whose
     * non-empty signature array equals the installed app's, element by element. A null file, an
     * unparseable archive or an uninstalled package all give false.
     */
    private static boolean isSignedLikeInstalledApp(File file) {
        if (file == null) {
            return false;
        }
        try {
            PackageInfo archive = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !archive.packageName.equals(packageName)) {
                return false;
            }
            PackageInfo installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system package installer as a file URI, started from the static
     * activity.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Delegates the whole check to UpdateAppManager with its default parsing, using
     * OkGoUpdateHttpUtil for the request.
     */
    public void appUpdate() {
        String mUpdateUrl = "https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/json/json.txt";
        UpdateAppManager updateAppManager = new UpdateAppManager.Builder()
                .setActivity(activity)
                .setUpdateUrl(mUpdateUrl)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .build();

        updateAppManager.update();
    }

    /**
     * Posts which=androidDriver through UpdateAppManager, parses the reply in parseJson below, and
     * lets the library show its dialog when an update exists; exceptions are only printed.
     */
    public void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("which","androidDriver");
        UpdateAppManager updateAppManager = new UpdateAppManager.Builder()
                .setActivity(activity)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl("https://api.app-host.example/driverv1/messagerCenter/message/getNewestApkVersion")
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(true)
                .setParams(params)
                .setTopPic(R.mipmap.upload)
                .setThemeColor(0xfffb911b)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                    }
                })
                .build();
        updateAppManager.checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String json) {
                UpdateAppBean updateAppBean = new UpdateAppBean();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.i("jsonObject", jsonObject.toString());
                    serverVersionJSON = jsonObject.getJSONObject(JSON_RESULT);
                    String update = "No";
                    if (getVersionCode() < serverVersionJSON.getInt(JSON_VERSION_CODE)) {
                        update = "Yes";
                    }
                    updateAppBean
                            .setUpdate(update)
                            .setNewVersion(serverVersionJSON.optString(JSON_VERSION_NAME))
                            .setApkFileUrl(serverVersionJSON.optString(JSON_APK_URL))
                            .setUpdateLog(serverVersionJSON.optString(JSON_CONTENT))
                            .setConstraint(serverVersionJSON.optBoolean("compelUpdate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return updateAppBean;
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                // Shows the library's update dialog, built from the bean that parseJson returned.
                updateAppManager.showDialogFragment();

            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void noNewApp(String error) {
            }
        });

    }
}
