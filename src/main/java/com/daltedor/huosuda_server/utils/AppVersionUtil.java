/*
 * Reads the app's own versionName from the PackageManager through a single shared instance.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {
    private static final AppVersionUtil INSTANCE = new AppVersionUtil();

    public static AppVersionUtil getInstance() {
        return INSTANCE;
    }

    /** The app's versionName from its package info. */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
