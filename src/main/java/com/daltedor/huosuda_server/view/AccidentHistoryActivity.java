/*
 * Shows the driver's claim records as a paged list in an XListView. getData posts the stored
 * token, the current page and the page size as JSON. On success it adds the returned entries to
 * the data list that the adapter displays. isNext moves page forward after each successful
 * response, so a load-more request asks for the next page, and a refresh sets page back to 1.
 * Tapping a row opens AccidentInfoActivity with that entry's id. The static field exposes the live
 * instance so the detail screen can finish it.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.AccidentHistoryAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理赔历史记录
 */
public class AccidentHistoryActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Assigned in onCreate. AccidentInfoActivity calls finish on it when it starts the resubmit
     * screen.
     */
    public static AccidentHistoryActivity accidentHistoryActivity;

    private ImageView image;
    private TextView text1, text2;
    private View no_data;
    private XListView xListView;
    private AccidentHistoryAdapter mAdapter;

    /**
     * The same list object is given to the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();

    /**
     * The page number sent with the next request. isNext increments it, and clickLoadData sets it
     * back to 1.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accident_history;
    }

    @Override
    protected void initView() {
        no_data = findViewById(R.id.no_data);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        image = (ImageView) findViewById(R.id.image);

        xListView = (XListView) findViewById(R.id.xListView);

        xListView.setPullRefreshEnable(true);
        // Load-more starts disabled. isNext enables it only when the reported total implies
        // another page.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AccidentHistoryActivity.this, AccidentInfoActivity.class);
                // The list's positions are one ahead of the data indexes, so the row at position 1
                // reads data index 0.
                intent.putExtra("id", data.get(position - 1).optString("id"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("理赔记录");

        accidentHistoryActivity = this;

        // getData only sends the request. mAdapter is assigned on the next lines and is used when
        // the response is handled.
        getData();
        mAdapter = new AccidentHistoryAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    private void getData() {
        HashMap hashMap = getRequestParams();
        OkGo.<Object>post("https://api.example/driverv1/insurance/accident/driver/list")
                .upJson(new JSONObject(hashMap))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        // The refresh and load-more indicators stop before parsing, so they stop
                        // even if parsing later fails.
                        onLoad();
                        AccidentHistoryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                try {
                                    // The Gson-deserialised body is turned back into JSON text and
                                    // parsed as an org.json object so the opt* accessors can be
                                    // used.
                                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                    // A missing errcode defaults to -1 and is handled like any
                                    // non-zero code: the server's message is shown.
                                    if (jsonObject.optInt("errcode", -1) == 0) {
                                        JSONObject result = new JSONObject(jsonObject.get("result").toString());
                                        int total = result.optInt("total", 0);
                                        // No records at all shows the empty view. The early return
                                        // skips the notify at the end, but noDataView notifies the
                                        // adapter itself.
                                        if (total == 0) {
                                            noDataView();
                                            return;
                                        }
                                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                        // The page count is total divided by pageSize, formatted
                                        // to two decimals with US symbols so Double.valueOf can
                                        // parse the dot, then rounded up. For example, 45 / 20
                                        // gives "2.25", which becomes 3 pages; 40 / 20 gives
                                        // "2.00", which stays 2.
                                        int page_total = (int) Math.ceil(Double.valueOf(df.format(total / (float) pageSize)));
                                        // Runs before the list is checked, so page advances even
                                        // when the list that follows turns out to be empty.
                                        isNext(page_total);
                                        JSONArray jsonArray = result.optJSONArray("list");
                                        if (jsonArray == null) {
                                            noDataView();
                                            return;
                                        }
                                        int pageCount = jsonArray.length();
                                        if (pageCount == 0) {
                                            noDataView();
                                            return;
                                        }
                                        no_data.setVisibility(View.GONE);
                                        text2.setVisibility(View.GONE);
                                        xListView.setVisibility(View.VISIBLE);
                                        // A page with fewer than 20 entries is treated as the last
                                        // one, which turns off the load-more that isNext may have
                                        // just enabled.
                                        if (pageCount < pageSize) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        // Existing entries are kept and the new ones appended
                                        // unless page is 1 at this point.
                                        if (page == 1) {
                                            data.clear();
                                        }
                                        for (int i = 0; i < pageCount; i++) {
                                            Log.i("setView", jsonArray.get(i).toString());
                                            data.add(jsonArray.optJSONObject(i));
                                        }
                                    } else {
                                        Prompt.show(jsonObject.get("message").toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    noDataView();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        onLoad();
                        super.onError(response);
                        xListView.setPullLoadEnable(false);
                        Prompt.show("网络错误！");
                    }
                });
    }

    /**
     * Clears the shown data and swaps the hidden list for the placeholder image and text.
     */
    private void noDataView() {
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();
        image.setImageResource(R.drawable.task_double);
        text1.setText("没有记录哦~");
        text2.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
    }

    //判断还有没有下一页
    private void isNext(int page_total) {
        // For example, with page 1 of 3, page becomes 2 and load-more is enabled. With page 3 of
        // 3, page stays and load-more is disabled.
        if (page < page_total) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    //请求参数
    private HashMap getRequestParams() {
        // The raw map becomes the JSON request body. The token is read from preferences under
        // "myToken".
        HashMap hashMap = new HashMap();
        hashMap.put("token", SharedPreferences.getInstance().getString("myToken"));
        hashMap.put("pageNum", page);
        hashMap.put("pageSize", pageSize);

        return hashMap;
    }

    //点击加载数据
    private void clickLoadData() {
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        data.clear();
        clickLoadData();
        onLoad();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        getData();
        mAdapter.notifyDataSetChanged();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
}
