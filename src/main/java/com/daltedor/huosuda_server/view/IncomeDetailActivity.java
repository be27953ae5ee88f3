/*
 * Shows a driver's paged list of income records fetched from the finance endpoint, with
 * pull-to-refresh and pull-to-load-more on an XListView. getData posts the stored token with the
 * current page and pageSize. Its callback turns each returned row into a HashMap and appends it to
 * the shared data list, which InComeListDetailAdapter renders. The page counter is advanced inside
 * the callback, so each load-more request asks for the next page; onRefresh resets it to 1 and
 * clears the list first. Tapping a row of one of two charge types passes that row's map values as
 * string extras to IncomeInfoActivity.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.InComeListDetailAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    private InComeListDetailAdapter mAdapter;
    private View no_data;


    private TextView text1;
    private ImageView image;
    private XListView xListView;

    /**
     * 1-based page number sent as pageNum. The response callback advances it only while more pages
     * remain, and onRefresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Shared backing list: the adapter is built on this same instance, so changing it and calling
     * notifyDataSetChanged updates the screen. Each map holds the keys written in getData's
     * callback.
     */
    private List<HashMap<String, Object>> data = new ArrayList<>();

    private Gson gson;
    private CustomProgressDialog dialog;

    /**
     * Minimum gap in milliseconds between accepted load-more requests; a pull within 4000 ms of
     * the last accepted one only resets the footer.
     */
    private static final int FAST_CLICK_DELAY_TIME = 4 * 1000;  // 快速点击间隔
    private long lastClickTime = 0;  // 上次点击的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("收入明细");
        // The request is sent before mAdapter is assigned. Its callback touches mAdapter only when
        // the response arrives, after the assignment below.
        getData();
        mAdapter = new InComeListDetailAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_detail;
    }

    @Override
    protected void initView() {
        // Shown at start-up and again on each refresh; both request callbacks dismiss it.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        dialog.show();
        no_data = findViewById(R.id.no_data);
        text1 = (TextView) findViewById(R.id.text1);
        image = (ImageView) findViewById(R.id.image);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that further pages exist.
        xListView.setPullLoadEnable(false);
        // 设置监听器
        xListView.setXListViewListener(this);
        // 设置刷新时间
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of indices into data, hence position - 1. Every key
                // read here is filled by getData through optString, so a missing field arrives as
                // an empty string and toString() has a value to work on.
                String type = data.get(position - 1).get("type").toString();
                // Only these two charge types open the detail screen; taps on any other row do
                // nothing.
                if (type.equals("基础运费") || type.equals("司机红包")) {
                    Intent intent = new Intent(IncomeDetailActivity.this, IncomeInfoActivity.class);
                    intent.putExtra("trackId", data.get(position - 1).get("id").toString());
                    intent.putExtra("arrivalTime", data.get(position - 1).get("time").toString());
                    intent.putExtra("type", data.get(position - 1).get("type").toString());
                    intent.putExtra("account", data.get(position - 1).get("price").toString());
                    intent.putExtra("customerName", data.get(position - 1).get("company").toString());
                    intent.putExtra("isAdjust", data.get(position - 1).get("price_status").toString());
                    intent.putExtra("deliveryLine", data.get(position - 1).get("deliveryLine").toString());
                    intent.putExtra("driverAdjustReason", data.get(position - 1).get("driverAdjustReason").toString());
                    intent.putExtra("driverName", data.get(position - 1).get("driverName").toString());
                    intent.putExtra("driverPhone", data.get(position - 1).get("phone").toString());
                    intent.putExtra("insurancePrice", data.get(position - 1).get("insurancePrice").toString());
                    intent.putExtra("optAfterPrice", data.get(position - 1).get("optAfterPrice").toString());
                    startActivity(intent);
                }

            }
        });


    }

    @Override
    public void onRefresh() {
        dialog.show();
        mAdapter.clear();
        // Both the adapter and the shared list are emptied so old rows disappear before page 1 is
        // fetched again.
        data.clear();
        page = 1;
        getData();
        // onLoad runs right after the request is queued, so the refresh header closes without
        // waiting for the response; the progress dialog covers the wait.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // 判断是否快速重复点击
        long currentClickTime = System.currentTimeMillis();
        // Example: pulls at 10000 ms and 12500 ms differ by 2500, which is below 4000, so the
        // second pull only stops the footer and lastClickTime stays at 10000.
        if (currentClickTime - lastClickTime < FAST_CLICK_DELAY_TIME) { // 是 快速点击
            onLoad();
        } else {  // 不是 快速点击 执行方法
            lastClickTime = System.currentTimeMillis();
            getData();
            onLoad();
        }
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();

    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // The token is read from preferences each time; page and pageSize are read when the
        // request is built, so they reflect the counter as advanced by the previous response.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        JSONObject jsonObject = new JSONObject(params);

        PostRequest<Object> objectPostRequest = OkGo.<Object>post("https://api.freight-driver.example/driverv1/finance/query/driver_app/income_detail")
                .upJson(jsonObject);

        objectPostRequest.execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    gson = new Gson();
                    // The body is serialized back to JSON with Gson so it can be navigated with
                    // org.json.
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));

                    if (jsonObject.optInt("errcode", -1) == 0) {

                        // optString returns an empty string when result is absent, and that case
                        // is handled like an empty list.
                        if (jsonObject.optString("result").equals("")) {
                            noData();
                        } else {
                            JSONObject result = new JSONObject(jsonObject.get("result").toString());
                            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                            // Page count is total divided by pageSize, rounded to two decimals,
                            // then rounded up. Example: total 45 gives 2.25, so 3 pages; at page 1
                            // the counter moves to 2 and load-more is enabled. Total 15 gives
                            // 0.75, so 1 page, and load-more is turned off.
                            int total = (int) Math.ceil(Double.valueOf(df.format(result.getInt("total") / (float) pageSize)));
                            if (page < total) {
                                page++;
                                xListView.setPullLoadEnable(true);
                            } else {
                                xListView.setPullLoadEnable(false);
                            }

                            JSONArray rows = result.getJSONArray("rows");
                            int length = rows.length();
                            if (length == 0) {
                                noData();
                            } else {
                                no_data.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                                // A short page also turns load-more off, even when the page count
                                // above allowed another request.
                                if (length < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                // The page counter has already been advanced above when more pages
                                // exist. This clear therefore runs only when it stayed at 1: total
                                // 15 at page 1 clears, while total 45 at page 1 reaches here with
                                // page 2 and simply appends.
                                if (page == 1) {
                                    data.clear();
                                }
                                for (int i = 0; i < length; i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    JSONObject jsonObjectitem = new JSONObject(rows.get(i).toString());
                                    String id = jsonObjectitem.optString("trackId");
                                    // arrivalTime defaults to 0 when it is missing, before it is
                                    // formatted.
                                    String time = DateUtils.getInstance().getDateToStringsMmSs(jsonObjectitem.optLong("arrivalTime"));
                                    String type = jsonObjectitem.optString("chargeType");
                                    String paysorts = jsonObjectitem.optString("account");
                                    String customerName = jsonObjectitem.optString("customerName");
                                    String isAdjust = jsonObjectitem.optString("isAdjust");
                                    String deliveryLine = jsonObjectitem.optString("deliveryLine");
                                    String driverAdjustReason = jsonObjectitem.optString("driverAdjustReason");
                                    String insurancePrice = jsonObjectitem.optString("insurancePrice", "");
                                    String optAfterPrice = jsonObjectitem.optString("optAfterPrice", "");
                                    map.put("id", id);
                                    map.put("time", time);
                                    map.put("type", type);
                                    // Map keys differ from the JSON names: account is stored as
                                    // price, customerName as company and isAdjust as price_status.
                                    // The click handler reads these map keys.
                                    map.put("price", paysorts);
                                    map.put("company", customerName);
                                    map.put("price_status", isAdjust);
                                    map.put("deliveryLine", deliveryLine);
                                    map.put("driverAdjustReason", driverAdjustReason);
                                    map.put("driverName", jsonObjectitem.optString("driverName"));
                                    map.put("phone", jsonObjectitem.optString("phone"));
                                    map.put("insurancePrice", insurancePrice);
                                    map.put("optAfterPrice", optAfterPrice);
                                    data.add(map);
                                }
                                mAdapter.notifyDataSetChanged();
                            }


                        }
                    } else {
                        // A non-zero or missing errcode shows the server's message field and
                        // leaves the list unchanged.
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The page counter and data are unchanged on failure, so the next pull asks for
                // the same page again.
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * Used both for an absent result and for a page with zero rows. It turns load-more off, hides
     * the list, empties data and shows the placeholder image and text.
     */
    private void noData() {
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();
        no_data.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.details_double);
        text1.setText("暂时还没有收入明细哦~");
    }
}
