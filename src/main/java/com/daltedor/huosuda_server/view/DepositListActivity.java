/*
 * Lists withdrawable items page by page and lets the user pick which ones to withdraw, keeping a
 * running total. getData appends each page to models. Items with a negative amount are always
 * pre-selected, and their ids, names and amounts are added to selectValue, projectNameValue and
 * selectValueMoney. The header "all" checkbox and the per-item adapter callback stay in step
 * through the mIsFromItem flag, which stops a programmatic change to "all" from re-running the
 * select-all loop. setSelectValue rebuilds the totals from the models' check state, and
 * setNextStationStatus enables the next button only when the total exceeds the service charge. The
 * selection is then passed on to DepositSureActivity.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.DepositListCheckboxAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.model.AllCheckListener;
import com.daltedor.huosuda_server.model.DepositProject;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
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

public class DepositListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private Button next_station;
    private TextView all_money;
    private CheckBox all;
    private RelativeLayout info;
    private XListView xListView;
    private DepositListCheckboxAdapter mMyAdapter;
    private int pageNum = 1;
    private int pageSize = 50;
    /**
     * Set just before "all" is changed from code, so its listener returns without re-applying the
     * change to every item. The listener resets it to false.
     */
    public boolean mIsFromItem = false;
    private ArrayList<String> selectValue = new ArrayList<>();//需要提现的项目Id
    private ArrayList<String> projectNameValue = new ArrayList<>();//需要提现的项目Name
    private List<DepositProject> models = new ArrayList<>();
    /**
     * Locale.US keeps the decimal separator a dot, so formatted amounts can be parsed back with
     * Double.valueOf.
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
    private double selectValueMoney = 0;//需要提现的项目金额
    /**
     * Public static reference to the most recently created instance, assigned in onCreate.
     */
    public static DepositListActivity depositListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("可提现列表");
        depositListActivity = this;
        ActivityCollectorUtils.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        info = findViewById(R.id.info);
        xListView = this.findViewById(R.id.xListView);
        next_station = this.findViewById(R.id.next_station);
        all_money = (TextView) findViewById(R.id.all_money);
        all = findViewById(R.id.all);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        //设置自动加载,在滑到底部就会显示加载更多
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(this);
        initEvent();
        getData();
        setNextStationStatus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_list;
    }

    private void initEvent() {
        // The adapter reports an item check change. An uncheck clears "all" only if it was
        // checked, and a check sets "all". In both cases mIsFromItem is raised first so the
        // item-level change is not spread to every row.
        mMyAdapter = new DepositListCheckboxAdapter(models, this, new AllCheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                Log.e("mainCheckBox", isChecked + "");
                if (!isChecked && all.isChecked()) {
                    mIsFromItem = true;
                    all.setChecked(false);
                } else if (isChecked) {
                    mIsFromItem = true;
                    all.setChecked(true);
                }
            }
        });
        xListView.setAdapter(mMyAdapter);
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mIsFromItem) {
                    mIsFromItem = false;
                    Log.e("mainCheckBox", "此时我不可以触发");
                    return;
                } else {
                    // Select-all or clear-all from the user. Negative-amount items stay checked
                    // either way. After this, setSelectValue recomputes the ids, names and total.
                    for (DepositProject model : models) {
                        if (model.getProjectMoney() < 0) {
                            model.setIscheck(true);
                        } else {
                            model.setIscheck(isChecked);
                        }
                    }
                    mMyAdapter.notifyDataSetChanged();
                    setSelectValue();
                }
            }
        });

        next_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DepositListActivity.this, DepositSureActivity.class);
                // The total is passed as its displayed text, e.g. "12.50". The service charge
                // defaults to 2 when the launching intent has no "freightServerCharge".
                intent.putExtra("depositMoney", all_money.getText().toString());
                intent.putExtra("subsidyServerCharge", getIntent().getDoubleExtra("freightServerCharge", 2));
                intent.putStringArrayListExtra("projectIds", selectValue);
                intent.putStringArrayListExtra("projectNames", projectNameValue);
                intent.putExtra("formType", "project");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DepositProjectDetailActivity.class);
        // The list position is one ahead of the models index: position 1 maps to models[0].
        intent.putExtra("name", models.get(position - 1).getProjectName());
        intent.putExtra("userId", models.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The total is reset before setNextStationStatus so the button is disabled while the list
        // reloads.
        selectValueMoney = 0;
        models.clear();
        mMyAdapter.notifyDataSetChanged();
        all.setChecked(false);
        all_money.setText("");
        setNextStationStatus();
        selectValue.clear();
        projectNameValue.clear();
        pageNum = 1;
        getData();
        // getData is asynchronous, so this stops the refresh indicator before the response
        // arrives. onSuccess and onError call onLoad again.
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

    /**
     * Builds ten local sample rows. Every third i gives i * -10, so i=3 gives -30.00, which is
     * pre-checked and added to the total. i=0 gives 0.00 and stays unchecked.
     */
    private void testData() {
        for (int i = 0; i < 10; i++) {
            DepositProject model = new DepositProject();
            model.setId("" + i);
            model.setProjectName("name" + i);
            if (i % 3 == 0) {
                model.setProjectMoney(Double.valueOf(df.format(i * -10)));
            } else {
                model.setProjectMoney(Double.valueOf(df.format(i * 10)));
            }
            if (model.getProjectMoney() < 0) {
                model.setIscheck(true);
                selectValueMoney += model.getProjectMoney();
            } else {
                model.setIscheck(false);
            }
            models.add(model);
        }
        all_money.setText(df.format(selectValueMoney));
        setNextStationStatus();
    }

    /**
     * Rebuilds all three selection collections from scratch from each model's check flag, so the
     * total always matches what is checked. Example: checked amounts -5.00 and 12.00 give "7.00".
     */
    public void setSelectValue() {
        selectValueMoney = 0.0;
        selectValue.clear();
        projectNameValue.clear();
        for (DepositProject model : models) {
            if (model.isIscheck()) {
                selectValue.add(model.getId());
                projectNameValue.add(model.getProjectName());
                selectValueMoney += model.getProjectMoney();
            }
        }
        all_money.setText(df.format(selectValueMoney));
        setNextStationStatus();
    }

    private void setNextStationStatus() {
        // Enabled only when the total is positive and larger than the charge. With the default
        // charge of 2, a total of 10.00 enables the button, while 2.00 or 1.50 disables it.
        if (selectValueMoney <= 0 || (selectValueMoney - getIntent().getDoubleExtra("freightServerCharge", 2)) <= 0) {
            next_station.setEnabled(false);
            next_station.setFocusable(false);
            next_station.setBackgroundColor(getResources().getColor(R.color.light_gray));
        } else {
            next_station.setEnabled(true);
            next_station.setFocusable(true);
            next_station.setBackgroundColor(getResources().getColor(R.color.statusbar_bg));
        }
    }

    /**
     * Request body with the token and the current page cursor. pageNum is advanced by isNext after
     * each response.
     */
    private HashMap getParams_2() {
        HashMap params = new HashMap();
        String token = SharedPreferences.getInstance().getString("myToken");
        params.put("token", token);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * Advances pageNum to the next page and enables load-more while pages remain; otherwise
     * disables load-more.
     */
    private void isNext(int totalPage) {
        if (pageNum < totalPage) {
            pageNum++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    private void getData() {
        HashMap params = getParams_2();
        ((PostRequest) OkGo.post("https://api.example/driverv1/finance/query/driver_app/wallet_classify_transport")
                .upJson(new JSONObject(params)))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        onLoad();
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                int total = object.optInt("total");
                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                // Page count is rounded up: total 120 with pageSize 50 gives 2.40,
                                // then 3. With pageNum 1, isNext moves the cursor to 2.
                                int totalPage = (int) Math.ceil(Double.valueOf(df.format(total / (float) pageSize)));
                                isNext(totalPage);
                                JSONArray array = object.optJSONArray("rows");
                                if (array != null && array.length() != 0) {
                                    xListView.setVisibility(View.VISIBLE);
                                    info.setVisibility(View.VISIBLE);
                                    int count = array.length();
                                    // A short page means there is nothing after it, so load-more
                                    // is turned off even if isNext enabled it.
                                    if (count < pageSize) {
                                        xListView.setPullLoadEnable(false);
                                    }
                                    if (pageNum == 1) {
                                        DepositListActivity.this.models.clear();
                                    }
                                    for (int i = 0; i < count; i++) {
                                        Log.i("setView", array.get(i).toString());
                                        JSONObject jsonb = array.optJSONObject(i);
                                        DepositProject model = new DepositProject();
                                        model.setProjectName(jsonb.optString("customerName"));
                                        model.setId(jsonb.optLong("customerId") + "");
                                        double projectMoney = jsonb.optDouble("transportPrice", 0);
                                        model.setProjectMoney(projectMoney);
                                        // Negative amounts are forced into the selection, and
                                        // their totals keep adding up across pages until onRefresh
                                        // clears them.
                                        if (projectMoney < 0) {
                                            model.setIscheck(true);
                                            selectValue.add(model.getId());
                                            projectNameValue.add(model.getProjectName());
                                            selectValueMoney += projectMoney;
                                        } else {
                                            model.setIscheck(false);
                                        }
                                        models.add(model);
                                    }
                                    mMyAdapter.notifyDataSetChanged();
                                    all_money.setText(df.format(selectValueMoney));
                                    setNextStationStatus();
                                    // Runs after the rows are merged so "all" reflects the
                                    // complete list.
                                    checkUI(models);
                                } else {
                                    // An empty or missing "rows" array hides both the list and the
                                    // total bar.
                                    xListView.setVisibility(View.GONE);
                                    info.setVisibility(View.GONE);
                                    Prompt.show("暂无符合的数据！");
                                }
                            } else {
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        onLoad();
                        super.onError(response);
                        Prompt.show("网络错误！");
                    }
                });
    }

    /**
     * If no loaded item has a positive amount, "all" is checked and locked. At the first positive
     * amount it is unchecked, made clickable, and the scan stops. mIsFromItem is raised around
     * each setChecked so the listener skips its select-all loop, and it is cleared at the end.
     */
    private void checkUI(List<DepositProject> models) {
        for (int i = 0; i < models.size(); i++) {
            mIsFromItem = true;
            if (!(models.get(i).getProjectMoney() > 0)) {
                all.setChecked(true);
                all.setClickable(false);
                all.setFocusable(false);
            } else {
                all.setChecked(false);
                all.setClickable(true);
                all.setFocusable(true);
                mIsFromItem = false;
                break;
            }
        }
        mIsFromItem = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the entry added to ActivityCollectorUtils in onCreate, then applies the slide
        // transition.
        ActivityCollectorUtils.getInstance().removeActivity(this);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
