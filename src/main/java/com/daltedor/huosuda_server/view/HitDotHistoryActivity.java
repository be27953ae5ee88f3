/*
 * Fetches the check-in history for the trackId passed in the intent and shows it on one scrolling
 * page. The reply fills three fixed sections (leaving the depot, arriving at the depot, finishing
 * transport), and each section is made visible only when its object is present. It also fills a
 * list of leaveStatus entries through DeliveredAdapter. The request starts from onCreate, and its
 * callback writes to the views assigned in initView.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.DeliveredAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.ListScoreViewHelper;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HitDotHistoryActivity extends BaseActivity {
    private LinearLayout leave_time_layout,arrive_time_layout,finish_time_layout,leaveStatus_layout;
    private TextView leave_time,leave_address,arrive_time,arrive_address,finish_time,finish_address;
    private ScrollView scrollView;
    private ListView listView;
    private DeliveredAdapter mAdapter;
    /**
     * Backing list handed to DeliveredAdapter; getData appends to it and never clears it.
     */
    private List<JSONObject> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("配送记录");
        // The reply arrives asynchronously and fills the views assigned in initView.
        getData();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hit_dot_history;
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        arrive_time = findViewById(R.id.arrive_time);
        arrive_address = findViewById(R.id.arrive_address);
        leave_time = findViewById(R.id.leave_time);
        leave_address = findViewById(R.id.leave_address);
        finish_time = findViewById(R.id.finish_time);
        finish_address = findViewById(R.id.finish_address);
        finish_time_layout = findViewById(R.id.finish_time_layout);
        leaveStatus_layout = findViewById(R.id.leaveStatus_layout);
        leave_time_layout = findViewById(R.id.leave_time_layout);
        arrive_time_layout = findViewById(R.id.arrive_time_layout);
        listView = (ListView) findViewById(R.id.list);
        // Called again in getData once the adapter has been set.
        ListScoreViewHelper.setListViewHeightByItem(listView,0);
        // During a drag the ScrollView is told not to intercept, so the nested list scrolls
        // itself; returning false lets the ListView still handle the event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
    }

    private void getData(){
        Map<String,Object> userInfo = new HashMap<>();
        // Sent as a long; it is 0 when the intent carries no trackId.
        userInfo.put("trackId",getIntent().getLongExtra("trackId",0l));
        userInfo.put("token", SharedPreferences.getInstance().getString("myToken"));
        OkGo.<Object>post("https://api.example/driverv1/roadTrace/state/allStatus")
                .upJson(new JSONObject(userInfo))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> objectResponse) {
                        Object result = objectResponse.body();
                        Gson gson = new Gson();
                        JSONObject responseJson =null;
                        try {
                            // The generic body is serialized with Gson and parsed again by
                            // org.json so its fields can be read.
                            responseJson = new JSONObject(gson.toJson(result));
                            int errcode = responseJson.optInt("errcode",-1);
                            if(errcode==0){
                                // optJSONObject returns null for a missing key, and each section
                                // below is checked for null before use.
                                JSONObject jsonObject = responseJson.optJSONObject("result");
                                JSONObject arrivalDepot = jsonObject.optJSONObject("arrivalDepot");
                                JSONObject leavedDepot = jsonObject.optJSONObject("leavedDepot");
                                JSONObject finishedTransport = jsonObject.optJSONObject("finishedTransport");
                                JSONArray traceNodeStatusList = jsonObject.optJSONArray("leaveStatus");
                                if(leavedDepot!=null){
                                    // createTime is read as a long and is 0 when missing; the
                                    // section is then made visible.
                                    leave_time.setText("打卡时间:"+DateUtils.getInstance().getDateToStringsMmSs(leavedDepot.optLong("createTime")));
                                    leave_address.setText(leavedDepot.optString("address"));
                                    leave_time_layout.setVisibility(View.VISIBLE);
                                }
                                if(arrivalDepot!=null){
                                    arrive_time.setText("打卡时间:"+DateUtils.getInstance().getDateToStringsMmSs(arrivalDepot.optLong("createTime")));
                                    arrive_address.setText(arrivalDepot.optString("address"));
                                    arrive_time_layout.setVisibility(View.VISIBLE);
                                }
                                if(finishedTransport!=null) {
                                    finish_time.setText("打卡时间:" + DateUtils.getInstance().getDateToStringsMmSs(finishedTransport.optLong("createTime")));
                                    finish_address.setText(finishedTransport.optString("address"));
                                    finish_time_layout.setVisibility(View.VISIBLE);
                                }

                                // leaveStatus is optional; when it is absent the list keeps its
                                // initial height and its layout stays as inflated.
                                if(traceNodeStatusList!=null){
                                    for(int i=0;i<traceNodeStatusList.length();i++){
                                        data.add(traceNodeStatusList.optJSONObject(i));
                                    }
                                    // The list's layout is shown only when at least one entry
                                    // arrived.
                                    if(data.size()>0){
                                        leaveStatus_layout.setVisibility(View.VISIBLE);
                                    }
                                    mAdapter = new DeliveredAdapter(HitDotHistoryActivity.this, data);
                                    listView.setAdapter(mAdapter);
                                    // Measured again after the adapter is attached so the new rows
                                    // are taken into account.
                                    ListScoreViewHelper.setListViewHeightByItem(listView,0);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
