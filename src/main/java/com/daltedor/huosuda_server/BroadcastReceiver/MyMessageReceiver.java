package com.daltedor.huosuda_server.BroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.view.DriverArrivalNotify;
import com.daltedor.huosuda_server.view.fragment.ProOrderFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the platform's pushes. The content is the message as the message centre lists it; its pushContent goes,
 * by pushMessageType, to the grab tab (an order to grab), to the platform's order notice (an order given to the
 * driver), or to the reminder, shown over the app when it may draw there and as a full screen otherwise.
 */
public class MyMessageReceiver extends MessageReceiver {

    /**
     * The content must be JSON object text, and its pushContent must be JSON object text too,
     * since both are parsed before the switch. A message failing either parse is dropped with only
     * a stack trace, whatever its type.
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i("MyMessageReceiver", cPushMessage.getTitle() + " " + cPushMessage.getContent());
        try {
            JSONObject message = new JSONObject(cPushMessage.getContent());
            JSONObject content = new JSONObject(message.optString("pushContent"));
            switch (message.optString("pushMessageType")) {
                case "robbing":
                    // instance is null while the grab tab does not exist, and the push is then
                    // lost.
                    if (ProOrderFragment.instance != null) {
                        ProOrderFragment.instance.setPushData(content);
                    }
                    break;
                case "robbingSuccess":
                    if (ProOrderFragment.instance != null) {
                        ProOrderFragment.instance.showDialog(content);
                    }
                    break;
                case "driver_arrival_notify":
                    // Before API 23 the overlay permission is granted at install, and
                    // canDrawOverlays does not exist there.
                    if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                        App.getInstance().initFloatWindow(content.optString("content"));
                    } else {
                        Intent intent = new Intent(context, DriverArrivalNotify.class);
                        // Starting an activity from a receiver's context needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("content", content.optString("content"));
                        context.startActivity(intent);
                    }
                    break;
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
