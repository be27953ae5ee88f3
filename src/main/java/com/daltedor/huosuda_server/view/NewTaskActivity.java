/*
 * Lists transport tasks for a delivery-date filter, pages them into an XListView and opens a
 * task's detail screen on tap. The tab clicks, the date picker, the search button, pull-to-refresh
 * and onResume all reset paging and call getData, which builds its request from the shared type,
 * page, date and query fields through getParams_2. A reply that is still the newest advances page
 * through isNext, appends parsed Order rows to data and switches between the list and an
 * empty-state view. Android runs onResume before the screen takes input, and onResume creates
 * mAdapter, which the click and refresh handlers clear and notify.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.NewTaskAdapter;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.callback.JsonCallback;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTaskActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = "NewTaskActivity";
    private XListView xListView;
    private ClearEditText query_num;
    private TextView search, text1, text2;
    private ImageView image, today_img, tomorrow_img, calendar_img, all_img;
    private RelativeLayout today, tomorrow, calendar, all, query;
    private TextView today_text, tomorrow_text, calendar_text, all_text;
    private NewTaskAdapter mAdapter;
    /**
     * Backing list for the list rows: onResume hands this same instance to NewTaskAdapter, so the
     * reply handler fills it and then only notifies the adapter.
     */
    private List<Order> data = new ArrayList<>();
    private View no_data;
    /**
     * The page number the next getData call asks for; clickLoadData and onResume reset it to 1,
     * and isNext moves it forward after each reply.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Raised by every getData call so that a reply can tell whether a newer request has been sent
     * since.
     */
    private int requestSeq = 0;
    //当日0; 次日1; 日期选择2;全部3;
    private int type = 0;
    /**
     * Day part, in yyyy-MM-dd form, taken from the date picker; it is read only when type is 2.
     */
    private String date;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText(getResources().getString(R.string.new_task));

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_order_history;
    }

    //初始化控件
    @Override
    protected void initView() {
        query_num = (ClearEditText) findViewById(R.id.query_num);
        no_data = findViewById(R.id.no_data);
        all_text = (TextView) findViewById(R.id.all_text);
        all_img = (ImageView) findViewById(R.id.all_img);
        search = (TextView) findViewById(R.id.search);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        image = (ImageView) findViewById(R.id.image);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Loading more stays off until a reply shows that more pages exist (see isNext).
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewTaskActivity.this, OrderInfoActivity.class);
                // Row positions run one above the indices in data, so position 1 maps to
                // data.get(0).
                intent.putExtra("order", data.get(position - 1).getTrackId());
                intent.putExtra("trans_num", data.get(position - 1).getTransnum());
                startActivity(intent);
            }
        });
        today = (RelativeLayout) findViewById(R.id.today);
        query = (RelativeLayout) findViewById(R.id.query);
        tomorrow = (RelativeLayout) findViewById(R.id.tomorrow);
        calendar = (RelativeLayout) findViewById(R.id.calendar);
        all = (RelativeLayout) findViewById(R.id.all);
        today_text = (TextView) findViewById(R.id.today_text);
        tomorrow_text = (TextView) findViewById(R.id.tomorrow_text);
        calendar_text = (TextView) findViewById(R.id.calendar_text);
        today_img = (ImageView) findViewById(R.id.today_img);
        tomorrow_img = (ImageView) findViewById(R.id.tomorrow_img);
        calendar_img = (ImageView) findViewById(R.id.calendar_img);

        today.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        calendar.setOnClickListener(this);
        all.setOnClickListener(this);

        search.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Today and tomorrow clear the query text and reload. The calendar tab reloads only once a
        // day is picked. The all tab reloads with whatever text is already in the query bar.
        switch (v.getId()) {
            case R.id.today:
                type = 0;
                setView(0);
                query_num.setText("");
                clickLoadData();
                break;
            case R.id.tomorrow:
                type = 1;
                setView(1);
                query_num.setText("");
                clickLoadData();
                break;
            case R.id.calendar:
                type = 2;
                setView(2);
                showSeleteDate();
                break;
            case R.id.all:
                type = 3;
                setView(3);
                clickLoadData();
                break;
            case R.id.search:
                // An empty query only shows a prompt, so nothing is reloaded.
                if (TextUtils.isEmpty(query_num.getText())) {
                    Prompt.show("请输入出车单号");
                } else {
                    mAdapter.clear();
                    clickLoadData();
                }
                break;
        }
    }

    /**
     * Resets the list and the page before the request, so the reply starts again from the first
     * page.
     */
    private void clickLoadData() {
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This posts the current filter and page, then fills data on the UI thread. A reply to an
     * earlier request is ignored once a newer request has been sent.
     */
    private void getData() {
        final int seq = ++requestSeq;
        // Captured because isNext may change page before the rows are added, and only a first-page
        // reply should drop the old rows.
        final int reqPage = page;
        HashMap params = getParams_2();
        OkGo.<Object>post("https://api.freight-driver.example/driverv1/trunkCenter/transport/track/get")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {

                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Stops the refresh and load-more indicators for every reply, including
                        // one that is then dropped as stale.
                        onLoad();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != requestSeq) {
                                    return;
                                }
                                Gson gson = new Gson();
                                try {
                                    // The body arrives as a plain Object, so Gson writes it back
                                    // to JSON text for org.json to parse.
                                    JSONObject body = new JSONObject(gson.toJson(response.body()));
                                    // A missing errcode counts as -1, so the body goes to the
                                    // message branch.
                                    if (body.optInt("errcode", -1) == 0) {
                                        JSONObject json = new JSONObject(body.get("result").toString());
                                        int count = json.optInt("total");
                                        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                        // Page count from total rows: for example, 45 rows at 20
                                        // per page gives 2.25, which Math.ceil turns into 3 pages;
                                        // 40 rows gives exactly 2.
                                        Double x = Double.valueOf(df.format((float) count / pageSize));
                                        int totalPage = (int) Math.ceil(x);
                                        Log.i(TAG, "totalPage: " + totalPage);
                                        isNext(totalPage);
                                        JSONArray array = json.optJSONArray("rows");
                                        if (array == null) {
                                            noDataView();
                                            return;
                                        }
                                        int len = array.length();
                                        if (len == 0) {
                                            noDataView();
                                            return;
                                        }
                                        no_data.setVisibility(View.GONE);
                                        text2.setVisibility(View.GONE);
                                        xListView.setVisibility(View.VISIBLE);
                                        // A short page means it is the last one, and this
                                        // overrides what isNext just enabled.
                                        if (len < pageSize) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        if (reqPage == 1) {
                                            data.clear();
                                        }
                                        for (int i = 0; i < len; i++) {
                                            Log.i("setView", array.get(i).toString());
                                            Order order=gson.fromJson(array.get(i).toString(), Order.class);
                                            data.add(order);
                                        }
                                    } else {
                                        // When the errcode is not 0, the server's message is shown
                                        // and the list is left unchanged.
                                        Prompt.show(body.get("message").toString());
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, "exception: " + e.getMessage());
                                    // org.json throws with this message when the body has no
                                    // result key, and in that case the same empty state as
                                    // noDataView is shown; any other parse error is only logged.
                                    if ("No value for result".equals(e.getMessage())) {
                                        xListView.setPullLoadEnable(false);
                                        xListView.setVisibility(View.GONE);
                                        data.clear();
                                        mAdapter.notifyDataSetChanged();
                                        image.setImageResource(R.drawable.task_double);
                                        text1.setText("今天没有任务哦~");
                                        text2.setText("养足精神为明天加油...");
                                        no_data.setVisibility(View.VISIBLE);
                                        text2.setVisibility(View.VISIBLE);
                                    }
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
     * Hides the list, empties data and shows the no-task picture and texts.
     */
    private void noDataView() {
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();
        image.setImageResource(R.drawable.task_double);
        text1.setText("今天没有任务哦~");
        text2.setText("养足精神为明天加油...");
        no_data.setVisibility(View.VISIBLE);
        text2.setVisibility(View.VISIBLE);
    }

    /**
     * Moves page on by one and turns on load-more while the current page is below the total. For
     * example, with page 1 and 3 pages in all, page becomes 2; with page 3 and 3 pages, load-more
     * is turned off.
     */
    private void isNext(int total) {
        if (page < total) {
            page += 1;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    /**
     * Builds the request body from the token stored in SharedPreferences, the current page and
     * size, and a filter chosen by type.
     */
    private HashMap getParams_2() {
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        // For today and tomorrow, the start and end day are the same, so the request covers a
        // single delivery day.
        if (type == 0) {
            params.put("deliveryStartTime", simpleDateFormat.format(new Date()));
            params.put("deliveryEndTime", simpleDateFormat.format(new Date()));
        } else if (type == 1) {
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);
            // Adds one calendar day to now and formats it as yyyy-MM-dd, which handles month and
            // year ends.
            cal.add(Calendar.DATE, 1);
            params.put("deliveryStartTime", simpleDateFormat.format(cal.getTime()));
            params.put("deliveryEndTime", simpleDateFormat.format(cal.getTime()));
        } else if (type == 2) {
            params.put("deliveryStartTime", date);
            params.put("deliveryEndTime", date);
        } else {
            // The all tab, the only one with the query bar, searches by the typed number.
            params.put("trackIdOrTraceName", query_num.getText().toString());
        }
        return params;
    }

    /**
     * clickLoadData resets the page to 1 and sends the request; onLoad then stops the pull
     * indicator at once, without waiting for the reply.
     */
    @Override
    public void onRefresh() {
        data.clear();
        clickLoadData();
        onLoad();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests whatever page isNext last set, and the reply appends to data because that page is
     * not 1.
     */
    @Override
    public void onLoadMore() {
        getData();
        mAdapter.notifyDataSetChanged();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 当日0; 次日1; 日期选择2;全部3;
     */
    private void setView(int f) {
        // Highlights the chosen tab in login_view_click and shows its marker image. Every other
        // tab gets login_view and an INVISIBLE marker, so the layout keeps its space. Any f other
        // than 0 to 3 changes nothing.
        if (f == 0) {
            today_text.setTextColor(getResources().getColor(R.color.login_view_click));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            all_text.setTextColor(getResources().getColor(R.color.login_view));
            today_img.setVisibility(View.VISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
            all_img.setVisibility(View.INVISIBLE);
            query.setVisibility(View.GONE);
        } else if (f == 1) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view_click));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            all_text.setTextColor(getResources().getColor(R.color.login_view));
            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.VISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
            all_img.setVisibility(View.INVISIBLE);
            query.setVisibility(View.GONE);
        } else if (f == 3) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            all_text.setTextColor(getResources().getColor(R.color.login_view_click));
            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
            all_img.setVisibility(View.VISIBLE);
            // The query bar is shown only on the all tab, which is the only filter that sends the
            // typed text.
            query.setVisibility(View.VISIBLE);
        } else if (f == 2) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view_click));
            all_text.setTextColor(getResources().getColor(R.color.login_view));
            all_img.setVisibility(View.INVISIBLE);
            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.VISIBLE);
            query.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a day-only picker that ranges from three years back to a fixed far-future bound and
     * starts on now.
     */
    private void showSeleteDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final String now = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -3);
        final String threeYear = sdf.format(c.getTime());
        CustomDatePicker customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns a yyyy-MM-dd HH:mm string, and this keeps the part before the
                // space.
                date = time.split(" ")[0];
                clickLoadData();
            }
        }, threeYear, "3003-01-01 00:00");

        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
        customDatePicker1.show(now); // 跳转到指定时间

    }

    /**
     * Reloads the first page every time the screen comes back, so the list reflects any change
     * made on the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (data != null) {
            data.clear();
        }
        page = 1;
        getData();
        // The adapter is created after the request is sent, and the reply is handled later on the
        // UI thread, where it uses this adapter.
        mAdapter = new NewTaskAdapter(this, data);
        xListView.setAdapter(mAdapter);
        onLoad();
        // Removes the backFrom key from SharedPreferences each time this screen resumes.
        SharedPreferences.getInstance().removeKey("backFrom");
    }

}
