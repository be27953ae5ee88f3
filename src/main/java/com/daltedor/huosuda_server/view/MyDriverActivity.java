/*
 * Lists the drivers belonging to the current team, fetched by POST from the get_driver_by_team
 * endpoint 20 at a time, and opens DriverInfoActivity for a tapped driver. getData sends page,
 * pageSize and the stored token; its success callback works out the page count, lets isNext
 * advance page and toggle load-more, then adds the response's list array to data and notifies
 * MyDriverAdapter. Pull-to-refresh clears the list and returns to page 1, while load-more calls
 * getData with the page isNext left behind.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyDriverAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的司机界面
 */

public class MyDriverActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView xListView;
    private MyDriverAdapter mAdapter;
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Page number the next request asks for; starts at 1, is raised by isNext while more pages
     * remain and is set back to 1 on refresh.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("我的司机");
        // Requested before the adapter is created; the response arrives asynchronously, after
        // onCreate has assigned mAdapter.
        getData();
        mAdapter = new MyDriverAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_driver;
    }




    /**
     * 获取我的司机列表数据
     */
    private void getData() {
        HashMap params = getRequestParams();
        PostRequest<Object> request = OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/driverManage/driver/get_driver_by_team")
                .upJson(new JSONObject(params));
        request.execute(new JsonCallback<Object>() {
                                    @Override
                                    public void onSuccess(Response<Object> response) {
                                        // Ends the spinners before parsing, so a malformed
                                        // response cannot leave them running.
                                        onLoad();
                                        Gson gson = new Gson();
                                        try {
                                            // Gson turns the untyped body back into JSON text so
                                            // it can be read with org.json.
                                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                            if (jsonObject.optInt("errcode",-1) == 0){
                                                JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                                if (object == null){
                                                    Prompt.show("您没有司机");
                                                    xListView.setPullLoadEnable(false);
                                                }else{
                                                    int total = object.optInt("total");
                                                    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                                    // Example: 61 drivers over pageSize 20 give 3.05,
                                                    // rounded up to 4 pages; the US-locale format keeps
                                                    // a dot separator for Double.valueOf.
                                                    int totalPage = (int) Math.ceil(Double.valueOf(df.format(total / (float)pageSize)));
                                                    // Runs before the rows are read: with page 1 and 4
                                                    // pages it moves page to 2 and enables load-more.
                                                    isNext(totalPage);
                                                    // This endpoint returns its rows under list, where
                                                    // the assign-driver screen reads rows.
                                                    JSONArray array = object.optJSONArray("list");
                                                    if (array == null){
                                                        Prompt.show("您没有司机");
                                                        xListView.setPullLoadEnable(false);
                                                    }else{
                                                        int count = array.length();
                                                        if (count == 0) {
                                                            Prompt.show("您没有司机");
                                                            xListView.setPullLoadEnable(false);
                                                        } else {
                                                            // Fewer than 20 rows marks the end, overriding the
                                                            // load-more choice isNext just made.
                                                            if (count < pageSize) {
                                                                xListView.setPullLoadEnable(false);
                                                            }
                                                            if (page == 1) {
                                                                data.clear();
                                                            }

                                                            for (int i = 0; i < count; i++) {
                                                                Log.i("setView", array.get(i).toString());
                                                                data.add(array.optJSONObject(i));
                                                            }
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }else{
                                                // A non-zero or missing errcode shows the server
                                                // message; if message is absent, get throws and the
                                                // empty catch drops the response without a prompt.
                                                Prompt.show(jsonObject.get("message").toString());
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    @Override
                                    public void onError(Response<Object> response) {
                                        // Stops the spinners on failure; page is not touched, so
                                        // another load-more asks for the same page.
                                        onLoad();
                                        super.onError(response);
                                        Prompt.show("网络错误！");
                                    }

                                });

    }


    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        // Taps on rows are handled by onItemClick in this activity.
        xListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one greater than the index in data: tapping position 1 reads data index 0.
        // optString yields an empty userId if the row lacks one.
        String userId = data.get(position-1).optString("userId");
        Intent intent = new Intent(this, DriverInfoActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        data.clear();
        // Page 1 is requested again; data was emptied just above, so the response fills the list
        // from scratch.
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // Uses the page value isNext advanced after the last successful response.
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private void isNext(int totalPage) {
        // With page 2 of 2 it disables load-more and leaves page unchanged; with page 1 of 2 it
        // moves to 2.
        if (page < totalPage) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }

    }

    private HashMap getRequestParams(){
        HashMap params = new HashMap();
        // The token is re-read from stored preferences on every call.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum",page);
        params.put("pageSize",pageSize);
        return params;
    }

}
