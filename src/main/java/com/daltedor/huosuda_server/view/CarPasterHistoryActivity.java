/*
 * Shows a paged list of the driver's vehicle-tag records, fetched from the server by a POST that
 * carries the token, page number and page size. getData sends the request. Its callback reads
 * errcode, result.total and result.rows, appends the rows to the shared data list behind the
 * adapter, and calls isNext to advance page and switch load-more on or off. Pull-to-refresh resets
 * page to 1 and clears data before fetching again, while load-more fetches whatever page isNext
 * last set. A requestId counter lets only the newest response change the list.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.CarPasterHistoryAdapter;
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

public class CarPasterHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Holds the rows shown by the adapter; the same list instance is passed to it, so clearing or
     * appending here changes what is displayed once notifyDataSetChanged runs.
     */
    private List<JSONObject> data = new ArrayList<>();
    private CarPasterHistoryAdapter mAdapter;
    private View no_data;
    private TextView text1;
    private ImageView image;
    private XListView xListView;
    /**
     * One-based number of the next page to request; isNext increments it after each successful
     * response.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Incremented once per request; each callback compares its captured copy with it, so a late
     * response from an older request is ignored.
     */
    private int requestId = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_paster_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("车贴记录");
        getData();
        mAdapter = new CarPasterHistoryAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        no_data = findViewById(R.id.no_data);
        text1 = (TextView)findViewById(R.id.text1);
        image = (ImageView) findViewById(R.id.image);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more starts disabled and is only switched on by isNext once the server reports more
        // pages than the current one.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

    }


    private void getData() {
        HashMap params = getPageParams();
        final int id = ++requestId;
        OkGo.<Object>post("https://www.service-host.example/driverv1/driverManage/vehicle_tags/tags_list")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        if (id != requestId) {
                            return;
                        }
                        xListView.stopLoadMore();
                        Gson gson = new Gson();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(gson.toJson(response.body()));
                            // A missing errcode defaults to -1 and is treated as a failure, which
                            // shows the server's message instead.
                            int success = jsonObject.optInt("errcode", -1);
                            if (success == 0) {
                                JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                int total = object.optInt("total");
                                // Locale.US keeps '.' as the decimal separator, so Double.valueOf
                                // can parse the formatted string whatever the device locale.
                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数
                                String num = df.format((float) total / pageSize);//返回的是String类型
                                // Example: total 45 with pageSize 20 gives 2.25, formatted as
                                // "2.25", and the ceiling is 3 pages; total 0 gives 0 pages.
                                int totalPage = (int) Math.ceil(Double.valueOf(num));//向上取整

                                // This runs before the rows are checked, so page advances whenever
                                // more pages remain, even if this response carries no rows.
                                isNext(totalPage);
                                JSONArray array = object.optJSONArray("rows");
                                if (array == null) {
                                    noDataView();
                                } else {
                                    int length = array.length();
                                    if (length == 0) {
                                        noDataView();
                                    } else {
                                        no_data.setVisibility(View.GONE);
                                        xListView.setVisibility(View.VISIBLE);
                                        // A page shorter than pageSize means the end was reached,
                                        // so load-more is turned off even if isNext had just
                                        // enabled it.
                                        if (length < pageSize) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        if (page == 1) {
                                            data.clear();
                                        }

                                        for (int i = 0; i < length; i++) {
                                            Log.i("setView", array.get(i).toString());
                                            data.add(array.optJSONObject(i));
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            // Only the exception that JSONObject.get throws for a missing "result"
                            // key switches to the empty view; any other parse failure leaves the
                            // screen as it was.
                            if ("No value for result".equals(e.getMessage())) {
                                noDataView();
                            }
                        }

                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // Only the newest request stops the load-more indicator, but the
                        // network-error toast appears for any failed request.
                        if (id == requestId) {
                            xListView.stopLoadMore();
                        }
                        Prompt.show("网络错误！");

                    }


                });


    }

    /**
     * Switches to the empty state: it hides the list, clears the rows, disables load-more and
     * shows the placeholder text and image.
     */
    private void noDataView() {
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();
        no_data.setVisibility(View.VISIBLE);
        text1.setText("您还没有上传记录哦~");
        image.setImageResource(R.drawable.upload_double);
    }

    // Advances to the next page when more pages remain and toggles load-more accordingly
    private void isNext(int totalPage) {
        if (page < totalPage) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    private HashMap getPageParams() {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read from preferences under "myToken", and pageNum takes the current value
        // of page.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        return params;
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; onLoad then stops the refresh and load-more indicators right away
        // rather than when the response arrives.
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // Requests page as last advanced by isNext, which is the next page not yet shown.
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

}
