/*
 * Listens for connectivity changes and shows a prompt when the network is lost. A static helper
 * reports whether a connected active network exists.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedor.huosuda_server.utils.Prompt;

public class NetWork extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra defaults to false, so a broadcast that lacks it never prompts.
        boolean isNotConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        /**
         * 需要再判断是否有连接
         */
        if (isNotConnected && !judgeNetIsConnected(context)) {
            // The extra alone does not decide: the prompt shows only when the active network is
            // also missing or disconnected.
            Prompt.show("您的网络不给力，请检查网络！");
        }

    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return true，已经连接，否则未连接
     */
    public static boolean judgeNetIsConnected(Context context) {
        boolean netState = false;
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as disconnected.
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            // 当前网络断开连接
            netState = false;
        } else {
            netState = true;
        }
        return netState;
    }


}
