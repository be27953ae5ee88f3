/*
 * Fetches one track's detail from the server, caches it, then reads fields of its "transportTemp"
 * object. remoteSync must succeed first because it fills detailObj and detailStr, which every
 * getter reads. Before that, getDetailStr throws its RuntimeException and the other getters fail
 * with a NullPointerException on the null detailObj.
 */
package com.daltedor.huosuda_server.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail {
    private final static String TAG = "OrderDetail";
    /**
     * Used only in the request; getTrackId does not return this field but parses the trackId held
     * in the fetched detail.
     */
    private long trackId;
    private String detailStr;
    private JSONObject detailObj;

    public  interface IOrderDetail {
        void onSuccess(String detail);
    }

    public OrderDetail(long trackId) {
        this.trackId = trackId;
    }

    /**
     * Posts the token stored in SharedPreferences and trackId as JSON; once detailStr is set, no
     * request is sent and the callback is never called.
     */
    public void remoteSync(final IOrderDetail callback) {
        if (detailStr == null || detailStr.isEmpty()) {
            Map<String, Object> tokenMap = new HashMap<>();
            tokenMap.put("token", SharedPreferences.getInstance().getString("myToken"));
            tokenMap.put("trackId", trackId);
            OkGo.<Object>post("https://www.delivery-api.example/driverv1/trunkCenter/transport/track/detail/get")
                    .upJson(new JSONObject(tokenMap))
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            try {
                                Gson g = new Gson();
                                // The body is re-serialised with Gson so org.json can read it.
                                // Only errcode 0 caches "result" and calls back; any other code
                                // shows "message" and leaves the cache empty.
                                JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                                System.out.println(jsonObject);
                                if (jsonObject.optInt("errcode", -1) == 0) {
                                    detailObj = jsonObject.getJSONObject("result");
                                    detailStr = detailObj.toString();
                                    callback.onSuccess(detailStr);
                                    Log.i(TAG, "od:onSuccess: detail=" + detailStr);
                                } else {
                                    Prompt.show(jsonObject.get("message").toString());
                                }
                            } catch (Exception e) {
                                // Parse failures, such as a missing "result", are only printed, so
                                // the callback is not called.
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    public String getDetailStr() {
        if (detailStr == null || detailStr.isEmpty()) {
            throw new RuntimeException("please first to sync order order detail");
        }
        return detailStr;
    }

    public long getTransportId() throws JSONException {
        // optString yields "" for a missing id, and Long.parseLong then throws
        // NumberFormatException.
        return Long.parseLong(detailObj.optJSONObject("transportTemp").optString("id"));
    }

    public long getTrackId() throws JSONException {
        return Long.parseLong(detailObj.optJSONObject("transportTemp").optString("trackId"));
    }

    public List<MapPoint> getDepotTransportPoints() throws JSONException{
        JSONArray location = detailObj.optJSONObject("transportTemp").optJSONArray("location");
        List<MapPoint> retPoints = new ArrayList<MapPoint>(location.length());
        for (int i = 0; i < location.length(); i++) {
            JSONObject jsonObject = location.getJSONObject(i);
            // Each point is given the current time rather than a time taken from the detail.
            retPoints.add(new MapPoint(jsonObject.getDouble("longitude"), jsonObject.getDouble("latitude"), System.currentTimeMillis()));
        }
        return retPoints;
    }

    public boolean isBackDepot() throws JSONException {
        // A missing flag reads as 0, so only a positive value counts as returning to the depot.
        return detailObj.getJSONObject("transportTemp").optInt("isBackDepot", 0) > 0;
    }

    public long getFinishedTransportTime() throws JSONException {
        long l = 0;
        String endDate = detailObj.getJSONObject("transportTemp").optString("deliveryEndTime", "");
        String endTime = detailObj.getJSONObject("transportTemp").optString("lastArrTime", "");
        // Returns 0 if either part is empty or the joined text does not parse as "yyyy-MM-dd
        // HH:mm".
        if (! endDate.isEmpty() && ! endTime.isEmpty()) {
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = format.parse(endDate + " " + endTime);
                l = date.getTime() *1000;
            } catch (Throwable t) {
                Log.i(TAG, "getFinishedTransportTime: e=" , t);
            }
        }
        return l;
    }
}
