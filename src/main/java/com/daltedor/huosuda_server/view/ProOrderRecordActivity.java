/*
 * Shows a paged list of order-grab records fetched from the track endpoint, with pull-to-refresh
 * and load-more on an XListView. getData builds its request from page, pageSize and the query box,
 * and its callback fills data, which the adapter holds by reference. The response's total decides
 * through isNext whether more pages exist and advances page, so the next request asks for the
 * following page. An empty result hides the list and shows the no-data panel, and tapping a row
 * opens OrderInfoActivity for that record.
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
import com.daltedor.huosuda_server.adapter.ProOrderRecordAdapter;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.callback.JsonCallback;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProOrderRecordActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
    private static final String TAG = "ProOrderRecordActivity";
    ProOrderRecordAdapter mAdapter;
    private XListView xListView;
    private TextView text1, text2,search;
    private ImageView calendar, image;
    private View no_data;
    private ClearEditText query_num;
    /**
     * Shared with mAdapter, so every change must be followed by notifyDataSetChanged for the list
     * to update.
     */
    private List<Order> data = new ArrayList<>();
    /**
     * page is the page number sent with the next request. It starts at 1, is reset to 1 by
     * onRefresh, and is advanced by isNext when a response shows more pages.
     */
    private int page = 1,pageSize=20;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("抢单记录");

        // The OkGo request runs asynchronously, so the adapter attached on the next lines is in
        // place before rows are added in the callback.
        getData();
        mAdapter = new ProOrderRecordAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        query_num = (ClearEditText) findViewById(R.id.query_num);
        no_data = findViewById(R.id.no_data);
        search = (TextView) findViewById(R.id.search);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        image = (ImageView) findViewById(R.id.image);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        // Positions are offset by one from data, so row i reads data.get(i - 1).
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ProOrderRecordActivity.this, OrderInfoActivity.class);
                intent.putExtra("order", data.get(i - 1).getTrackId());
                intent.putExtra("trans_num", data.get(i - 1).getTransnum());
                startActivity(intent);
            }
        });

    }

    /**
     * Sends the current parameters and, on errcode 0, pages the list with the returned total and
     * rows. Any other errcode shows the server message.
     */
    private void getData() {
        HashMap params = getParams_2();
        PostRequest<Object> post = OkGo.post("https://www.freight-app.example/driverv1/trunkCenter/transport/track/get");
        post.upJson(new JSONObject(params)).execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(final Response<Object> response) {
                // Stops both the refresh and load-more indicators before parsing, so they end
                // whatever the outcome.
                onLoad();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            final int errcode = jsonObject.optInt("errcode", -1);
                            if (errcode == 0) {
                                //解析数据
                                JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                int total=object.getInt("total");
                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                // The float quotient is formatted to two decimals and then rounded
                                // up. For example, total 45 gives 2.25, so totalPage is 3; total
                                // 40 gives 2.00, so totalPage is 2.
                                int totalPage = (int) Math.ceil(Double.valueOf(df.format((float) total / pageSize)));
                                Log.i(TAG, "totalPage: "+totalPage);
                                isNext(totalPage);

                                JSONArray array = object.getJSONArray("rows");
                                int count = array.length();//获取返回数据长度，用于判断页面是否还有更多
                                // An empty page clears all rows, hides the list and disables
                                // load-more. It then returns before the notify call at the end, so
                                // this branch notifies the adapter itself.
                                if (count == 0) {//没有返回数据
                                    xListView.setPullLoadEnable(false);
                                    xListView.setVisibility(View.GONE);
                                    data.clear();
                                    mAdapter.notifyDataSetChanged();
                                    image.setImageResource(R.drawable.double_qdjl);
                                    text1.setText("没有抢单记录哦~");
                                    no_data.setVisibility(View.VISIBLE);
                                    text2.setVisibility(View.GONE);
                                    return;
                                }
                                no_data.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                                // A page shorter than pageSize is the last one, so load-more is
                                // turned off even if isNext just turned it on.
                                if (count < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                // Only the first page replaces the list; later pages append their
                                // rows.
                                if (page == 1) data.clear();
                                for (int i = 0; i < count; i++) {
                                    Log.i("setView", array.get(i).toString());
                                    data.add(
                                            gson.fromJson(array.get(i).toString(), Order.class));
                                }
                            } else {
                                Prompt.show((jsonObject.get("message")).toString());
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed, and the adapter is still notified
                            // below.
                            e.printStackTrace();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Response<Object> response) {
                // On a network error the indicators stop and a toast is shown. data and page keep
                // their previous values.
                onLoad();
                super.onError(response);
                Prompt.show("网络错误！");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pro_order_record;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Moves page forward only while it is below totalPage. For example, page 1 with totalPage 3
     * becomes 2 and enables load-more, while page 3 with totalPage 3 stays at 3 and disables it.
     */
    private void isNext(int totalPage){
        if (page < totalPage) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    /**
     * Builds the request body from the stored token, page, pageSize, a fixed type of 1 and the
     * query box text, which is sent as an empty string when the box is empty.
     */
    private HashMap getParams_2() {

        HashMap params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);//当前页数 类型：int
        params.put("pageSize", pageSize);//每页大小 类型：int
        params.put("type",1);
        params.put("trackIdOrTraceName", query_num.getText().toString());//运单号/货品属性名称 类型：String
        return params;

    }

    /**
     * Resets to page 1 and clears the rows before requesting. It then stops the indicators and
     * notifies the adapter right away, so the emptied list shows while the request runs.
     */
    @Override
    public void onRefresh() {
        page = 1;
        data.clear();
        getData();//刷新
        onLoad();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore() {
        getData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 结束加载
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
}
