/*
 * Shows a paged, filterable list of fleet transport tracks fetched from a server, and opens a
 * detail screen when a row is tapped. Four tab views pick a status filter, a search field adds a
 * track id or name filter, and a date picker sets one delivery day; each of these resets page to 1
 * and calls getData. getData builds its JSON body from the shared fields page, pageSize,
 * dataString, type and the search text, and posts it with OkGo. On success it parses rows into
 * Order objects held in data, which the adapter shows. The callback then moves page to the next
 * page number and turns pull-up loading on or off, so onLoadMore just calls getData again.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.TeamOrderAdapter;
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
import com.lzy.okgo.request.PostRequest;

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

/**
 * 车队运力
 */
public class TeamOrderActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Backing list shared with TeamOrderAdapter; getData appends to it or replaces it, and
     * onItemClick reads from it.
     */
    private List<Order> data = new ArrayList<Order>();
    private TeamOrderAdapter mAdapter;
    private ClearEditText query_num;
    private TextView search_btn;
    private XListView xListView;
    private ImageView calender;
    private CustomDatePicker customDatePicker1;
    private View no_data;
    private TextView text2;
    /**
     * Page to request next: 1 after any reset, and after each successful response one past the
     * page just loaded while more pages remain.
     */
    private int page = 1; // 当前页 初始为1
    /**
     * Sent as the page size and also used to work out the page count and whether a short page ends
     * the list.
     */
    private int pageSize = 20; // 每页大小

    private CustomProgressDialog dialog;

    private RelativeLayout today, tomorrow, calendar, all;
    private TextView today_text, tomorrow_text, calendar_text, all_text;
    private ImageView today_img, tomorrow_img, calendar_img, all_img;
    private static final String TAG = "MyOrderActivity";
    /**
     * Day sent as both delivery start and end time; it stays empty until a date is picked, so
     * earlier requests carry empty values.
     */
    private String dataString = ""; //选中的日期
    /**
     * Date the picker opens on; set to today's date, then to each picked date.
     */
    private String dataViewString = ""; //上次显示的日期
    /**
     * Status filter sent as "status"; the four tabs set it to "waiting", "running", "finished" or
     * empty.
     */
    private String type = "waiting";
    private LinearLayout table;//显示与隐藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("车队运力");
        // The first request goes out before the adapter exists; its result lands in data, which
        // the adapter then shows.
        getData();
        mAdapter = new TeamOrderAdapter(this, data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyBoardUtil.getInstance().closeKeyBoard(this, query_num);
        // Another screen can set the "backFrom" flag to this class name to ask for a full reload
        // when the user comes back.
        String from = SharedPreferences.getInstance().getString("backFrom");
        if (from.equals("TeamOrderActivity")) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            if (data != null) {
                data.clear();
            }
            // The reload starts again from page 1 with an empty list and a new adapter over the
            // same data list.
            page = 1;
            getData();
            mAdapter = new TeamOrderAdapter(this, data);
            xListView.setAdapter(mAdapter);
            onLoad();
            // Removing the flag makes the reload happen once per request instead of on every
            // resume.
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
        text2 = (TextView) findViewById(R.id.text2);
        search_btn = (TextView) findViewById(R.id.search_btn);
        query_num = (ClearEditText) findViewById(R.id.query_num);
        xListView = (XListView) findViewById(R.id.xListView);
        calender = (ImageView) findViewById(R.id.calender);
        // Pull-down refresh is on from the start; pull-up loading stays off until a response shows
        // there is a next page.
        xListView.setPullRefreshEnable(true);
        // 设置下拉刷新
        xListView.setPullLoadEnable(false);// 设置上拉加载
        table = (LinearLayout) findViewById(R.id.table);
        table.setVisibility(View.VISIBLE);

        today = (RelativeLayout) findViewById(R.id.today);
        tomorrow = (RelativeLayout) findViewById(R.id.tomorrow);
        calendar = (RelativeLayout) findViewById(R.id.calendar);
        all = (RelativeLayout) findViewById(R.id.all);

        today_text = (TextView) findViewById(R.id.today_text);
        tomorrow_text = (TextView) findViewById(R.id.tomorrow_text);
        calendar_text = (TextView) findViewById(R.id.calendar_text);
        all_text = (TextView) findViewById(R.id.all_text);

        today_img = (ImageView) findViewById(R.id.today_img);
        tomorrow_img = (ImageView) findViewById(R.id.tomorrow_img);
        calendar_img = (ImageView) findViewById(R.id.calendar_img);
        all_img = (ImageView) findViewById(R.id.all_img);

        today.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        calendar.setOnClickListener(this);
        all.setOnClickListener(this);

        xListView.setXListViewListener(this);
        // 设置ListView可拖到顶部，可拖到底部加载更多，true为可以，false为不可以
        xListView.setAutoLoadEnable(true);
        // 设置刷新的时间
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

        xListView.setOnItemClickListener(this);

        search_btn.setOnClickListener(this);
        calender.setOnClickListener(this);

        // 进来先显示加载动画
        dialog.show();
        query_num.setOnClear(new ClearEditText.ClearCallback() {
            @Override
            public void clear() {
                // Clearing the search box reloads page 1, and the request now carries empty search
                // text.
                mAdapter.clear();
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
            }
        });
        initDateView();
    }

    /**
     * 设置顶部时间
     */
    private void initDateView() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dataViewString = sDateFormat.format(new Date());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab sets the status filter, highlights itself through setView by index 0 to 3,
            // and reloads from page 1.
            case R.id.today:
                type = "waiting";
                setView(0);
                clickLoadData();
                break;
            case R.id.tomorrow:
                type = "running";
                setView(1);
                clickLoadData();
                break;
            case R.id.calendar:
                type = "finished";
                setView(2);
                clickLoadData();
                break;
            case R.id.all:
                type = "";
                setView(3);
                clickLoadData();
                break;

            case R.id.search_btn:
                // Input that has any space is rejected before a request is made.
                if (query_num.getText().toString().indexOf(" ") > -1) {
                    Prompt.show("不能输入空格");
                    return;
                }
                // 搜索
                if (!TextUtils.isEmpty(query_num.getText().toString())) {
                    mAdapter.clear();
                    page = 1;
                    getData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    Prompt.show("请输入出车单号/线路名称");
                }
                break;
            // Opens the picker on the last shown date; the picked day becomes the delivery-date
            // filter.
            case R.id.calender:

                showSeleteDate(dataViewString);
                break;
            default:
                break;
        }
    }

    private void getData() {
        HashMap params = getParams_2();
        // The page number is captured now so the callback knows which page this response belongs
        // to, even if page has been reset in between.
        final int requestPage = page;
        PostRequest post = OkGo.<Object>post("https://app.example/driverv1/trunkCenter/transport/track/get")//
                .upJson(new JSONObject(params));

        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                onLoad();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The body is re-serialized with Gson and read back as a JSONObject so that fields
                // can be read by key.
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    // A missing errcode reads as -1, so such replies go to the message branch.
                    int error = jsonObject.optInt("errcode", -1);
                    if (error == 0) {
                        JSONObject objectResult = new JSONObject(jsonObject.get("result").toString());
                        Log.i("objectResult", objectResult.toString());
                        int total = objectResult.optInt("total");
                        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        // Page count is total divided by pageSize, rounded to two decimals, then
                        // rounded up; e.g. total 45 gives 2.25 and so 3 pages, and total 40 gives
                        // 2.00 and 2 pages.
                        int totalPage = (int) Math.ceil(Double.valueOf(df.format(((float) total) / pageSize)));
                        Log.i(TAG, "totalPage: " + totalPage);
                        // page is set back to the requested page before isNext, so that isNext can
                        // step it to the next page.
                        page = requestPage;
                        isNext(totalPage);

                        JSONArray orderArray = objectResult.optJSONArray("rows");
                        // A missing rows array or an empty one both switch to the empty view and
                        // clear the list.
                        if (orderArray == null) {
                            //为空
                            noDataView();
                        } else {
                            int resultSize = orderArray.length();
                            if (resultSize != 0) {

                                no_data.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);

                                // A page shorter than pageSize is taken as the last page, so
                                // pull-up loading is turned off even if the page count says
                                // otherwise.
                                if (resultSize < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                // Page 1 replaces the list, and any later page is appended below
                                // the rows already loaded.
                                if (requestPage == 1) {
                                    //第一次加载或刷新，先清空原来的数据
                                    data.clear();
                                }
                                for (int i = 0; i < resultSize; i++) {
                                    Log.i("setView", orderArray.get(i).toString());
                                    data.add(gson.fromJson(orderArray.get(i).toString(), Order.class));
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                //为空
                                noDataView();
                            }
                        }
                    } else {
                        // On a nonzero errcode the server message is shown; if there is no
                        // "message" key, get throws and the catch below logs it.
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                    Log.i(TAG, "exception: " + e.getMessage());
                    // org.json reports a missing "result" key with this message; the screen then
                    // shows the empty state, and other parse errors are only logged.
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
                // Stops the list's refresh and load indicators and closes the dialog, so a failed
                // request does not leave them running.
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
     * Empty state: hides the list, shows the no-data views, stops pull-up loading and clears the
     * shown rows.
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
     * Takes page, just set to the page received, and moves it to the next page if one exists; e.g.
     * page 1 with totalPage 3 becomes 2 with loading on, and page 3 stays 3 with loading off.
     */
    private void isNext(int totalPage) {
        Log.i(TAG, "isNext: " + page + "----" + totalPage);

        if (page < totalPage) {
            //已加载的数据小于总数
            page = page + 1;
            xListView.setPullLoadEnable(true);
        } else {
            //  没有下一页了
            xListView.setPullLoadEnable(false);
        }
    }


    /**
     * 车队任务
     */
    private HashMap getParams_2() {
        // Request body for the track list; "type" is always 1, and deliveryStartTime and
        // deliveryEndTime are the same day, so the filter spans that one day.
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("deliveryStartTime", dataString);
        params.put("deliveryEndTime", dataString);
        params.put("type", 1);
        params.put("trackIdOrTraceName", query_num.getText().toString());
        params.put("status", type);//运输状态
        return params;
    }

    @Override
    public void onRefresh() {
        dialog.show();
        // Refresh drops all rows and asks for page 1 again, keeping the current tab, date and
        // search filters.
        mAdapter.clear();
        page = 1;

        data.clear();
        getData();

        // The request is async, so this stops the pull indicator at once; the callback calls
        // onLoad again when the reply comes.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // No page change is needed here because the last successful response already moved page to
        // the next page.
        getData();
    }

    /**
     * Ends both the pull-down and pull-up animations of the list.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Shared by the four tabs: empties the list and loads page 1 with the status filter just set.
     */
    private void clickLoadData() {
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent toDetail = new Intent(TeamOrderActivity.this, OrderInfoActivity.class);

        // The list's positions run one ahead of data indices, so position 1 opens data[0]; the
        // track id is passed as the "order" extra.
        toDetail.putExtra("order", data.get(position - 1).getTrackId());

        startActivity(toDetail);
    }

    private void showSeleteDate(String dateOld) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mAdapter.clear();
                // The picker returns a date and time joined by a space; only the yyyy-MM-dd part
                // before the space is kept for both the filter and the next picker opening.
                dataString = time.split(" ")[0];
                dataViewString = time.split(" ")[0];
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
            }
        }, "1998-01-01 00:00", "2300-01-01 00:00");
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
        customDatePicker1.show(dateOld);
    }

    /**
     * Highlights the tab at index 0 to 3 with the click colour and its indicator image, and dims
     * the other three; any other index changes nothing.
     */
    private void setView(int index) {
        if (index == 0) {
            today_text.setTextColor(getResources().getColor(R.color.login_view_click));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            all_text.setTextColor(getResources().getColor(R.color.login_view));

            today_img.setVisibility(View.VISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
            all_img.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view_click));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            all_text.setTextColor(getResources().getColor(R.color.login_view));

            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.VISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
            all_img.setVisibility(View.INVISIBLE);
        } else if (index == 2) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view_click));
            all_text.setTextColor(getResources().getColor(R.color.login_view));

            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.VISIBLE);
            all_img.setVisibility(View.INVISIBLE);
        } else if (index == 3) {
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            all_text.setTextColor(getResources().getColor(R.color.login_view_click));

            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
            all_img.setVisibility(View.VISIBLE);
        }
    }

}
