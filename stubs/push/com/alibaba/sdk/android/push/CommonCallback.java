// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push): the register callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
