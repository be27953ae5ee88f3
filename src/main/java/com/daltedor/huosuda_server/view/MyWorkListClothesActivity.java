/*
 * Shows the user's work-clothes deposit records from a paged search endpoint and lets the user
 * pick how many pieces of each to return. A refresh resets the totals, the adapter's selection and
 * the list, then requests page 1. Each successful response adds the items whose status is not the
 * excluded value, and isNext advances the page for the next load-more. The adapter reports chosen
 * quantities by list index; the activity turns them into a total price and piece count.
 * Submitting, or tapping one row, builds selectDatas and passes it with the count and the
 * formatted price to MyWorkClothesBackOne.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.MyWorkListClothesAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.utils.WorkClothesUtils;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的工服列表
 */


public class MyWorkListClothesActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Rows shared with the adapter; keys of selectValues and click positions index into this list,
     * so every clear or append is followed by notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();
    private MyWorkListClothesAdapter mAdapter;
    private XListView xListView;
    /**
     * Next page to request, starting at 1; getData sends it and isNext increments it after a
     * response.
     */
    private int page = 1;
    private int pageSize = 20;
    private TextView price;
    private Button submit;
    /**
     * Set only by the adapter's change callback: list index mapped to an Integer quantity; null
     * until the first change.
     */
    private Map<Integer,Object> selectValues;
    /**
     * Sum of money times quantity over the selection; a value of zero also blocks submit.
     */
    double allPrice = 0;
    private int selectClothesNum = 0;
    /**
     * Formats with two decimals using default-locale symbols, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Reused for every submit or row tap and sent as a Serializable extra.
     */
    List<HashMap<String,Object>> selectDatas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.my_work_clothes_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("选择工服押金");
        // xListView is only assigned in initView, so that must have run before this line.
        mAdapter = new MyWorkListClothesAdapter(this,data);
        xListView.setAdapter(mAdapter);

        // Reloads from page 1 whenever WorkClothesUtils reports success.
        WorkClothesUtils.getInstance().setOnSuccess(new WorkClothesUtils.SuccessCallback() {
            @Override
            public void success() {
                onRefresh();
            }
        });

        TextView tv = findViewById(R.id.title);
        price = findViewById(R.id.price);

        price.setText("0");
        submit = findViewById(R.id.submit);

        WorkClothesUtils.getInstance().showTitleText(tv,this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(allPrice == 0){
                   Prompt.show("请选择要退的工服数量");
               }else {
                   selectDatas.clear();
                    // One entry per selected index, e.g. {0:2, 3:1} yields two entries with
                    // receiveNum 2 and 1.
                    for(int i : selectValues.keySet()){
                       int selectValue = (Integer) selectValues.get(i);
                       String transactionId = data.get(i).optString("transactionId");

                       HashMap<String,Object> selectData = new HashMap<>();
                       selectData.put("transactionId", transactionId); //item.transactionId
                       selectData.put("id", data.get(i).optLong("id", -1));
                       selectData.put("receiveNum", selectValue);  //选择退押金的数量

                       selectDatas.add(selectData);
                    }
                   Intent intent = new Intent(MyWorkListClothesActivity.this,MyWorkClothesBackOne.class);
                   intent.putExtra("selectNum",selectClothesNum);
                   intent.putExtra("all_price",df.format(allPrice));
                   intent.putExtra("selectDatas",(Serializable) selectDatas);
                   startActivity(intent);
               }
            }
        });

        mAdapter.setOnChange(new MyWorkListClothesAdapter.ViewChange() {
            @Override
            public void change(Map<Integer, Object> e) {
                // Recomputes totals from scratch on every change, e.g. {0:2, 2:1} with money 50
                // and 30 gives allPrice 130 and selectClothesNum 3, shown as "130.00".
                selectValues = e;
                allPrice = 0;
                selectClothesNum = 0;
                for(int i : e.keySet()){
                    int selectValue = (Integer) e.get(i);
                    allPrice += data.get(i).optDouble("money") * selectValue;
                    selectClothesNum += selectValue;

                    try {
                        // Stores the quantity on the row so the adapter can redraw it;
                        // JSONObject.put declares JSONException, hence the catch.
                        data.get(i).put("Select_number",selectValue);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                mAdapter.notifyDataSetChanged();

                price.setText(df.format(allPrice));
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部
                position = position - 1;
                // The position was shifted down by one for the list header, so the first row maps
                // to data index 0.
                JSONObject item = data.get(position);
                selectDatas.clear();
                HashMap<String,Object> selectData = new HashMap<>();
                selectData.put("transactionId", item.optString("transactionId"));
                selectData.put("id", item.optLong("id",-1));
                selectData.put("receiveNum", 1);  //选择退押金的数量

                selectDatas.add(selectData);
                Intent intent = new Intent(MyWorkListClothesActivity.this,MyWorkClothesBackOne.class);
                // A missing id reads as -1: then isSingle is 0 and the count comes from pieces;
                // otherwise isSingle is 1 unless unreceived equals 1, and the count is unreceived.
                // receiveNum is always 1 on this path.
                if(item.optLong("id",-1) == -1){
                    intent.putExtra("isSingle",0);
                    intent.putExtra("selectNum",item.optInt("pieces"));
                }else {
                    if(item.optInt("unreceived") == 1){
                        intent.putExtra("isSingle",0);
                    }else {
                        intent.putExtra("isSingle", 1);
                    }
                    intent.putExtra("selectNum",item.optInt("unreceived"));
                }
                // A single-row tap sends the row's price field, not money times quantity.
                intent.putExtra("all_price",df.format(item.optDouble("price")));


                intent.putExtra("selectDatas",(Serializable) selectDatas);
                startActivity(intent);
            }
        });
    }

    private void getData(){
        HashMap params = getRequestParams();

        // The request body is the JSON form of getRequestParams.
        PostRequest postRequest = OkGo.post("https://api.example/companyv1/companyCenter/search/searchItem")
                .upJson(new JSONObject(params));

        postRequest.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                onLoad();
                Gson gson = new Gson();
                try {
                    // Re-serialises the Gson-parsed body and parses it again with org.json so the
                    // opt* accessors can be used.
                    JSONObject jb = new JSONObject(gson.toJson(response.body()));

                    // A missing errcode reads as -1 and is handled like any other failure by
                    // showing the server message.
                    int errCode = jb.optInt("errcode",-1);

                    if(errCode == 0){
                        JSONObject result = new JSONObject(jb.get("result").toString());
                        if(result == null){
                            Prompt.show("您没有工服");
                            xListView.setPullLoadEnable(false);
                            return;
                        }
                        int totalInt = result.optInt("total");
                        // Locale.US keeps a dot separator so Double.valueOf can parse the text.
                        // Example: total 45 with pageSize 20 gives 2.25, and ceil gives 3 pages.
                        DecimalFormat df = new DecimalFormat( "0.00", new DecimalFormatSymbols(Locale.US));
                        double totalDouble = Double.valueOf(df.format((float) totalInt / pageSize));
                        int totalPages = (int) Math.ceil(totalDouble);
                        isNext(totalPages);

                        JSONArray list = result.optJSONArray("list");
                        if(list == null){
                            Prompt.show("您没有工服");
                            xListView.setPullLoadEnable(false);
                            return;
                        }
                        int length = list.length();
                        if (length == 0) {
                            Prompt.show("您没有工服");
                            xListView.setPullLoadEnable(false);
                            return;
                        }else {
                            // A short page is the last one, so load-more is turned off regardless
                            // of isNext.
                            if(length < pageSize){
                                xListView.setPullLoadEnable(false);
                            }

                            if(page == 1){
                                data.clear();
                            }

                            for(int i=0; i<length; i++){
                                JSONObject item = list.optJSONObject(i);
                                // Rows whose materialPledgeStatus equals the fixed status string
                                // are skipped; the rest start with quantity 0.
                                if(!item.optString("materialPledgeStatus").equals("发起退还")){
                                    item.put("Select_number",0);
                                    data.add(item);
                                }
                            }

                            MyWorkListClothesActivity.this.mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        Prompt.show(jb.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                // Stops the refresh and load-more indicators on the failure path, as onSuccess
                // does.
                onLoad();
                super.onError(response);
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * Fills ten local sample rows with money 100, alternating times 10 and 5, without any request.
     */
    private void test(){
        try {
            for(int i=0;i<10;i++){
                JSONObject item = new JSONObject();
                item.put("money",100);
                item.put("transaction_id",i);

                if(i%2 == 0){
                    item.put("times",10);
                }else {
                    item.put("times",5);
                }

                item.put("Select_number",0);
                this.data.add(item);
            }

            this.mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        xListView = findViewById(R.id.xListView);
        // Pull-to-refresh is on; load-more stays off until isNext or a response enables it; this
        // activity receives both events.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);

        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads and drops any selection.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Totals, label, adapter selection and rows are all reset before page 1 is requested, so
        // old indexes cannot point into new data.
        allPrice = 0;
        selectClothesNum = 0;
        price.setText("0");

        mAdapter.clear();
        mAdapter.clearSelectValue();
        data.clear();
        page = 1;
        getData();
        // The request is asynchronous, so this stops the indicators at once and the callback stops
        // them again.
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page isNext last advanced to.
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private void isNext(int totalPage){
        // Example: page 1 with totalPage 3 becomes page 2 and enables load-more; page 3 with
        // totalPage 3 disables it.
        if(page < totalPage){
            page++;
            xListView.setPullLoadEnable(true);
        }else {
            xListView.setPullLoadEnable(false);
        }
    }

    private HashMap getRequestParams(){
        HashMap params = new HashMap();
        // Token is read from stored preferences; searchItem is a fixed key selecting the uniforms
        // search.
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("searchItem","my_uniforms");
        return params;
    }
}
