// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push): registering always succeeds; the device id
// is a random UUID made once and kept in the app's SharedPreferences. A message pushed to a device id goes to the app
// that registered under it, as a broadcast to its MessageReceiver.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    /** The apps registered on this machine, by their device id. */
    private static final Map<String, Context> DEVICES = new HashMap<>();
    private final Context context;

    public CloudPushService(Context context) {
        this.context = context;
    }

    public void register(Context context, CommonCallback callback) {
        String id = getDeviceId();
        DEVICES.put(id, context.getApplicationContext());
        callback.onSuccess(id);
    }

    /** Pushes a message to the device registered under the id, as the push service's server API does; false if none. */
    public static boolean pushMessageToDevice(String deviceId, String title, String content) {
        // Reaches only apps registered in this process; the real service delivers over its network
        // channel.
        Context device = DEVICES.get(deviceId);
        if (device == null) {
            return false;
        }
        device.sendBroadcast(new Intent(MessageReceiver.ACTION).setPackage(device.getPackageName())
                .putExtra("title", title).putExtra("content", content));
        return true;
    }

    public String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
