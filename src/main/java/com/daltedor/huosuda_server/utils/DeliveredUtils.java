/*
 * Compares local entries with the records the server holds for a track and returns the local
 * entries that have no matching server record. getNoDeliverPoint copies the input array and posts
 * the token and trackId. From the reply it builds an address, phone and consignee key for each
 * server record and each local entry. Local entries whose key is absent from the server keys are
 * returned through DeliveredSuccessCall. The class is a lazily created singleton.
 */
package com.daltedor.huosuda_server.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveredUtils {
    private static DeliveredUtils deliveredUtils;

    private DeliveredUtils(){

    }
    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeliveredUtils getInstance() {
        if (deliveredUtils==null){
            deliveredUtils=new DeliveredUtils();
        }
        return deliveredUtils;
    }


    /**
     * call runs only when the reply's errcode is 0. For other codes, request errors or parse
     * failures nothing is reported to it.
     */
    public void getNoDeliverPoint(final DeliveredSuccessCall call, JSONArray locationJsonArray, String token, Long trackId){
        final List<Object> locationJsonArrays=new ArrayList<>();
        // Copying starts at index 1, so the element at index 0 is never compared or returned.
        for (int i=1;i<locationJsonArray.length();i++){
            locationJsonArrays.add(locationJsonArray.optJSONObject(i));
        }
        final Set<Object> jsonArray=new HashSet<>();
        Map<String ,Object> params=new HashMap<>();
        params.put("token",token);
        params.put("trackId",trackId);
        OkGo.<Object>post("https://api.delivery-service.example/driverv1/roadTrace/state/pointRecord")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            Gson j=new Gson();
                            JSONObject res=new JSONObject(j.toJson(response.body()));
                            if (res.optInt("errcode",-1)==0){
                                JSONArray result=res.optJSONArray("result");
                                JSONArray jsonArray1=new JSONArray();
                                // With no server records, every copied entry is returned in input
                                // order.
                                if (result.length()==0){
                                    if (call !=null){
                                        for (int i=0;i<locationJsonArrays.size();i++){
                                            jsonArray1.put(locationJsonArrays.get(i));
                                        }
                                        call.onSuccess(jsonArray1);
                                    }

                                }else {
                                    List<String> resultAddr=new ArrayList<>();
                                    List<String> localAddr=new ArrayList<>();
                                    List<String> temp=new ArrayList<>();
                                    for (int j1=0;j1<result.length();j1++){
                                        // Key format is address,phone,consignee. optString turns
                                        // missing fields into empty segments.
                                        String resultAddress=result.optJSONObject(j1).optString("address")+","+result.optJSONObject(j1).optString("phone")+","+result.optJSONObject(j1).optString("consignee");
                                        resultAddr.add(resultAddress);
                                    }

                                    for(Object object:locationJsonArrays){
                                        String locationAddress=new JSONObject(String.valueOf(object)).optString("address")+","+ new JSONObject(String.valueOf(object)).optString("phone")+","+new JSONObject(String.valueOf(object)).optString("consignee");
                                        localAddr.add(locationAddress);
                                    }

                                    temp.clear();
                                    temp.addAll(localAddr);
                                    // removeAll drops every occurrence of any server key, so temp
                                    // keeps only local keys with no server match. For example,
                                    // local keys A, B, C and server key B leave temp as [A, C].
                                    temp.removeAll(resultAddr);

                                    // Walks the local entries in order and appends each one whose
                                    // key equals a string in temp, so the example above yields
                                    // entry A, then entry C. An entry is appended once per
                                    // matching string, so a key that appears twice in temp adds
                                    // each such entry twice.
                                    for (int j2=0;j2<locationJsonArrays.size();j2++){
                                        String address=new JSONObject(String.valueOf(locationJsonArrays.get(j2))).optString("address");
                                        String phone=new JSONObject(String.valueOf(locationJsonArrays.get(j2))).optString("phone");
                                        String people=new JSONObject(String.valueOf(locationJsonArrays.get(j2))).optString("consignee");
                                        Log.i("temp",""+temp.size());
                                        for (int j1=0;j1<temp.size();j1++){
                                            String joined=address+","+phone+","+people;
                                            if (temp.get(j1).equals(joined)){
                                                jsonArray1.put(locationJsonArrays.get(j2));
                                            }
                                        }

                                    }
                                    if (call !=null){
                                        for (Object object:jsonArray){
                                            jsonArray1.put(object);
                                        }
                                        call.onSuccess(jsonArray1);
                                    }
                                }
                            }
                        }catch (Exception e){
                            // A missing "result" array or a non-object element throws inside the
                            // try and is only printed, so call is not invoked.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                    }
                });
    }
    /**
     * Receives the unmatched local entries as a newly built JSONArray.
     */
    public interface DeliveredSuccessCall{
        void onSuccess(JSONArray jsonArray);
    }
}
