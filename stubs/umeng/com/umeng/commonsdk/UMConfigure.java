// Stand-in for the Umeng analytics SDK (com.umeng): only the members this app calls; no statistics are sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * All arguments are ignored here, unlike Umeng, whose init starts its SDK with them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
