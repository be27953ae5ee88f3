/*
 * Turns the stored "sound" setting off while a call is dialled, ringing or answered, and back on
 * when the phone goes idle, but only if this receiver turned it off. Outgoing calls are recognised
 * by the broadcast action, and every other broadcast is judged by the current call state from
 * TelephonyManager.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daltedor.huosuda_server.utils.SharedPreferences;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStateBroadCastReceiver";
    private boolean sound = false;
    /**
     * Set when a call muted sound, so that idle can turn it back on.
     */
    private static boolean mutedByCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every broadcast, so after the first muting event, later ringing
        // or off-hook broadcasts see false and leave mutedByCall as it is.
        sound = SharedPreferences.getInstance().getBoolean("sound");
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if (sound) {
                mutedByCall = true;
                SharedPreferences.getInstance().setBoolean("sound", false);
            }

        } else {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING: //电话等待接听
                    if (sound) {
                        mutedByCall = true;
                        SharedPreferences.getInstance().setBoolean("sound", false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //电话接听
                    if (sound) {
                        mutedByCall = true;
                        SharedPreferences.getInstance().setBoolean("sound", false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //电话挂机
                    // For example, with sound on, ringing turns it off and sets the flag, and idle
                    // turns it back on. If sound was already off before the call, the flag stays
                    // false and idle changes nothing.
                    if (mutedByCall) {
                        // Restores sound that was muted by an outgoing, ringing or off-hook call.
                        mutedByCall = false;
                        SharedPreferences.getInstance().setBoolean("sound", true);
                    }
                    break;
            }

        }
    }
}
