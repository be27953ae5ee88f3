/*
 * Turns flag and field values from an order's JSON into comma-separated Chinese display text,
 * through a lazily created shared instance. Each method appends a fixed label for every flag or
 * field that is set, then drops the single trailing comma, so an object with nothing set yields an
 * empty string.
 */
package com.daltedor.huosuda_server.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDataUtils {
    public static OrderDataUtils instance;

    private OrderDataUtils() {
    }

    public static synchronized OrderDataUtils getInstance() {
        if (instance == null) {
            instance = new OrderDataUtils();
        }
        return instance;
    }

    /**
     * Labels are appended in this fixed order; a flag counts only when optString gives exactly
     * "1", so missing keys, "0" or "true" are skipped, while a numeric 1 also matches because
     * optString converts it to text. Example: isTrolley "1" and isRope "1" give "拆后座,网绳".
     */
    public String handleSpecialVehicleType(JSONObject specialVehicleTypeJsonObject) {
        StringBuffer stringBuffer = new StringBuffer();
        //小拖车
        if ("1".equals(specialVehicleTypeJsonObject.optString("isDemolition"))) {
            stringBuffer.append("小拖车");
            stringBuffer.append(",");
        }
        //拆后座
        if ("1".equals(specialVehicleTypeJsonObject.optString("isTrolley"))) {
            stringBuffer.append("拆后座");
            stringBuffer.append(",");
        }
        //全拆座
        if ("1".equals(specialVehicleTypeJsonObject.optString("isAllTrolley"))) {
            stringBuffer.append("全拆座");
            stringBuffer.append(",");
        }
        //半拆座
        if ("1".equals(specialVehicleTypeJsonObject.optString("isHalfTrolley"))) {
            stringBuffer.append("半拆座");
            stringBuffer.append(",");
        }
        //网绳
        if ("1".equals(specialVehicleTypeJsonObject.optString("isRope"))) {
            stringBuffer.append("网绳");
            stringBuffer.append(",");
        }
        //加长
        if ("1".equals(specialVehicleTypeJsonObject.optString("isLength"))) {
            stringBuffer.append("加长");
            stringBuffer.append(",");
        }
        // Every label is followed by a comma, so removing the last character removes exactly that
        // trailing separator.
        return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
    }

    /**
     * Same scheme for service flags; isInstall "1" and isTail "1" give "需要装货,需带尾款".
     */
    public String handleAdditionalServices(JSONObject specialVehicleTypeJsonObject) {
        StringBuffer stringBuffer = new StringBuffer();
        //装货
        if ("1".equals(specialVehicleTypeJsonObject.optString("isInstall"))) {
            stringBuffer.append("需要装货");
            stringBuffer.append(",");
        }
        //卸货
        if ("1".equals(specialVehicleTypeJsonObject.optString("isDischarge"))) {
            stringBuffer.append("需要卸货");
            stringBuffer.append(",");
        }
        //电子回单
        if ("1".equals(specialVehicleTypeJsonObject.optString("isElectronicReceipt"))) {
            stringBuffer.append("电子回单");
            stringBuffer.append(",");
        }
        //纸质回单
        if ("1".equals(specialVehicleTypeJsonObject.optString("isReceipt"))) {
            stringBuffer.append("需要回单");
            stringBuffer.append(",");
        }
        //尾款
        if ("1".equals(specialVehicleTypeJsonObject.optString("isTail"))) {
            stringBuffer.append("需带尾款");
            stringBuffer.append(",");
        }
        return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
    }

    /**
     * 拼接货物描述及长度、高度、数量、重量信息，以逗号分隔
     **/
    public String handleRemark(JSONObject remarkJsonObject) {
        String resultString = "";
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // optJSONArray returns null when goodsDescription is missing or not an array; the
            // length call then throws, the catch prints it, and the method returns an empty string
            // even if the other fields are set.
            JSONArray jsonArray = remarkJsonObject.optJSONArray("goodsDescription");
            String description = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each description item is followed by a comma, so it joins cleanly with the
                // labelled fields appended after it.
                description = description + jsonArray.get(i) + ",";
            }

            stringBuffer.append(description);
            // optString returns an empty string for a missing key, so TextUtils.isEmpty skips
            // absent fields.
            if (!TextUtils.isEmpty(remarkJsonObject.optString("goodsLength"))) {
                stringBuffer.append("货物长度:");
                stringBuffer.append(remarkJsonObject.optString("goodsLength"));
                stringBuffer.append(",");
            }
            if (!TextUtils.isEmpty(remarkJsonObject.optString("goodsHeight"))) {
                stringBuffer.append("货物高度:");
                stringBuffer.append(remarkJsonObject.optString("goodsHeight"));
                stringBuffer.append(",");
            }

            if (!TextUtils.isEmpty(remarkJsonObject.optString("goodsNum"))) {
                stringBuffer.append("货物数量:");
                stringBuffer.append(remarkJsonObject.optString("goodsNum") + "件");
                stringBuffer.append(",");
            }

            if (!TextUtils.isEmpty(remarkJsonObject.optString("goodsWeight"))) {
                stringBuffer.append("货物重量:");
                stringBuffer.append(remarkJsonObject.optString("goodsWeight") + "千克");
                stringBuffer.append(",");
            }
            // Example: goodsDescription ["家具"], goodsNum "3" and goodsWeight "50" give
            // "家具,货物数量:3件,货物重量:50千克".
            resultString = stringBuffer.length() > 0 ? stringBuffer.substring(0, (stringBuffer.length() - 1)) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }


}
