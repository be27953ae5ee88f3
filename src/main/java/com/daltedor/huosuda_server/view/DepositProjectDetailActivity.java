/*
 * Shows a paged list of a user's withdrawable transport fee entries fetched from a finance
 * endpoint, and opens an income detail screen for some rows. initView sets up the XListView with
 * pull-to-refresh, binds the adapter to the data list and starts the first load; onRefresh and
 * onLoadMore also call getData. getData posts token, pageNum, pageSize and userId and adds the
 * returned rows to that list. The adapter and the item click handler read the same list, so row
 * positions and data indices must stay in step. isNext advances pageNum once a response reports
 * the total, and isLoading allows only one request at a time.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.DepositProjectDetailAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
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

public class DepositProjectDetailActivity extends BaseActivity implements XListView.IXListViewListener{

    private XListView xListView ;
    private DepositProjectDetailAdapter adapter;
    /**
     * pageNum is 1-based and is the page sent in the next request; isNext moves it forward after
     * each successful response.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * The adapter gets this list by reference, so the view updates by changing the list and then
     * calling notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();

    /**
     * Locale.US fixes '.' as the decimal separator whatever the device locale, and the pattern
     * always prints two decimals, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Set when a request is sent and cleared in both onSuccess and onError; while it is set,
     * getData returns without posting.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("项目可提现列表");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_project_detail;
    }

    @Override
    protected void initView() {
        xListView = findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off; isNext turns it on only when a response shows that more pages
        // remain.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        adapter = new DepositProjectDetailAdapter(this,data);
        xListView.setAdapter(adapter);
        getData();
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one more than the data index (position 1 maps to
                // data.get(0)) because one row sits above the data rows. Only rows whose feeType
                // equals one of the two labels below open the detail screen; other rows ignore the
                // click.
                String type = data.get(position -1).optString("feeType");
                if(type.equals("基础运费") || type.equals("司机红包")){
                    Intent intent = new Intent(DepositProjectDetailActivity.this,IncomeInfoActivity.class);
                    intent.putExtra("from","project");
                    intent.putExtra("trackId",data.get(position -1).optString("trackId"));
                    // startTime is read as a long; optLong yields 0 when the key is missing.
                    intent.putExtra("arrivalTime",DateUtils.getInstance().getDateToStringsMmSs(data.get(position -1).optLong("startTime")));
                    intent.putExtra("type",type);
                    // Money values go through df; optDouble yields NaN for a missing key, and df
                    // then prints its NaN symbol.
                    intent.putExtra("account",df.format(data.get(position -1).optDouble("transportPrice")));
                    intent.putExtra("customerName",data.get(position -1).optString("company"));
                    intent.putExtra("isAdjust",data.get(position -1).optString("price_status"));
                    intent.putExtra("deliveryLine",data.get(position -1).optString("deliveryLine"));
                    intent.putExtra("driverAdjustReason",data.get(position -1).optString("driverAdjustReason"));
                    intent.putExtra("driverName",data.get(position -1).optString("driverName"));
                    intent.putExtra("driverPhone",data.get(position -1).optString("phone"));
                    intent.putExtra("insurancePrice",df.format(data.get(position -1).optDouble("driverInsuranceMoney")));
                    intent.putExtra("optAfterPrice",df.format(data.get(position -1).optDouble("basePrice")));
                    startActivity(intent);
                }
            }
        });
    }

    private void testData(){
        try{
            // Builds ten local sample rows without any request: even i get an address pair, odd i
            // get a line name.
            for(int i = 0 ; i <10 ; i++){
                JSONObject json = new JSONObject();
                json.put("price",(i+1)*10);
                json.put("transport","164316115151818"+i);
                if(i%2 == 0){
                    json.put("startAddress","rehthrethrekklerhk" +i);
                    json.put("endAddress","bfhglkhlkhekrhh"+i);
                }else{
                    json.put("lineName","bfhglkhlkhekrhh"+i);
                }
                data.add(json);
            }
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // Resets to the first page and empties both adapter and data before fetching, so the
        // refreshed page replaces the old rows instead of being appended.
        pageNum = 1;
        adapter.clear();
        data.clear();
        getData();
        // onLoad stops the refresh and load-more indicators as soon as the request has been sent,
        // not when its response arrives.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        getData();
        onLoad();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Builds the JSON body. userId is read from the launching intent as a string, and Long.valueOf
     * throws NumberFormatException if it is absent or not numeric.
     */
    private HashMap getRequestParams(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("userId",Long.valueOf(getIntent().getStringExtra("userId")));
        return params;
    }

    private void isNext(int totalPage) {

        // Example: totalPage 3 and pageNum 1 gives pageNum 2 with load-more on; at pageNum 3 it
        // stays 3 and load-more is switched off.
        if(pageNum < totalPage) {
            pageNum++;
            xListView.setPullLoadEnable(true);
        }else {
            xListView.setPullLoadEnable(false);
        }
    }

    private void getData(){
        // A refresh or load-more that arrives while a request is pending is dropped, so two
        // requests never run in parallel.
        if(!isLoading){
            isLoading = true;
            HashMap params = getRequestParams();
            PostRequest request = OkGo.<Object>post("https://www.app-server.example/driverv1/finance/query/driver_app/wallet_transport_list ")
                    .upJson(new JSONObject(params));
            request.execute(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    isLoading = false;
                    Gson gson = new Gson();
                    try {
                        // The body is re-serialised with Gson and parsed as org.json so that
                        // optInt and optString can be used; errcode 0 means success, and a missing
                        // errcode counts as -1.
                        JSONObject json = new JSONObject(gson.toJson(response.body()));
                        if(json.optInt("errcode",-1) == 0){
                            JSONObject jsonObject = new JSONObject(json.get("result").toString());
                            int total = jsonObject.optInt("total");
                            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                            // Total pages is total/pageSize rounded up. Total 45 with pageSize 20
                            // gives 2.25, formatted "2.25", ceil 3; total 0 gives 0, so isNext
                            // disables load-more.
                            int totalPage = (int)Math.ceil(Double.valueOf(df.format((float)total / pageSize)));
                            isNext(totalPage);

                            JSONArray jsonArray = jsonObject.optJSONArray("rows");
                            // An empty or missing rows array hides the whole list view instead of
                            // showing it empty.
                            if(jsonArray == null || jsonArray.length() == 0){
                                xListView.setVisibility(View.GONE);
                            }else{
                                xListView.setVisibility(View.VISIBLE);
                                int length = jsonArray.length();
                                // A page shorter than pageSize means there is no further page, so
                                // load-more is disabled even if the total suggested more.
                                if(length < pageSize){
                                    xListView.setPullLoadEnable(false);
                                }
                                if(pageNum == 1){
                                    data.clear();
                                }
                                for(int i = 0 ; i < length ; i++) {
                                    Log.i("setView",jsonArray.get(i).toString());
                                    // A row is skipped if data already contains an object judged
                                    // equal by JSONObject.equals.
                                    if(!data.contains(jsonArray.optJSONObject(i))){
                                        data.add(jsonArray.optJSONObject(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }


                        }else{
                            // A non-zero errcode shows the server's message through Prompt, and
                            // the list is left as it was.
                            Prompt.show(json.get("message").toString());
                        }
                    }catch (Exception e){
                    }
                }
                @Override
                public void onError(Response<Object> response) {
                    super.onError(response);
                    // Clearing isLoading here lets the next refresh or scroll try again after a
                    // network failure.
                    isLoading = false;
                    Prompt.show("网络错误！");
                }
            });
        }
    }

}
