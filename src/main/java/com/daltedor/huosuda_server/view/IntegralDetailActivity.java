/*
 * Shows a paged list of score records for the logged-in driver, fetched from a remote endpoint and
 * rendered by an adapter over a shared list of maps. initView sets up the pull-to-refresh list,
 * onCreate sends the first request and attaches the adapter, and both refresh and load-more go
 * through getData. Its asynchronous callback appends rows, advances the page, and switches between
 * load-more and the empty-state view. The page counter and the loadingMore flag are shared between
 * the list callbacks and the network callback.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.IntegralListDetailAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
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

public class IntegralDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    private View no_data;
    private TextView text1;
    private ImageView image;

    private Gson gson;

    /**
     * Sent as the page size, and also divides the server's total to work out how many pages exist.
     */
    private int pageSize = 20;
    /**
     * One-based page number sent as pageNum; it only advances after a response shows that more
     * pages remain, so the next getData asks for the following page.
     */
    private int page=1;
    /**
     * Stops overlapping load-more requests; set in onLoadMore and cleared in both the success and
     * error callbacks.
     */
    private boolean loadingMore = false;

    private XListView xListView;
    private IntegralListDetailAdapter mAdapter;

    /**
     * Shared with the adapter; each row map holds userId, formatted time, type and score as
     * strings.
     */
    private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_detail;
    }

    @Override
    protected void initView() {
        no_data=findViewById(R.id.no_data);
        text1 = (TextView) findViewById(R.id.text1);
        image = (ImageView) findViewById(R.id.image);

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until the first response shows there is more than one page.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());

    }

    @Override
    public void onRefresh() {
        // Resets to page one and empties the rows before requesting again; onLoad runs at once, so
        // the spinner stops before the response arrives.
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }


    @Override
    public void onLoadMore() {
        // If a load-more request is already running, only the footer spinner is stopped.
        if (loadingMore) {
            onLoad();
            return;
        }
        loadingMore = true;
        getData();
        onLoad();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("积分明细");

        getData();

        mAdapter=new IntegralListDetailAdapter(IntegralDetailActivity.this, data);
        xListView.setAdapter(mAdapter);


    }

    /**
     * Builds a JSON body from the stored token, the current page and pageSize, then posts it;
     * results are handled asynchronously in the callback.
     */
    private void getData(){
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("token", SharedPreferences.getInstance().getString("myToken"));
        hashMap.put("pageNum",page );
        hashMap.put("pageSize", pageSize);
        JSONObject object = new JSONObject(hashMap);

        OkGo.<Object>post("https://api.example/driverv1/driverManage/driver/query_score_record").upJson(object).execute(new JsonCallback<Object>() {
             @Override
            public void onSuccess(Response<Object> response) {
                loadingMore = false;
                gson = new Gson();
                try {

                    // The body is turned back into JSON text with Gson so org.json can read it; a
                    // missing errcode defaults to -1 and is treated as a failure.
                    JSONObject object1 = new JSONObject(gson.toJson(response.body()));
                    int errcode = object1.optInt("errcode", -1);

                    if (errcode == 0) {


                        // A missing or empty result field shows the empty state.
                        if (object1.optString("result").equals("")){
                            noData();
                        }else{

                            JSONObject object2 = new JSONObject(object1.get("result").toString());
                            // The page count is total divided by pageSize, formatted to two
                            // decimals and rounded up; for example, a total of 45 with pageSize 20
                            // gives 2.25, which becomes 3 pages.
                            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                            // total number of pages
                            int count = (int) Math.ceil(Double.valueOf(df.format((float) object2.getInt("total") / pageSize)));

                            if (page < count) {
                                page++;
                                xListView.setPullLoadEnable(true);
                            } else {
                                xListView.setPullLoadEnable(false);
                            }


                            JSONArray array = object2.getJSONArray("list");
                            int length = array.length();

                            if (length==0){
                                 noData();
                            }else{

                                no_data.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);

                                // A page shorter than pageSize means the list has ended, even if
                                // the total suggested more.
                                if (length < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }

                                // page was already advanced above when more pages exist, so this
                                // clear only runs when the first page is also the last.
                                if (page == 1)
                                    data.clear();

                                for (int i = 0; i < length; i++) {
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    JSONObject jsonObject = new JSONObject(array.get(i).toString());

                                    String userId = jsonObject.optString("userId");
                                    // The server time is divided by 1000 before DateUtils formats
                                    // it.
                                    String Time = DateUtils.getInstance().getDateToString(jsonObject.optLong("time")/1000) ;
                                    String type = jsonObject.optString("type");
                                    String score = jsonObject.optString("score");

                                    hashMap.put("userId", userId);
                                    hashMap.put("time", Time);
                                    hashMap.put("type", type);
                                    hashMap.put("score", score);

                                    data.add(hashMap);
                                }

                                mAdapter.notifyDataSetChanged();
                            }

                        }



                    } else {
                        // On a non-zero errcode, the server's message is shown instead of updating
                        // the list.
                        Prompt.show(object1.get("message").toString());
                    }

                } catch (Exception e) {

                }
            }

                @Override
                public void onError(Response<Object> response) {

                    // Clearing the flag lets a later load-more retry after a network failure.
                    loadingMore = false;
                    super.onError(response);
                    Prompt.show("网络错误！");
                }

            });

    }

    /**
     * Turns off load-more, hides the list, empties the rows so the adapter redraws, and shows the
     * placeholder image and text.
     */
    private void noData(){
        xListView.setPullLoadEnable(false);
        xListView.setVisibility(View.GONE);
        data.clear();
        mAdapter.notifyDataSetChanged();


        no_data.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.details_double);
        text1.setText("暂时还没有积分明细哦~");
    }

}
