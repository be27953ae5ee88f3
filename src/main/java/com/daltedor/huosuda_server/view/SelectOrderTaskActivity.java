/*
 * Lets the user pick freight orders for a chosen day from a paged server list and hands the picks
 * back through shared preferences. The incoming intent supplies the starting picks, the date, and
 * a mode flag that switches between several track orders and a single insurance order. Each fetch
 * posts the page, date and mode, then merges the rows into the data list with a "click" flag taken
 * from selectValue. The adapter, the master checkbox listener and allCheckListener all edit the
 * same data and selectValue lists. The mIsFromItem flag keeps the item-driven changes apart from
 * bulk changes.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.SelectOrderTaskAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.model.AllCheckListener;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.widget.CustomDatePicker;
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

public class SelectOrderTaskActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SelectOrderTaskActivity";
    private TextView time_text, text2, title_btn;
    private XListView xListView;
    private CheckBox all;
    private RelativeLayout query_layout, all_layout;
    private View no_data;
    /**
     * Rows as returned by the server, each carrying an added boolean "click" that records whether
     * it is ticked; shared by reference with mAdapter.
     */
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Page to request next; isNext advances it after each successful load, so it is already the
     * next page when onLoadMore runs.
     */
    private int page = 1;
    private int pageSize = 60;
    private SelectOrderTaskAdapter mAdapter;
    private CustomProgressDialog dialog;
    private CustomDatePicker customDatePicker1; //定义日期时间选择器

    private String dataString = "";
    /**
     * trackId values of the ticked rows; it starts from the intent extra and is written back,
     * comma-joined, when the title button is pressed.
     */
    public List<String> selectValue = new ArrayList<String>();

    /**
     * Set just before the master checkbox is changed in code on behalf of a single row, so its
     * listener skips the bulk update once and then clears the flag.
     */
    public boolean mIsFromItem = false;//默认改变不是因为从Item中改变的
    /**
     * "multiple" shows the select-all bar; "single" hides it and is passed to the adapter.
     */
    private String selectMode = "multiple";
    /**
     * Sent as conditionStr1 to choose between track orders and insurance orders.
     */
    private String actionString = "track";

    @Override
    protected int getLayoutId() {
        return R.layout.select_order;
    }

    @Override
    protected void initView() {
        all = (CheckBox) findViewById(R.id.all);
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        no_data = findViewById(R.id.no_data);
        text2 = (TextView) findViewById(R.id.text2);
        time_text = (TextView) findViewById(R.id.time);
        title_btn = (TextView) findViewById(R.id.title_btn);
        title_btn.setText("完成");
        title_btn.setTextSize(18);
        query_layout = (RelativeLayout) findViewById(R.id.query_layout);
        all_layout = (RelativeLayout) findViewById(R.id.all_layout);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(this);
        query_layout.setOnClickListener(this);
        title_btn.setOnClickListener(this);
        dialog.show();
        //监听全选按钮
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    Log.e("mIsFromItem", mIsFromItem + "");
                    // Consumes the one-shot flag so that a change caused by a row does not tick or
                    // untick every row.
                    if (mIsFromItem) {
                        mIsFromItem = false;//不触发的同时，把状态改为可以触发

                        Log.e("mainCheckBox", "此时我不可以触发");
                    } else {
                        // Bulk path: every row follows the master box, and selectValue is rebuilt
                        // from all loaded rows or emptied.
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).put("click", isChecked);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (isChecked) {
                            selectValue.clear();
                            for (JSONObject model : data) {
                                selectValue.add(model.optString("trackId"));
                            }
                        } else {

                            selectValue.clear();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called when a row's tick changes. Unticking a row while the master box is ticked unticks the
     * master box, and ticking a row ticks it. Both set mIsFromItem first so the master listener
     * leaves the rows and selectValue as they are.
     */
    AllCheckListener allCheckListener = new AllCheckListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (isChecked || all.isChecked()) {
                if (!isChecked && all.isChecked()) {
                    mIsFromItem = true;
                    all.setChecked(false);
                } else {
                    if (isChecked) {
                        mIsFromItem = true;
                        all.setChecked(true);
                    }
                }
            }

        }
    };

    /**
     * Static reference to the most recently created instance.
     */
    public static SelectOrderTaskActivity selectOrderTaskActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectOrderTaskActivity = this;
        selectValue = getIntent().getStringArrayListExtra("selectValue");
        dataString = getIntent().getStringExtra("date");
        time_text.setText(dataString);
        // An action extra of "HighSecurityActivity" selects multi-pick track orders; any other
        // value selects a single insurance order.
        if (getIntent().getStringExtra("action").equals("HighSecurityActivity")) {
            getToolbarTitle().setText("选择任务单");
            selectMode = "multiple";
            actionString = "track";
        }else {
            getToolbarTitle().setText("选择理赔单");
            selectMode = "single";
            actionString = "insurance";
        }

        if (selectMode.equals("multiple")){

            all_layout.setVisibility(View.VISIBLE);

        }else {

            all_layout.setVisibility(View.GONE);

        }
        getData();
        mAdapter = new SelectOrderTaskAdapter(SelectOrderTaskActivity.this, data,allCheckListener,selectMode);
        xListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.query_layout:
                showSeleteDate(dataString);
                break;
            case R.id.title_btn:
                // Stores the picks as a comma-separated string and the shown date under fixed
                // keys, then closes the screen.
                SharedPreferences.getInstance().setString("selectValueArray", getLineNum());
                SharedPreferences.getInstance().setString("dateValue", time_text.getText().toString());
                finish();
                break;
            default:
                break;
        }
    }

    private void getData() {

        // The body is the map from getParams_2, serialized as JSON, so it uses the current page
        // and dataString at call time.
        HashMap paramsMap = getParams_2();
        ((PostRequest) OkGo.<Object>post("https://www.freight-server.example/cschedulev1/trunkCenter/search/searchItem")
                .upJson(new JSONObject(paramsMap)))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        onLoad();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Gson gson = new Gson();
                        JSONObject objRet;
                        JSONArray lists;
                        try {
                            // The callback body is an untyped object, so it is re-serialized with
                            // Gson and parsed again as org.json to read fields.
                            objRet = new JSONObject(gson.toJson(response.body()));

                            // A missing errcode defaults to -1, so a reply without it is treated
                            // as a failure and its message is shown.
                            if (objRet.optInt("errcode", -1) == 0) {
                                JSONObject data2 = new JSONObject(objRet.get("result").toString());
                                int total = data2.optInt("total");
                                //计算总页数
                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                String d = df.format((float) total / pageSize);
                                int num = (int) Math.ceil(Double.valueOf(d));
                                Log.i(TAG, "totalPage: " + num);
                                isNext(num);

                                lists = data2.optJSONArray("rows");
                                if (lists == null) {
                                    noDataView();
                                } else {
                                    int countData = lists.length();
                                    if (countData == 0) {
                                        noDataView();
                                    } else {
                                        no_data.setVisibility(View.GONE);
                                        text2.setVisibility(View.GONE);
                                        xListView.setVisibility(View.VISIBLE);
                                        // A short page means nothing follows it, so load-more is
                                        // turned off even if isNext turned it on.
                                        if (countData < pageSize) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        // Only the first page replaces the list; later pages
                                        // append.
                                        if (page == 1) {
                                            data.clear();
                                        }
                                        JSONObject obj;
                                        for (int i = 0; i < countData; i++) {
                                            obj = lists.optJSONObject(i);
                                            // A row keeps its tick if its trackId was already
                                            // picked, so picks survive paging, refresh and date
                                            // changes.
                                            if (selectValue.contains(obj.optString("trackId"))){
                                                obj.put("click",true);
                                            }else {
                                                obj.put("click",false);
                                            }
                                            data.add(obj);
                                        }
                                        mAdapter.notifyDataSetChanged();

                                        // If every loaded row is already picked, the master box is
                                        // ticked to match.
                                        boolean allPicked = true;
                                        for (JSONObject row : data) {
                                            if (!selectValue.contains(row.optString("trackId"))) {
                                                allPicked = false;
                                            }
                                        }
                                        if (allPicked) {

                                            all.setChecked(true);
                                        }

                                        if (selectMode.equals("multiple")){
                                            // With zero or one row, select-all is pointless, so
                                            // the bar is hidden even in multiple mode.
                                            if (data.size() <= 1){

                                                all_layout.setVisibility(View.GONE);

                                            }else {

                                                all_layout.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                }
                            } else {
                                Prompt.show(objRet.get("message").toString());
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "exception: " + e.getMessage());
                            // org.json reports a missing "result" key with this message, and that
                            // case is shown as an empty list rather than ignored.
                            if ("No value for result".equals(e.getMessage())) {
                                noDataView();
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
                        Prompt.show("网络错误！");
                    }
                });
    }

    /**
     * Resets to the empty state: clears the rows and the master tick, hides the list and
     * select-all bar, disables load-more and shows the no-data views.
     */
    private void noDataView() {
        all.setChecked(false);
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        all_layout.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        no_data.setVisibility(View.VISIBLE);
        text2.setVisibility(View.VISIBLE);
    }

    /**
     * num is the total page count. With 3 pages, page 1 becomes 2 and load-more is enabled; once
     * page reaches 3 it stays there and load-more is disabled. A total of 0 gives 0 pages and
     * disables it.
     */
    private void isNext(int num) {
        if (page < num) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    private HashMap getParams_2() {
        HashMap map = new HashMap();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        map.put("pageNum", page);
        map.put("pageSize", pageSize);
        map.put("searchItem", "tcdriverinsuranceorders");
        // The shown date string is converted by DateUtils before sending.
        map.put("id2", DateUtils.getInstance().getStringToDate(dataString));
        map.put("conditionStr1", actionString);
        return map;
    }

    /**
     * Pull-to-refresh starts over from page 1 with an empty list; the tick state is restored from
     * selectValue when rows arrive.
     */
    @Override
    public void onRefresh() {
        dialog.show();
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SelectOrderTaskActivity.this, OrderInfoActivity.class);
        // Data indexes are one less than the list position, so position 1 opens data index 0.
        intent.putExtra("order", data.get(position - 1).optString("trackId"));
        startActivity(intent);
    }

    /**
     * 选择日期
     *
     * @param nowDate
     */
    private void showSeleteDate(String nowDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The picker's lower bound is midnight of the current date and its upper bound is a fixed
        // far-future date; only the day is chosen, since showSpecificTime is off.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mAdapter.clear();
                // The picker returns date and time separated by a space; only the date part is
                // kept, and page 1 is requested so the old rows are replaced.
                dataString = time.split(" ")[0];
                page = 1;
                getData();
                mAdapter.notifyDataSetChanged();
                time_text.setText(dataString);
            }
        }, nowDate + " 00:00", "2300-01-01 00:00");
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
        customDatePicker1.show(nowDate);
    }

    /**
     * Adds or removes one trackId without creating duplicates; the same call repeated with the
     * same state leaves selectValue unchanged.
     */
    public void setSelectValue(String lineNum, boolean state) {
        if (state) {
            if (!selectValue.contains(lineNum)) {
                selectValue.add(lineNum);
            }
        } else {
            if (selectValue.contains(lineNum)) {
                selectValue.remove(lineNum);
            }
        }
    }


    /**
     * Joins the picks with commas and no trailing separator, so ["a","b","c"] gives "a,b,c" and an
     * empty list gives an empty string.
     */
    private String getLineNum() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectValue.size(); i++) {
            sb.append(selectValue.get(i));
            if (i != selectValue.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
