package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyOrderFragmentAdapter;
import com.daltedor.huosuda_server.bean.Order;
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
 * 搜索运单
 */

public class SearchOrderActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private XListView xListView;
    private static final String TAG = "OrderFragment";
    /**
     * Backing list shared with mAdapter; it is cleared and filled in place and the adapter
     * notified, never reassigned.
     */
    private List<Order> data = new ArrayList<>();
    private MyOrderFragmentAdapter mAdapter;
    /**
     * Page number sent with the next request; set to 1 by a new search or refresh and advanced by
     * isNext when more pages remain.
     */
    private int page = 1;
    /**
     * Rows per page; also the threshold below which a response is treated as the last page.
     */
    private int pageSize = 20;
    private TextView text2;
    private ClearEditText query_num;
    private TextView search_btn;
    private ImageView back_image;
    private View no_data;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("搜索");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_order;
    }

    @Override
    protected void initView() {
        // Shown before a search or refresh and dismissed in both response callbacks.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        back_image = (ImageView) findViewById(R.id.back_image);
        no_data = findViewById(R.id.no_data);
        text2 = (TextView) findViewById(R.id.text2);
        query_num = (ClearEditText) findViewById(R.id.query_num);
        search_btn = (TextView) findViewById(R.id.search_btn);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows more pages exist.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

        xListView.setOnItemClickListener(this);
        search_btn.setOnClickListener(this);
        back_image.setOnClickListener(this);
        query_num.setOnClear(new ClearEditText.ClearCallback() {
            @Override
            public void clear() {

            }
        });
        mAdapter = new MyOrderFragmentAdapter(this, this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                onBackPressed();
                break;
            case R.id.search_btn:
                // A space anywhere in the query is rejected before the empty check, so a query of
                // only spaces gets the space prompt.
                if (query_num.getText().toString().indexOf(" ") > -1) {
                    Prompt.show("不能输入空格");
                } else if (TextUtils.isEmpty(query_num.getText().toString())) {
                    Prompt.show("请输入出车单号/线路名称");
                } else {
                    KeyBoardUtil.getInstance().closeKeyBoard(this, search_btn);
                    dialog.show();
                    clickLoadData();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the slide pair.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Starts a new search: empties both the list and the adapter and resets page to 1 before the
     * request, so results replace rather than append.
     */
    private void clickLoadData() {
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();
    }

    private void getData() {
        String url;
        url = "https://www.delivery-app.example/driverv1/trunkCenter/transport/track/get";

        // The params capture page at this moment; requestPage keeps that value for the callback,
        // since page can change before the reply is handled.
        HashMap params = getParams_2();
        final int requestPage = page;
        JSONObject paramsJson = new JSONObject(params);
        PostRequest post = OkGo.post(url).upJson(paramsJson);
        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                onLoad();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONObject result = new JSONObject(jsonObject.get("result").toString());
                        int total = result.optInt("total");
                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数
                        // Worked example: total 45 gives 45/20 = 2.25, formatted "2.25", ceil to 3
                        // pages; total 40 gives 2.00 and 2 pages; total 0 gives 0 pages.
                        int totalPage = (int) Math.ceil(Double.valueOf(df.format((float) total / pageSize)));//返回的是String类型
                        Log.i(TAG, "totalPage: " + totalPage);
                        // isNext bumps page before the rows are read, so the clear below checks
                        // the page this request asked for.
                        page = requestPage;
                        // With requestPage 1 and totalPage 3, page becomes 2 and load-more is
                        // enabled; on the last page page stays put and load-more is turned off.
                        isNext(totalPage);
                        JSONArray jsonArray = result.optJSONArray("rows");
                        if (jsonArray == null) {
                            noDataView();
                        } else {
                            int length = jsonArray.length();
                            if (length == 0) {
                                noDataView();
                            } else {
                                no_data.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                                // A short page also disables load-more even when isNext enabled
                                // it, e.g. 12 rows on page 1 of a reported 3.
                                if (length < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                // Clearing only on page 1 lets load-more append.
                                if (requestPage == 1) {
                                    data.clear();
                                }
                                for (int i = 0; i < length; i++) {
                                    Log.i("setView", jsonArray.get(i).toString());
                                    data.add(gson.fromJson(jsonArray.get(i).toString(), Order.class));
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-zero errcode leaves the current list untouched and shows the
                        // server message.
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                    Log.i(TAG, "exception: " + e.getMessage());
                    // Matched by exception text: org.json reports a missing result key with this
                    // message, and that case gets the same empty view as noDataView.
                    if ("No value for result".equals(e.getMessage())) {
                        xListView.setPullLoadEnable(false);
                        xListView.setVisibility(View.GONE);
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        no_data.setVisibility(View.VISIBLE);
                        text2.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<Object> response) {
                onLoad();
                super.onError(response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Errors only prompt; the list keeps whatever it showed before.
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * Shared empty state: hides the list, empties data and shows the no-data views; load-more is
     * turned off so no further pages are requested.
     */
    private void noDataView() {
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();
        no_data.setVisibility(View.VISIBLE);
        text2.setVisibility(View.VISIBLE);
    }

    /**
     * 是否有下一页
     */

    private void isNext(int totalPage) {
        Log.i(TAG, "isNext: " + page + "----" + totalPage);
        if (page < totalPage) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    private HashMap getParams_2() {
        HashMap params = new HashMap();

        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        // Status and both delivery times are sent as empty strings; the query text goes in
        // trackIdOrTraceName.
        params.put("status", "");
        params.put("deliveryStartTime", "");
        params.put("deliveryEndTime", "");
        params.put("trackIdOrTraceName", query_num.getText().toString());
        // Side effect: writes an empty orderFragmentStatus into the shared preferences each time
        // params are built.
        SharedPreferences.getInstance().setString("orderFragmentStatus", "");
        return params;
    }

    @Override
    public void onRefresh() {
        // Same reset as clickLoadData, plus the progress dialog and a new refresh time on the
        // list.
        dialog.show();
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the toolbar back arrow on each resume; back_image handles leaving instead.
        getToolbar().setNavigationIcon(null);
    }

    @Override
    public void onLoadMore() {
        // Uses page as isNext left it, so this fetches the next page and the callback appends
        // because requestPage is above 1.
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, OrderInfoActivity.class);
        // The position is shifted down by one before indexing data, so position 1 maps to the
        // first order.
        intent.putExtra("order", data.get(i - 1).getTrackId());
        startActivity(intent);
    }
}
