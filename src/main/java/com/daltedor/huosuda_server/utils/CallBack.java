/*
 * Single-method callback that receives a JSONObject result on success.
 */
package com.daltedor.huosuda_server.utils;

import org.json.JSONObject;

public interface CallBack {
    void onSuccess(JSONObject result);
}
