// Stand-in for the Alibaba cloud push SDK's receiver (com.alibaba.sdk.android.push): the app declares a subclass in
// its manifest, and each message that CloudPushService delivers to the device reaches its onMessage.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public abstract class MessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
    }

    protected abstract void onMessage(Context context, CPushMessage message);
}
