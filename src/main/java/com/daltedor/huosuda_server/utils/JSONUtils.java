/*
 * Reports whether a string parses as a JSON object. Valid JSON arrays and plain values still
 * return false.
 */
package com.daltedor.huosuda_server.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static boolean isJSONFormat(String jsonString) {
        boolean result;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = true;
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }
}
