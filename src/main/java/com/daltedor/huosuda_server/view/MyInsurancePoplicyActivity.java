/*
 * Shows the driver's insurance policies in a pull-to-refresh list split into three tabs, and each
 * tab click sets the condition value sent to the server. getData posts the token, page number,
 * page size and condition as JSON. Its callback appends the returned rows to the shared data list
 * that the adapter renders, or switches to the empty placeholder. Tab clicks and pull-to-refresh
 * go through clickLoadData, which clears the list, returns to page one and bumps requestSeq so
 * that replies to earlier requests are dropped. Load-more calls getData again for the page that
 * isNext advanced to, and tapping a row opens the detail screen with that row's id.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyInsurancePoplicyAdapter;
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

public class MyInsurancePoplicyActivity extends BaseActivity implements XListView.IXListViewListener
        , View.OnClickListener {

    private XListView xListView;
    //我的保单适配器
    private MyInsurancePoplicyAdapter mAdapter;
    /**
     * Rows from every page loaded so far under the current condition. The adapter is built over
     * this same list, so clearing or adding here changes what the list shows once
     * notifyDataSetChanged runs.
     */
    private List<JSONObject> data = new ArrayList<JSONObject>();
    /**
     * Page number sent in the next request; it starts at 1 and only isNext advances it, when the
     * reported total implies more pages.
     */
    private int page = 1;
    /**
     * Generation counter: getData captures it, and a reply whose captured value no longer matches
     * is discarded.
     */
    private int requestSeq;
    /**
     * True while a request is outstanding, so onLoadMore does not start a second one.
     */
    private boolean loading;
    private int pageSize = 20;
    private TextView text1, text2;
    private ImageView image;
    private View no_data;
    private RelativeLayout today, tomorrow, calendar;
    private TextView today_text, tomorrow_text, calendar_text;
    private ImageView today_img, tomorrow_img, calendar_img;
    /**
     * Condition value sent as condition; the first tab's value is the default.
     */
    private String type = "effective";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_insurance_poplicy;
    }

    @Override
    protected void initView() {
        no_data = findViewById(R.id.no_data);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        image = (ImageView) findViewById(R.id.image);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        today = (RelativeLayout) findViewById(R.id.today);
        tomorrow = (RelativeLayout) findViewById(R.id.tomorrow);
        calendar = (RelativeLayout) findViewById(R.id.calendar);
        today_text = (TextView) findViewById(R.id.today_text);
        tomorrow_text = (TextView) findViewById(R.id.tomorrow_text);
        calendar_text = (TextView) findViewById(R.id.calendar_text);

        today_img = (ImageView) findViewById(R.id.today_img);
        tomorrow_img = (ImageView) findViewById(R.id.tomorrow_img);
        calendar_img = (ImageView) findViewById(R.id.calendar_img);

        today.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        calendar.setOnClickListener(this);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyInsurancePoplicyActivity.this, InsurancePoplicyInfoActivity.class);
                // The data index is position minus one, so list position 0 is not a data row.
                intent.putExtra("id", data.get(position - 1).optString("id"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab sets its condition, highlights itself through setView and restarts paging
            // from page one.
            case R.id.today:
                type = "effective";
                setView(0);
                clickLoadData();
                break;
            case R.id.tomorrow:
                type = "hasEffective";
                setView(1);
                clickLoadData();
                break;
            case R.id.calendar:
                type = "unEffective";
                setView(2);
                clickLoadData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("我的保单");
        getData();
        mAdapter = new MyInsurancePoplicyAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    /**
     * Order matters here. The list is emptied and page reset before getData reads page into the
     * request. requestSeq is incremented first so the new request gets a fresh number and any
     * reply still in flight for the old tab or page is ignored.
     */
    private void clickLoadData() {
        data.clear();
        mAdapter.clear();
        page = 1;
        requestSeq++;
        getData();
        mAdapter.notifyDataSetChanged();
    }

    private void getData() {
        // Captured before the call so the callback can compare it with the value that is current
        // when the reply arrives.
        final int seq = requestSeq;
        loading = true;
        HashMap params = getRequestParams();
        PostRequest request = OkGo.post("https://api.delivery-app.example/driverv1/insurance/driverInsuranceList")
                .upJson(new JSONObject(params));

        request.execute(new JsonCallback() {
            @Override
            public void onSuccess(Response response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tab click or refresh since this request started makes it stale,
                        // because its rows belong to another condition or to an earlier restart,
                        // so they are dropped.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            // errcode defaults to -1 when absent, so a reply without it goes to
                            // the message branch. There a missing message throws, and the catch
                            // block shows the empty view.
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject obj = new JSONObject(jsonObject.get("result").toString());
                                int total = obj.optInt("total");
                                if (total == 0) {
                                    noDataView();
                                    return;
                                }
                                DecimalFormat filter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                // Page count from total. For total 45 and pageSize 20, 45/20 is
                                // 2.25, formatted "2.25", and the ceiling gives 3; for total 40 it
                                // is 2.00, giving 2. Locale.US keeps the decimal separator a dot
                                // so Double.valueOf can parse it.
                                int size = (int) Math.ceil(Double.valueOf(filter.format((float) total / pageSize)));
                                // Called before rows are added, so page already points at the next
                                // page when this batch is appended.
                                isNext(size);
                                JSONArray jsonArray = obj.optJSONArray("rows");
                                if (jsonArray == null) {
                                    noDataView();
                                    return;
                                }
                                int length = jsonArray.length();
                                if (length == 0) {
                                    noDataView();
                                    return;
                                }
                                no_data.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                                // A short page means nothing follows, whatever isNext decided.
                                if (length < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                if (page == 1) {
                                    data.clear();
                                }
                                for (int i = 0; i < length; i++) {
                                    Log.i("setView", jsonArray.get(i).toString());
                                    data.add(jsonArray.optJSONObject(i));
                                }
                            } else {
                                // 其他返回值
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a missing result field or a non-JSON
                            // body, ends in the empty view.
                            e.printStackTrace();
                            noDataView();
                        }
                        // Runs on every non-stale reply path that did not return early; the early
                        // returns rely on noDataView to notify the adapter.
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // Stale failures are ignored just like stale successes.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                xListView.setPullLoadEnable(false);
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * Empty state: disables load-more, hides the list, clears the rows and shows the placeholder
     * image and text.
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

    /**
     * size is the total page count. With page 1 and size 3, page becomes 2 and load-more is
     * enabled; once page reaches size it stays there and load-more is turned off.
     */
    private void isNext(int size) {
        if (page < size) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    /**
     * Builds the JSON body from the stored token and the current page, pageSize and type, so those
     * must already hold the values intended for this request.
     */
    private HashMap getRequestParams() {
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("condition", type);
        return params;
    }

    @Override
    public void onRefresh() {
        data.clear();
        clickLoadData();
        // Stops the refresh indicator right away, without waiting for the new reply.
        onLoad();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Skips the request if one is outstanding, but still stops the load-more indicator below.
        if (!loading) {
            getData();
        }
        mAdapter.notifyDataSetChanged();
        onLoad();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * status 0, 1 and 2 select the first, second and third tab. The chosen tab gets the highlight
     * text color and a visible indicator image, and the others get the normal color and invisible
     * images. Any other value changes nothing.
     */
    private void setView(int status) {
        if (status == 0) {
            today_text.setTextColor(getResources().getColor(R.color.login_view_click));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));

            today_img.setVisibility(View.VISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
        } else if (status == 1) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view_click));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));

            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.VISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view_click));

            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.VISIBLE);
        }
    }
}
