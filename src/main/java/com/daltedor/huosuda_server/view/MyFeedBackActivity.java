/*
 * Shows the user's submitted feedback as a pull-to-refresh list loaded 20 rows at a time from the
 * feedback_list endpoint. getData builds the token and paging body itself, and its callback
 * computes the page count, advances page and toggles load-more inline, then adds the rows array to
 * data and notifies MyFeedBackAdapter. Refresh empties the list and restarts at page 1; load-more
 * requests whatever page the last response moved to.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyFeedBackAdapter;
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
 * 我的反馈
 */

public class MyFeedBackActivity extends BaseActivity implements XListView.IXListViewListener {
    private MyFeedBackAdapter mAdapter;
    private XListView xListView;
    /**
     * Next page to request: starts at 1, advanced in getData's callback while pages remain, and
     * reset to 1 by onRefresh.
     */
    private int page = 1;
    private int pageSize = 20;
    private List<JSONObject> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("我的反馈");
        getData();
        mAdapter = new MyFeedBackAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_feed_back;
    }

    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onRefresh() {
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

    private void getData() {
        // The body holds only the stored token and the two paging fields; this list takes no
        // filter.
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum",page);
        params.put("pageSize",pageSize);
        JSONObject paramsJson = new JSONObject(params);
        PostRequest<Object> request = OkGo.<Object>post("https://www.cargo-dispatch.example/driverv1/serviceCenter/customer_service/feedback_list")
                .upJson(paramsJson);
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                onLoad();
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode",-1) == 0){
                        // optString gives an empty string when result is absent, which is reported
                        // as no data instead of being parsed.
                        if (jsonObject.optString("result").equals("")){
                            Prompt.show("没有数据");
                        }else{
                            JSONObject object = new JSONObject(jsonObject.get("result").toString());
                            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                            // getInt throws if total is missing, and the empty catch then drops
                            // the response with no prompt. Example: total 25 over 20 gives 1.25,
                            // so 2 pages.
                            int totalPage =  (int) Math.ceil(Double.valueOf(df.format(object.getInt("total") / (float)pageSize)));
                            // With page 1 of 2 this moves page to 2 and enables load-more; on the
                            // last page it only disables load-more.
                            if (page < totalPage) {
                                page++;
                                xListView.setPullLoadEnable(true);
                            } else {
                                xListView.setPullLoadEnable(false);
                            }
                            // getJSONArray throws when rows is missing, which ends the callback in
                            // the silent catch.
                            JSONArray array = object.getJSONArray("rows");
                            int count =array.length();
                            if (count == 0) {
                                Prompt.show("没有数据");
                            } else {
                                // A page shorter than 20 rows closes load-more even if more pages
                                // were computed above.
                                if (count < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                if (page == 1) {
                                    data.clear();
                                }
                                for (int i = 0; i < count; i++) {
                                    data.add(array.optJSONObject(i));
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                }

            }
            @Override
            public void onError(Response<Object> response) {
                // The spinners stop on failure and page stays as it was, so the next load-more
                // asks for it again.
                onLoad();
                super.onError(response);
                Prompt.show("网络错误！");
            }

        });
    }
}
