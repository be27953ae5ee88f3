/*
 * Shows a pageable, searchable list of drivers that can be assigned, fetched by POST from the
 * track team driver list endpoint. The first load in onCreate, pull-to-refresh, the search button
 * and the clear button all request page 1, while load-more requests the page that isNext moved to
 * after the previous response. getRequestParams builds the JSON body from page, pageSize, the
 * stored token and the search text. Each successful response lets isNext decide whether load-more
 * stays on, then puts its rows into the data list and notifies MyDesignateDriverAdapter, which
 * also receives the intent's trackId and from extras.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyDesignateDriverAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.KeyBoardUtil;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.widget.ClearEditText;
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
 * 指派司机界面
 */

public class MyDesignateDriverActivity extends BaseActivity implements XListView.IXListViewListener {
    private RelativeLayout query_layout;
    private XListView xListView;
    private MyDesignateDriverAdapter mAdapter;
    private ClearEditText query_num;
    private TextView search_btn;
    /**
     * Rows from every loaded page, handed to the adapter in onCreate; the callback adds to this
     * list and then calls notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Next page number to request, starting at 1; isNext raises it by one after a response while
     * more pages remain, and refresh, search and clear set it back to 1.
     */
    private int page = 1;
    /**
     * Rows asked for per request; also the divisor for the page count and the threshold below
     * which a response counts as the last page.
     */
    private int pageSize = 20;
    /**
     * Read from the launching intent and passed to the adapter; nothing else in this class uses
     * it.
     */
    private String trackId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("指派司机");
        // The request is asynchronous, so mAdapter is assigned below before the callback uses it;
        // xListView, however, must already be bound by initView when this runs.
        getData();
        trackId = getIntent().getStringExtra("trackId");
        String from = getIntent().getStringExtra("from");
        // getStringExtra returns null for either extra if the launching intent did not set it, and
        // that null is what the adapter receives.
        mAdapter = new MyDesignateDriverAdapter(this, data,trackId,from);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_driver;
    }


    /**
     * 获取指派司机列表数据
     */
    private void getData() {
        // getRequestParams reads page and the search box at call time, so the request carries whatever
        // page isNext last left.
        HashMap params = getRequestParams();
        // Snapshot of the page this request asks for, kept because page can change before the
        // response arrives.
        final int requestPage = page;
        PostRequest<Object> request = OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/trunkCenter/transport/track/team/driver/list")
                .upJson(new JSONObject(params));
        request.execute(new JsonCallback<Object>() {
                                    @Override
                                    public void onSuccess(Response<Object> response) {
                                        // Stops the refresh and load-more indicators first, so
                                        // they end even if the parsing below throws.
                                        onLoad();
                                        Gson gson = new Gson();

                                        try {
                                            // The body arrives as an untyped Object; Gson
                                            // serialises it back to JSON text so org.json can walk
                                            // it.
                                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                            // An errcode other than 0, or none at all (defaulting
                                            // to -1), takes the else branch that shows the
                                            // server's message.
                                            if (jsonObject.optInt("errcode",-1) == 0){
                                                JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                                if (object == null){
                                                    Prompt.show("您没有司机");
                                                    xListView.setPullLoadEnable(false);
                                                }else{
                                                    int total = object.optInt("total");
                                                    // Locale.US fixes the decimal separator as a dot, so
                                                    // Double.valueOf can parse the formatted string
                                                    // whatever the device locale.
                                                    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                                    // Example: total 45 with pageSize 20 gives 2.25,
                                                    // formatted as "2.25" and rounded up to 3 pages;
                                                    // total 40 gives exactly 2, and total 0 gives 0.
                                                    int totalPage = (int) Math.ceil(Double.valueOf(df.format(total / (float)pageSize)));
                                                    // Called before rows are added, so page may already
                                                    // be incremented here; the clear below checks the
                                                    // page this request asked for.
                                                    page = requestPage;
                                                    // With requestPage 1 and totalPage 3, page becomes 2
                                                    // and load-more is enabled; on the last page page
                                                    // stays put and load-more is switched off.
                                                    isNext(totalPage);
                                                    JSONArray array = object.optJSONArray("rows");
                                                    if (array == null){
                                                        Prompt.show("您没有司机");
                                                        xListView.setPullLoadEnable(false);
                                                    }else{
                                                        int count = array.length();
                                                        if (count == 0) {
                                                            Prompt.show("您没有司机");
                                                            xListView.setPullLoadEnable(false);
                                                        } else {
                                                            // A short page means nothing follows, so load-more
                                                            // is turned off even if isNext just enabled it.
                                                            if (count < pageSize) {
                                                                xListView.setPullLoadEnable(false);
                                                            }
                                                            // Only a first-page response replaces the list;
                                                            // later pages are appended after the rows already
                                                            // shown.
                                                            if (requestPage == 1) {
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
                                                // get throws if the response has no message; the
                                                // catch below only prints the trace, so no prompt
                                                // appears.
                                                Prompt.show(jsonObject.get("message").toString());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError(Response<Object> response) {
                                        // Indicators are stopped on failure too; page is left
                                        // unchanged, so the next load-more asks for the same page
                                        // again.
                                        onLoad();
                                        super.onError(response);
                                        Prompt.show("网络错误！");
                                    }

                                });

    }


    @Override
    protected void initView() {
        query_layout = (RelativeLayout) findViewById(R.id.query_layout);
        // Shown explicitly here; MyDriverActivity uses the same activity_my_driver layout and
        // never touches query_layout.
        query_layout.setVisibility(View.VISIBLE);
        xListView = (XListView) findViewById(R.id.xListView);
        query_num = (ClearEditText) findViewById(R.id.query_num);
        search_btn = (TextView) findViewById(R.id.search_btn);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off and is only turned on by isNext once a response reports more pages.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

        // After the box is cleared, reloads page 1 with the now-empty search text, which
        // getRequestParams sends as the filter.
        query_num.setOnClear(new ClearEditText.ClearCallback() {
            @Override
            public void clear() {
                mAdapter.clear();
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
            }
        });


        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A space anywhere in the text is rejected before any request, and an empty box
                // only shows the hint, so a search needs at least one non-space character.
                if (query_num.getText().toString().indexOf(" ")>-1) {
                    Prompt.show("不能输入空格");
                } else if (!TextUtils.isEmpty(query_num.getText().toString())) {
                    // Going back to page 1 makes the filtered result replace the current list
                    // rather than extend it.
                    mAdapter.clear();
                    page = 1;
                    getData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    Prompt.show("请输入司机姓名/手机号");
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Emptying data here clears the screen at once; the page-1 response then fills it again.
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private void isNext(int totalPage) {
        // When this runs, page is the page just loaded; moving it on makes the next getData ask
        // for the following page.
        if (page < totalPage) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }

    }

    @Override
    protected void onResume() {
        // Hides the soft keyboard for the search box each time the screen comes back to the
        // foreground.
        KeyBoardUtil.getInstance().closeKeyBoard(this, query_num);
        super.onResume();
    }


    private HashMap getRequestParams(){
        HashMap params = new HashMap();
        // The token is read from the stored myToken value on every request, so a changed token
        // applies from the next page on.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum",page);
        params.put("pageSize",pageSize);
        // An empty box sends an empty string here rather than leaving the field out of the body.
        params.put("driverNameOrDriverPhone",query_num.getText().toString());
        return params;
    }

}
