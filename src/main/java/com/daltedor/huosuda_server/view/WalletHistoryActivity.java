/*
 * Shows a paged list of the driver's withdrawal records fetched from the server, with
 * pull-to-refresh, automatic load-more and a placeholder when the list is empty. getData posts the
 * stored token with pageNum and pageSize, and its callback appends parsed Wallet rows to the
 * shared data list that mAdapter displays. pageNum also serves as the next page to request: isNext
 * advances it after each successful response, and onRefresh resets it to 1. The loading flag is
 * set while a request is in flight so that onLoadMore does not start a second one. Tapping a row
 * opens the detail screen with that record's id.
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
import com.daltedor.huosuda_server.adapter.WalletHistoryAdapter;
import com.daltedor.huosuda_server.bean.Wallet;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录界面
 */

public class WalletHistoryActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xListView;
    /**
     * Backing list shared with mAdapter; each change here is followed by notifyDataSetChanged so
     * the list view stays in step.
     */
    private List<Wallet> data = new ArrayList<>();
    private WalletHistoryAdapter mAdapter;
    /**
     * Page to request next, starting at 1; isNext raises it and onRefresh resets it.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * True from the start of a request until onSuccess or onError runs; onLoadMore checks it.
     */
    private boolean loading;
    /**
     * Placeholder that noData shows in place of the list; image and text1 are filled in for it.
     */
    private View no_data;
    private TextView text1;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("提现记录");

        // getData only starts an asynchronous request; the rows arrive later through its callback,
        // which notifies the adapter created below.
        getData();

        mAdapter = new WalletHistoryAdapter(WalletHistoryActivity.this, data);

        xListView.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_history;
    }

    @Override
    protected void initView() {
        no_data = findViewById(R.id.no_data);
        text1 = findViewById(R.id.text1);
        image = (ImageView) findViewById(R.id.image);

        xListView = (XListView) findViewById(R.id.xListView);

        // Pull-down refresh is on from the start, but load-more stays off until a response shows
        // that more pages exist (see isNext).
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("index", position + "");
                // The position is shifted down by one before indexing data, so position 1 maps to
                // the first record; that record's id is passed to the detail screen as the "id"
                // extra.
                String id1 = data.get(position - 1).getId();
                Intent intent = new Intent(WalletHistoryActivity.this, DepositInfoActivity.class);
                intent.putExtra("id", id1);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // The token saved under "myToken" authenticates the request, and the paging values travel
        // with it in one JSON body.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        JSONObject jsonObject1 = new JSONObject(params);
        // Marks a request as in flight so onLoadMore ignores further triggers until a response or
        // an error clears the flag.
        loading = true;
        OkGo.<Object>post("https://www.delivery-service.example/driverv1/finance/query/driver_app/cash_record")
                .upJson(jsonObject1)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        loading = false;
                        Gson gson = new Gson();
                        try {
                            // The body is serialised again with Gson so that org.json can read
                            // errcode, result and message from it.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // An absent result is treated as an empty history.
                                if (jsonObject.optString("result").equals("")) {
                                    noData();
                                } else {
                                    JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                    int result = object.getInt("total");
                                    // The page count is total divided by pageSize, formatted to
                                    // two decimals in a US locale so the decimal point parses,
                                    // then rounded up. For example, total 45 gives 2.25 and so 3
                                    // pages, while total 40 gives 2.00 and so 2 pages.
                                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                    double f = Double.valueOf(df.format((float) result / pageSize));
                                    int pageSum = (int) Math.ceil(f);
                                    // Advances pageNum and enables load-more only if further pages
                                    // remain.
                                    isNext(pageSum);

                                    Log.i("array.get(i).toString()", object.get("rows").toString());

                                    JSONArray array = object.getJSONArray("rows");
                                    int count = array.length();
                                    // An empty rows array shows the placeholder even when total is
                                    // non-zero.
                                    if (count == 0) {
                                        noData();
                                    } else {
                                        no_data.setVisibility(View.GONE);
                                        xListView.setVisibility(View.VISIBLE);
                                        // A page shorter than pageSize is the last one, so
                                        // load-more is switched off whatever isNext decided.
                                        if (count < pageSize) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        if (pageNum == 1) {
                                            data.clear();
                                        }
                                        for (int i = 0; i < count; i++) {
                                            Log.i("array.get(i).toString()", array.get(i).toString());
                                            data.add(gson.fromJson(array.get(i).toString(), Wallet.class));
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                // A non-zero errcode shows the server's message and leaves the
                                // list unchanged.
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged, so the screen keeps whatever it
                            // showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // Clears the flag so a later pull-up can retry; pageNum was not advanced,
                        // so the same page is requested again.
                        loading = false;
                        Prompt.show("网络错误！");
                    }
                });
    }

    /**
     * Switches to the empty-state view, disables load-more and clears any rows already shown.
     */
    private void noData() {
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.present_double);
        text1.setText("暂时还没有提现记录哦~");
        data.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * pageSum is the total page count; with pageNum 1 and pageSum 3, pageNum becomes 2 and
     * load-more is enabled.
     */
    private void isNext(int pageSum) {
        if (pageNum < pageSum) {
            pageNum++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1 and empties both the list and the adapter before requesting.
        pageNum = 1;
        data.clear();
        mAdapter.clear();
        getData();
        // The indicators are stopped straight away rather than when the response arrives, because
        // getData returns before the request completes.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // If a request is already in flight, this pull-up ends without sending another.
        if (loading) {
            onLoad();
            return;
        }
        getData();
        onLoad();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
}
