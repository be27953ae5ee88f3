/*
 * Shows short messages through one shared Toast created by init and reused by show and hide, so a
 * new message replaces the text on screen rather than queueing another toast.
 */
package com.daltedor.huosuda_server.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class Prompt {
    private static Toast ToastInstance;

    @SuppressLint("ShowToast")
    public synchronized static void init(Context context) {
        if (null == ToastInstance)
            try {
                ToastInstance = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
    }

    /**
     * Exceptions are swallowed, so calling this before init does nothing.
     */
    public synchronized static void show(CharSequence szMsg) {
        try {
            ToastInstance.setText(szMsg);
            ToastInstance.show();
        } catch (Exception e) {
        }
    }

    public synchronized static void hide() {
        try {
            ToastInstance.cancel();
        } catch (Exception ex) {
        }
    }
}
