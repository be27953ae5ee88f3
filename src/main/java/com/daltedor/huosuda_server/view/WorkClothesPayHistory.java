/*
 * Shows the user's deposit records as a paged pull-to-refresh list and opens a detail screen when
 * a record is tapped. getData posts the token, page number, page size and a fixed search item as
 * JSON. Its callback appends the returned records to the shared data list that the adapter draws,
 * moves page on to the next page to fetch, and turns load-more on or off. onRefresh resets page to
 * 1 and clears the list before fetching, while onLoadMore fetches the page held in page at most
 * once every four seconds. When the server returns no result or an empty list, noData replaces the
 * list with a placeholder message.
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
import com.daltedor.huosuda_server.adapter.WorkClothesPayHistoryAdapter;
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

//押金记录
public class WorkClothesPayHistory extends BaseActivity implements XListView.IXListViewListener  {
    /**
     * Minimum gap in milliseconds between two load-more requests; a pull inside this window only
     * closes the footer.
     */
    private static final int FAST_CLICK_DELAY_TIME = 4000;
    private XListView xListView ;
    /**
     * Page number the next getData call asks for, counted from 1; the success callback advances it
     * when a page arrives and more pages remain.
     */
    private int page=1;
    private int pageSize=20;
    /**
     * Records drawn by the list; the adapter is built on this same list, so changes show after
     * notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();
    private WorkClothesPayHistoryAdapter mAdapter;

    private ImageView image;
    private View no_data;
    private TextView text1;

    private Gson gson ;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("押金记录");

        // The response arrives later through its callback, by which time the adapter created on
        // the next lines is in place to be notified.
        getData();
        mAdapter  = new WorkClothesPayHistoryAdapter(this,data);
        xListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_clothes_history;
    }

    @Override
    protected void initView() {

        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        dialog.show();

        no_data = findViewById(R.id.no_data);
        text1 = (TextView) findViewById(R.id.text1);
        image = (ImageView) findViewById(R.id.image);

        xListView = (XListView) findViewById(R.id.xListView);
        // Load-more stays off until a response shows that more pages remain.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部
                Intent intent = new Intent(WorkClothesPayHistory.this, WorkClothesPayDetailActivity.class);
                // The tapped record goes to the detail screen as JSON text under the extra key
                // "jsonObject".
                intent.putExtra("jsonObject", data.get(position - 1).toString());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onRefresh() {
        dialog.show();
        // The adapter, data and page are all reset so the fetch starts over from the first page
        // instead of appending.
        mAdapter.clear();
        data.clear();
        page=1;
        getData();
        // The pull indicators stop at once without waiting for the response, while the dialog
        // shown above covers the loading.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    /**
     * Time in epoch milliseconds of the last load-more that sent a request; the initial 0 lets the
     * first pull through.
     */
    private long lastClickTime=0;
    @Override
    public void onLoadMore() {
        // Example: a pull at t=0 requests the next page, one at t=3000 only closes the footer, and
        // one at t=4500 requests again.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            onLoad();
        } else {
            lastClickTime = System.currentTimeMillis();
            getData();
            onLoad();
        }
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    //请求服务器获取押金记录
    private void getData(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("token" , SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("searchItem", "deposit_record");
        JSONObject paramsJson = new JSONObject(params);
        OkGo.<Object>post("https://www.freight-app.example/companyv1/companyCenter/search/searchItem")
                .upJson(paramsJson)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        if(dialog!=null)
                            dialog.dismiss();
                        gson = new Gson();
                        try{
                            // Gson turns the body back into JSON text so that org.json can read
                            // errcode, result and message from it.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            int errcode = jsonObject.optInt("errcode" , -1); //默认为-1
                            if (errcode == 0){
                                // optString returns an empty string when result is absent, so a
                                // missing result and an empty one both lead to the no-data view.
                                if (jsonObject.optString("result").equals("")){
                                    // 此处暂无数据
                                    noData();
                                }else {
                                    JSONObject object = new JSONObject(jsonObject.get("result").toString());
                                    DecimalFormat df =new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                    // The page count is total divided by pageSize, formatted to
                                    // two decimals with a dot separator (Locale.US) so that
                                    // Double.valueOf can parse it, then rounded up. For example,
                                    // 45 records give 2.25 and so 3 pages, while 40 records give
                                    // 2.00 and so 2 pages.
                                    int total = (int)Math.ceil( Double.valueOf( df.format( (float) object.getInt("total")/pageSize ) ) );//向上取整
                                    if (page < total ) {
                                        page++;
                                        xListView.setPullLoadEnable(true);
                                    }else{
                                        xListView.setPullLoadEnable(false);
                                    }
                                    JSONArray array = object.getJSONArray("list");  //array是押金记录列表
                                    int size = array.length();
                                    if (size == 0){
                                        noData();
                                    }else{
                                        no_data.setVisibility(View.GONE);
                                        xListView.setVisibility(View.VISIBLE);
                                        // A short page, with fewer than pageSize records, also
                                        // turns load-more off, whatever the computed page count
                                        // said.
                                        if (size < pageSize) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        // This check runs after page may have been advanced above,
                                        // so the list is cleared here only when page 1 was also
                                        // the last page.
                                        if (page == 1){
                                            data.clear();
                                        }
                                        for (int i = 0; i < size; i ++){
                                            data.add(array.optJSONObject(i));
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                // A non-zero errcode, including the default used when the field is
                                // absent, shows the server's message and leaves the list
                                // untouched.
                                Prompt.show(jsonObject.get("message").toString());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        if(dialog!=null)
                            dialog.dismiss();
                        // The list and page are kept, so a later pull asks for the same page
                        // number again.
                        Prompt.show("网络错误！");
                    }
                });
    }

    //无数据
    private void noData(){
        // Load-more is turned off and data emptied so that paging and the adapter match the
        // placeholder that replaces the list.
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();
        no_data.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        image.setImageResource(R.drawable.details_double);
        text1.setText("暂时还没有押金记录哦~");
    }

    //测试数据
    private void testData(){
        try {
            // Builds ten sample records in memory: i%2 alternates the two type labels and i%3
            // cycles through the three statuses, with the same timestamps and an amount of 99 in
            // every record.
            for (int i = 0; i < 10; i++) {
                JSONObject object = new JSONObject();
                object.put("createTime", 1552355219000l);
                object.put("receiveTime", 1552355219000l);
                object.put("applyTime", 1552355219000l);
                object.put("transactionMoney", 99);
                if(i%2==0) {
                    object.put("isPayUniform", "交押金");
                } else {
                    object.put("isPayUniform", "退押金");
                }
                if (i%3==0) {
                    object.put("transactionStatus", "成功");
                } else if (i%3 == 1) {
                    object.put("transactionStatus", "失败");
                } else {
                    object.put("transactionStatus", "审核中");
                }
                object.put("remark", "退回押金");
                data.add(object);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
