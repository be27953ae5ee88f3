/*
 * Shows the courier's order list as pages fetched from the server, filtered by a status tab and,
 * on one tab, by a date and by search text. Tab clicks go through setView, which sets the status
 * and the tab highlight, and then through clickLoadData, which empties the list and calls getData.
 * getData posts the fields built by getParams, appends the parsed rows to data, and uses isNext to
 * move page forward and to turn pull-to-load on or off. The int "showProSuccessTable" in shared
 * preferences lets other screens ask for a switch to the waiting tab (1) or for a reload on resume
 * (2); it is reset to 0 once acted on.
 */
package com.daltedor.huosuda_server.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyOrderFragmentAdapter;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.view.CustomProgressDialog;
import com.daltedor.huosuda_server.view.OrderInfoActivity;
import com.daltedor.huosuda_server.view.SearchOrderActivity;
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
 * 运单
 */

public class OrderFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "OrderFragment";
    private Activity mActivity;
    /**
     * Key under which newInstance stores its argument; onAttach reads it back, so the fragment
     * must be built through newInstance or getArguments() is null.
     */
    private static String ARG_PARAM = "param_key";
    private String mParam;
    private View no_data;
    private TextView text2, clear_btn, calender;
    /**
     * The list handed to the adapter; getData replaces its contents when page 1 arrives and
     * appends to it for later pages.
     */
    private List<Order> data = new ArrayList<>();
    /**
     * Next page number to request. It is reset to 1 before each fresh load, and isNext moves it
     * one past the page just received while more pages remain.
     */
    private int page = 1;
    /**
     * Rows per request; also used to work out the page count and to turn pull-to-load off when a
     * page comes back short.
     */
    private int pageSize = 20;
    private XListView xListView;
    private MyOrderFragmentAdapter mAdapter;
    private CustomProgressDialog dialog;
    private ClearEditText query_num;

    /**
     * Chosen date in yyyy-MM-dd form, sent as both delivery start and end time, and only while
     * status is "waiting"; empty means no date chosen.
     */
    private String dataString = "";
    /**
     * Date the picker opens on: today from initDateView, then the last date picked. Clearing the
     * filter does not reset it.
     */
    private String dataViewString = "";
    /**
     * Status value sent to the server. Empty means the "status" key is left out, which is how the
     * all tab is requested.
     */
    private String status = "running";
    private View today_img, tomorrow_img, finish_img, cancel_img, all_img;

    private RelativeLayout query_layout, all, cancel, finish, today, tomorrow;
    private TextView today_text, tomorrow_text, finish_text, cancel_text, all_text;
    private ImageView search_image;
    private CustomDatePicker customDatePicker1;
    /**
     * Set to the last fragment whose activity was created, so other code can call orderRefresh on
     * it.
     */
    public static OrderFragment instance = null;

    public static OrderFragment newInstance(String param1) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity in initView, which works only because
        // onActivityCreated runs after onCreateView has returned the layout.
        instance = this;
        initView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast directly, so this fragment must be attached to an Activity.
        this.mActivity = (Activity) context;
        mParam = getArguments().getString(ARG_PARAM);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //初始化控件
    protected void initView() {
        // Shown by onRefresh and dismissed in both request callbacks.
        dialog = new CustomProgressDialog(mActivity, "", R.drawable.frame);
        no_data = mActivity.findViewById(R.id.no_data);
        text2 = mActivity.findViewById(R.id.text2);
        clear_btn = mActivity.findViewById(R.id.clear_btn);
        query_num = mActivity.findViewById(R.id.query_num);
        xListView = mActivity.findViewById(R.id.xListView);
        calender = mActivity.findViewById(R.id.calender);

        search_image = mActivity.findViewById(R.id.search_image);
        query_layout = mActivity.findViewById(R.id.query_layout);
        today = mActivity.findViewById(R.id.today);
        tomorrow = mActivity.findViewById(R.id.tomorrow);
        finish = mActivity.findViewById(R.id.finish);
        cancel = mActivity.findViewById(R.id.cancel);
        all = mActivity.findViewById(R.id.all);


        today_text = mActivity.findViewById(R.id.today_text);
        tomorrow_text = mActivity.findViewById(R.id.tomorrow_text);
        finish_text = mActivity.findViewById(R.id.finish_text);
        cancel_text = mActivity.findViewById(R.id.cancel_text);
        all_text = mActivity.findViewById(R.id.all_text);

        today_img = mActivity.findViewById(R.id.today_img);
        tomorrow_img = mActivity.findViewById(R.id.tomorrow_img);
        finish_img = mActivity.findViewById(R.id.finish_img);
        cancel_img = mActivity.findViewById(R.id.cancel_img);
        all_img = mActivity.findViewById(R.id.all_img);

        today.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        finish.setOnClickListener(this);
        cancel.setOnClickListener(this);
        all.setOnClickListener(this);

        search_image.setOnClickListener(this);

        xListView.setPullRefreshEnable(true);
        // Pull-to-load starts off; isNext turns it on once a response shows more pages exist.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(this);

        clear_btn.setOnClickListener(this);
        calender.setOnClickListener(this);

        // Emptying the search box reloads from page 1. getParams reads the box only on the waiting
        // tab.
        query_num.setOnClear(new ClearEditText.ClearCallback() {
            @Override
            public void clear() {
                mAdapter.clear();
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
            }
        });

        // The adapter must exist before any load, because every load path calls mAdapter.
        mAdapter = new MyOrderFragmentAdapter(mActivity, mActivity, data);
        xListView.setAdapter(mAdapter);

        // Sets the picker's default date to today before the first load.
        initDateView();

        // Flag 1 switches to the waiting tab and loads it; resetting the flag makes it act only
        // once. Otherwise the default "running" status loads without calling setView.
        if (SharedPreferences.getInstance().getInt("showProSuccessTable") == 1) {
            setView(1);
            clickLoadData();
            SharedPreferences.getInstance().setInt("showProSuccessTable", 0);
        } else {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 2 reloads the current tab each time the fragment resumes, then resets the flag.
        if (SharedPreferences.getInstance().getInt("showProSuccessTable") == 2) {
            clickLoadData();
            SharedPreferences.getInstance().setInt("showProSuccessTable", 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before initView, when xListView is still null. Once
        // views exist, it runs whether the fragment is becoming visible or hidden, and it reloads
        // only the running, waiting and all tabs.
        if (xListView != null) {
            if (SharedPreferences.getInstance().getInt("showProSuccessTable") == 1) {
                setView(1);
                clickLoadData();
                SharedPreferences.getInstance().setInt("showProSuccessTable", 0);
            } else if (status.equals("waiting") || status.equals("") || status.equals("running")) {
                clickLoadData();
            }
        }
    }

    /**
     * Entry point for outside callers, reached through instance: switches to the waiting tab and
     * reloads it.
     */
    public void orderRefresh() {
        Log.i("topActivity", "orderRefresh");
        setView(1);
        clickLoadData();
    }

    private void initDateView(){
        // Builds today's date in yyyy-MM-dd form using the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date NowDate=new Date();
        dataViewString = dateFormat.format(NowDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // Drops the date filter, restores the idle look of the clear button, and reloads
                // page 1.
                dataString = "";
                calender.setText("");
                calender.setHint("按时间筛选");
                clear_btn.setTextColor(getResources().getColor(R.color.pro_btn));
                clear_btn.setBackground(getResources().getDrawable(R.drawable.round_yellow));
                mAdapter.clear();
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.search_image:
                // Opens the search screen with the same slide animation used for order details.
                Intent intent = new Intent(mActivity, SearchOrderActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                break;
            case R.id.calender:
                showSeleteDate(dataViewString);
                break;
            // Tab ids map to setView indexes that do not follow their names: tomorrow is 0
            // ("running"), today is 1 ("waiting"), finish is 2, cancel is 3 and all is 4 ("").
            case R.id.tomorrow:
                setView(0);
                clickLoadData();
                break;
            case R.id.today:
                setView(1);
                clickLoadData();
                break;
            case R.id.finish:
                setView(2);
                clickLoadData();
                break;
            case R.id.cancel:
                setView(3);
                clickLoadData();
                break;
            case R.id.all:
                setView(4);
                clickLoadData();
                break;
            default:
                break;
        }
    }


    /**
     * Empties the list and asks for page 1. The empty list is shown at once, and new rows appear
     * when the asynchronous response arrives.
     */
    private void clickLoadData() {
        data.clear();
        mAdapter.clear();
        page = 1;
        getData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 根据值来显示所在的views
     */
    private void setView(int value) {
        // An index outside 0–4 leaves status unchanged, but the else branch below still highlights
        // the all tab.
        if (value == 0) {
            status = "running";
        } else if (value == 1) {
            status = "waiting";
        } else if (value == 2) {
            status = "finished";
        } else if (value == 3) {
            status = "canceled";
        } else if (value == 4) {
            status = "";
        }

        //清空日期选择
        dataString = "";
        calender.setHint("按时间筛选");
        clear_btn.setTextColor(getResources().getColor(R.color.pro_btn));
        clear_btn.setBackground(getResources().getDrawable(R.drawable.round_yellow));

        today_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tomorrow_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        finish_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        cancel_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        all_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        today_text.setTextColor(getResources().getColor(R.color.login_view));
        tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
        finish_text.setTextColor(getResources().getColor(R.color.login_view));
        cancel_text.setTextColor(getResources().getColor(R.color.login_view));
        all_text.setTextColor(getResources().getColor(R.color.login_view));

        today_img.setVisibility(View.INVISIBLE);
        tomorrow_img.setVisibility(View.INVISIBLE);
        finish_img.setVisibility(View.INVISIBLE);
        cancel_img.setVisibility(View.INVISIBLE);
        all_img.setVisibility(View.INVISIBLE);

        // The query bar is shown only for index 1 ("waiting"), the one status for which getParams
        // sends the date and search text.
        query_layout.setVisibility(View.GONE);

        if (value == 0) {
            tomorrow_text.setTextColor(getResources().getColor(R.color.table_view_select));
            tomorrow_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tomorrow_img.setVisibility(View.VISIBLE);
        } else if (value == 1) {
            today_text.setTextColor(getResources().getColor(R.color.table_view_select));
            today_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            today_img.setVisibility(View.VISIBLE);
            query_layout.setVisibility(View.VISIBLE);
        } else if (value == 2) {
            finish_text.setTextColor(getResources().getColor(R.color.table_view_select));
            finish_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            finish_img.setVisibility(View.VISIBLE);
        } else if (value == 3) {
            cancel_text.setTextColor(getResources().getColor(R.color.table_view_select));
            cancel_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cancel_img.setVisibility(View.VISIBLE);
        } else {
            all_text.setTextColor(getResources().getColor(R.color.table_view_select));
            all_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            all_img.setVisibility(View.VISIBLE);
        }
    }


    //获取运单数据
    private void getData() {
        // When nobody is logged in, no request is sent, no callback runs, and refresh indicators
        // are left as they are.
        boolean hasLogin = UserInfo.getInstance().hasLogin();
        if (hasLogin) {
            HashMap hashMap = getParams();
            // Captures the page this request asks for, since page can be reset or advanced before
            // the response comes back.
            final int requestPage = page;
            PostRequest postRequest = OkGo.<Object>post("https://orders.example/driverv1/trunkCenter/transport/track/get")
                    .upJson(new JSONObject(hashMap));
            postRequest.execute(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    onLoad();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Gson gson = new Gson();
                    try {
                        // The body is turned back into JSON text with Gson so that org.json can
                        // read it.
                        JSONObject jo = new JSONObject(gson.toJson(response.body()));
                        //判断是否请求成功
                        if (jo.optInt("errcode", -1) == 0) {
                            // get throws when "result" is absent; the catch block below handles
                            // that case by its message.
                            JSONObject info = new JSONObject(jo.get("result").toString());
                            int total = info.optInt("total");

                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            // Page count, rounded up. For example, total 45 with pageSize 20 gives
                            // 2.25, formatted as "2.25", which rounds up to 3 pages; total 40
                            // gives 2; total 0 gives 0. Locale.US keeps the decimal point a '.',
                            // so Double.valueOf can parse it.
                            int total_ = (int) Math.ceil(Double.valueOf(df.format((float) total / pageSize)));
                            Log.i(TAG, "totalPage: " + total_);
                            // With requestPage 1 and 3 pages, isNext sets page to 2 and turns
                            // pull-to-load on; on page 3 it turns pull-to-load off.
                            page = requestPage;
                            isNext(total_);

                            JSONArray jsonArray = info.optJSONArray("rows");
                            // A missing or empty rows array goes to noDataView, which hides the
                            // list and clears data whatever page was asked for.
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
                                    //本页条数小于每页条数，则不能上拉加载
                                    if (length < pageSize) {
                                        xListView.setPullLoadEnable(false);
                                    }
                                    // This check uses the page number this request asked for,
                                    // not the one isNext may have moved forward.
                                    if (requestPage == 1) {
                                        data.clear();
                                    }
                                    for (int i = 0; i < length; i++) {
                                        Log.i("setView", jsonArray.get(i).toString());
                                        // Each row is read into an Order by Gson from its JSON
                                        // text.
                                        data.add(gson.fromJson(jsonArray.get(i).toString(), Order.class));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // get throws if "message" is absent; the catch block then only logs
                            // it.
                            Prompt.show(jo.get("message").toString());
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "exception: " + e.getMessage());
                        //没有result时显示noDataView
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
                    // A network failure stops the indicators, dismisses the dialog and shows a
                    // toast; the list and page stay as they were.
                    onLoad();
                    super.onError(response);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Prompt.show("网络错误！");
                }
            });
        }

    }


    /**
     * Empty state: pull-to-load off, list hidden and emptied, placeholder texts shown.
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
     * 给当前页面赋值
     */
    private void isNext(int total) {
        // page holds the page just received. If it is below the total, the next request asks for
        // page + 1; a total of 0 or 1 turns pull-to-load off.
        Log.i(TAG, "isNext: " + page + "----" + total);
        if (page < total) {
            page = page + 1;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }


    /**
     * 获取参数
     */
    private HashMap getParams() {
        // The raw HashMap becomes the JSON request body; pageNum is read from page at the time of
        // the call.
        HashMap hashMap = new HashMap();
        hashMap.put("token", SharedPreferences.getInstance().getString("myToken"));
        hashMap.put("pageNum", page);
        hashMap.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(status)) {
            hashMap.put("status", status);
        }
        // Saves the current status in shared preferences on every request.
        SharedPreferences.getInstance().setString("orderFragmentStatus",status);//存储status
        if (status.equals("waiting")) {//仅在waiting状态下使用日期筛选
            // The same date is used for start and end, which limits results to one day. It is sent
            // even when empty.
            hashMap.put("deliveryStartTime", dataString);
            hashMap.put("deliveryEndTime", dataString);
            if (!TextUtils.isEmpty(query_num.getText().toString())) {
                // Search text is sent only when it is not empty.
                hashMap.put("trackIdOrTraceName", query_num.getText().toString());
            }
        }
        return hashMap;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The dialog stays up until a callback dismisses it. onLoad below stops the pull indicator
        // at once, without waiting for the response.
        dialog.show();
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Requests the page that isNext has already moved forward to; the list is not reset, so
        // new rows are appended.
        getData();
    }

    /**
     * 停止刷新和加载
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, OrderInfoActivity.class);
        if (data.size() > 0) {
            // List positions run one ahead of data indexes: position 1 opens data[0]. The order's
            // track id is passed under "order".
            intent.putExtra("order", data.get(position - 1).getTrackId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
        }
    }


    private void showSeleteDate(String value) {
        // This format is never used here; the picker's limits below are strings in the same shape.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        customDatePicker1 = new CustomDatePicker(mActivity, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mAdapter.clear();
                // The picker returns date and time separated by a space; only the date part before
                // the space is kept for the filter and as the next opening date.
                dataString = time.split(" ")[0];
                dataViewString = time.split(" ")[0];
                calender.setText(dataString);

                // The dark style marks the clear button as active while a date filter is set.
                clear_btn.setTextColor(getResources().getColor(R.color.black));
                clear_btn.setBackground(getResources().getDrawable(R.drawable.round_line_black));
                // Changing the date restarts paging from page 1.
                page = 1;
                getData();

                mAdapter.notifyDataSetChanged();
            }
        }, "1998-01-01 00:00", "2300-01-01 00:00"); // 创建日期选择器
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
        customDatePicker1.show(value); // 显示日期选择器
    }

}
