package com.daltedor.huosuda_server.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daltedor.huosuda_server.utils.SharedPreferences;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStateBroadCastReceiver";
    /**
     * Read again from preferences on every broadcast; the field holds nothing between calls.
     */
    private boolean sound = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        sound = SharedPreferences.getInstance().getBoolean("sound");
        // An outgoing call mutes sound, but only if it was on.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if (sound) {
                SharedPreferences.getInstance().setBoolean("sound", false);
            }

        } else {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING: //电话等待接听
                    if (sound) {
                        SharedPreferences.getInstance().setBoolean("sound", false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //电话接听
                    if (sound) {
                        SharedPreferences.getInstance().setBoolean("sound", false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //电话挂机
                    if (sound) {
                        // Writes true only when the value is already true, so sound muted by a
                        // ringing or off-hook state is not restored here.
                        SharedPreferences.getInstance().setBoolean("sound", true);
                    }
                    break;
            }

        }
    }
}
