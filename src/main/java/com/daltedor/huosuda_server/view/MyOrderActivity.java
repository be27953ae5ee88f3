/*
 * Shows a paged list of orders fetched as JSON from a remote endpoint, with a search by order
 * number or line name and a one-day date filter. Each reload path resets page to 1 and calls
 * getData, which posts the current filters and page number. These paths are create, resume with
 * the "backFrom" flag, pull-to-refresh, search, clearing the box and picking a date. The response
 * callback sets the next page to request, turns pull-to-load on or off, and appends parsed Order
 * rows to data before notifying mAdapter, or it switches to the empty views. Load-more repeats
 * getData with the page that the previous response left behind.
 */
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
import com.daltedor.huosuda_server.adapter.MyOrderAdapter;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.KeyBoardUtil;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.widget.ClearEditText;
import com.daltedor.huosuda_server.widget.CustomDatePicker;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private MyOrderAdapter mAdapter;
    private List<Order> data = new ArrayList<>();
    private XListView xListView;
    private static final String TAG = "MyOrderActivity";
    /**
     * Next page number to request. getRequestParams sends it as pageNum, and isNext advances it by
     * one after each response that reports more pages.
     */
    private int page = 1;
    private int pageSize = 20;
    private View no_data;
    private CustomProgressDialog dialog;
    private TextView text2;
    private TextView search_btn;
    private ClearEditText query_num;
    private ImageView calender;
    private CustomDatePicker customDatePicker;
    /**
     * Date sent as both the start and end delivery time. Only the date picker sets it.
     */
    private String dataString = "";
    /**
     * Date the picker opens at: today from initDateView, then the last picked date.
     */
    private String dataViewString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("我的订单");
        // The fetch is asynchronous; the adapter created next over data shows the rows once the
        // callback adds them.
        getData();
        mAdapter = new MyOrderAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyBoardUtil.getInstance().closeKeyBoard(this, query_num);
        // The reload runs only when the "backFrom" key holds this activity's name. The key is
        // removed afterwards, so a later resume does not reload unless the key is set again.
        if (SharedPreferences.getInstance().getString("backFrom").equals("MyOrderActivity")) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            if (data != null) {
                data.clear();
            }
            page = 1;
            getData();
            mAdapter = new MyOrderAdapter(this, data);
            xListView.setAdapter(mAdapter);
            onLoad();
            SharedPreferences.getInstance().removeKey("backFrom");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        no_data = findViewById(R.id.no_data);
        text2 = findViewById(R.id.text2);
        search_btn = findViewById(R.id.search_btn);
        query_num = findViewById(R.id.query_num);
        xListView = findViewById(R.id.xListView);
        calender = findViewById(R.id.calender);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(this);
        search_btn.setOnClickListener(this);
        calender.setOnClickListener(this);
        dialog.show();
        // Clearing the search box refetches from page 1 with whatever text the box then holds.
        query_num.setOnClear(new ClearEditText.ClearCallback() {
            @Override
            public void clear() {
                mAdapter.clear();
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
            }
        });
        initDateView();
    }

    private void initDateView() {
        // Only the view date is set here; dataString keeps its initial value until the user picks
        // a date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dataViewString = simpleDateFormat.format(new Date());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // A space anywhere in the query is rejected before the emptiness check, so a query
                // of only spaces gets the space prompt, not the empty prompt.
                if (query_num.getText().toString().indexOf(" ") > -1) {
                    Prompt.show("不能输入空格");
                    return;
                }
                if (!TextUtils.isEmpty(query_num.getText().toString())) {
                    mAdapter.clear();
                    page = 1;
                    getData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    Prompt.show("请输入出车单号/线路名称");
                }
                break;
            case R.id.calender:
                showSeleteDate(dataViewString);
                break;
        }
    }

    /**
     * Posts the request for the current page. The outcome is applied only in the callbacks, so
     * callers see no change to data until the response arrives.
     */
    private void getData() {
        HashMap params = getRequestParams();
        // Captures the page this call asks for, so the callback can tell a first-page response,
        // which replaces the list, from a later page, which appends.
        final int requestPage = page;
        OkGo.<Object>post("https://www.orders.example/driverv1/trunkCenter/transport/track/get").upJson((new JSONObject(params))).execute(new JsonCallback<Object>() {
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
                        JSONObject object = new JSONObject(jsonObject.get("result").toString());
                        int total = object.optInt("total");
                        // US symbols force a dot as the decimal separator, so the formatted string
                        // parses with Double.valueOf under any device locale.
                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数，不足的补0

                        // Divides total by pageSize, rounds to two decimals and takes the ceiling.
                        // Total 45 gives 2.25 and 3 pages, total 40 gives 2.00 and 2 pages, and
                        // total 0 gives 0 pages.
                        int totalPage = (int) (Math.ceil(Double.valueOf(df.format((float) total / pageSize))));//返回的是String类型
                        Log.i(TAG, "totalPage: "+totalPage);

                        // This runs before the rows are read, so page already points at the next
                        // request; the clear below checks the page this request asked for.
                        page = requestPage;
                        // With requestPage 1 and 3 pages, page becomes 2 and load-more is enabled.
                        // On the last page, page stays put and load-more is turned off.
                        isNext(Integer.valueOf(totalPage));
                        JSONArray array = object.optJSONArray("rows");
                        // A missing or empty rows array clears the whole list and shows the
                        // no-data views, even for a later page.
                        if (array == null) {
                            noDataView();
                            return;
                        }
                        int count = array.length();
                        if (count == 0) {
                            noDataView();
                        } else {
                            no_data.setVisibility(View.GONE);
                            text2.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                            // A page shorter than pageSize turns load-more off even if isNext
                            // enabled it.
                            if (count < pageSize) {
                                xListView.setPullLoadEnable(false);
                            }
                            // Only a first-page response replaces the list; later pages append
                            // after the rows already shown.
                            if (requestPage == 1) {
                                data.clear();
                            }
                            for (int i = 0; i < count; i++) {
                                Log.i("setView", array.get(i).toString());
                                data.add(gson.fromJson(array.get(i).toString(), Order.class));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                    Log.i(TAG, "exception: "+e.getMessage());

                    // This is the org.json message for an absent "result" key, which is treated as
                    // an empty result. Any other failure is only logged and leaves the list as it
                    // was.
                    if ("No value for result".equals(e.getMessage())){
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
                // Stops the refresh and load-more indicators and hides the dialog, leaving data
                // and page unchanged.
                onLoad();
                super.onError(response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * Used for both a null rows array and an empty one; it also disables load-more so an empty
     * list cannot trigger further pages.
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
     * Takes the total page count. When the page just requested is below it, it advances page so
     * the next load-more fetches the following page.
     */
    private void isNext(int total) {
        Log.i(TAG, "isNext: "+page+"----"+total);
        if(page < total){
            page = page+1;
            xListView.setPullLoadEnable(true);
        }else {
            xListView.setPullLoadEnable(false);
        }
    }

    private HashMap getRequestParams() {
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        // The same date is sent as start and end, which limits the query to one day once a date is
        // chosen.
        params.put("deliveryStartTime", dataString);
        params.put("deliveryEndTime", dataString);
        // The search text is sent on every request, including refresh and load-more, so paging
        // stays within the current search.
        params.put("trackIdOrTraceName", query_num.getText().toString());
        return params;
    }

    @Override
    public void onRefresh() {
        // The dialog is hidden by whichever callback answers this request.
        dialog.show();
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        // getData returns before the response, so the header indicator stops right away; the
        // callback calls onLoad again when the response lands.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // No reset here: page already holds the next page set by the last successful response, so
        // a repeat after a failed request asks for the same page again.
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, OrderInfoActivity.class);
        // Positions are shifted by one before indexing data, so position 1 opens the first order.
        // Its trackId is passed to OrderInfoActivity under "order".
        intent.putExtra("order", data.get(position - 1).getTrackId());
        startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
// 选择日期
///////////////////////////////////////////////////////////////////////////
    private void showSeleteDate(String startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        // The picker's bounds run from 1998 to 2300. Picking a date resets to page 1 and refetches
        // with the new filter.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mAdapter.clear();

                // The picker returns date and time separated by a space. Only the part before the
                // first space is kept, both for the filter and for the picker's next start date.
                dataString = time.split(" ")[0];
                dataViewString = time.split(" ")[0];
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
            }
        }, "1998-01-01 00:00","2300-01-01 00:00" );
// 只选择日期，不显示时分
        customDatePicker.showSpecificTime(false);
// 不允许循环滚动
        customDatePicker.setIsLoop(false);
// 显示时间选择器
        customDatePicker.show(startTime);
    }

}
