/*
 * Shows the user's invite records in a paged pull-to-refresh list, filtered by one of three
 * invitee statuses that are chosen through three tab views. Each load posts the token, page
 * number, page size and status as JSON. On success it adds the returned objects to the shared data
 * list and then notifies the adapter. The fields page and type are the shared state: tab clicks
 * and refresh set type and reset page to 1, while a successful response advances page when the
 * pager reports more pages, so the next load-more asks for the following page.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.ShareHistoryAdapter;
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

/**
 * 邀请记录
 */

public class ShareHistoryActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

    private ShareHistoryAdapter mAdapter;
    private RelativeLayout today,tomorrow,calendar;
    private TextView today_text,tomorrow_text,calendar_text;
    private ImageView today_img,tomorrow_img,calendar_img;
    private XListView xListView;
    /**
     * Rows shown by the list; this list object is handed to the adapter in onCreate, and the
     * response callback fills it and then calls notifyDataSetChanged.
     */
    private List<JSONObject> data=new ArrayList<JSONObject>();
    /**
     * Number of the page the next request asks for; starts at 1, is reset to 1 by clickLoadData
     * and is raised by isNext after a response that reports further pages.
     */
    private int page=1;
    private int pageSize=20;
    /**
     * inviteeStatus value sent with each request; the initial value matches the first tab, the one
     * setView index 0 highlights.
     */
    private String type="un_certifiy";
    private View no_data;
    private ImageView image;
    private TextView text1,price,text2;
    private final static String TAG="ShareHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("邀请记录");
        // getData only starts the request; rows arrive later in its callback, which fills data and
        // notifies the adapter created below.
        getData();
        mAdapter=new ShareHistoryAdapter(this,data);
        xListView.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_history;
    }

    @Override
    protected void initView() {
        no_data=findViewById(R.id.no_data);
        text1=findViewById(R.id.text1);
        price=findViewById(R.id.price);
        text2=findViewById(R.id.text2);
        image=findViewById(R.id.image);
        xListView=findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that a later page exists (see isNext).
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        today=findViewById(R.id.today);
        tomorrow=findViewById(R.id.tomorrow);
        calendar=findViewById(R.id.calendar);
        today_text=findViewById(R.id.today_text);
        tomorrow_text=findViewById(R.id.tomorrow_text);
        calendar_text=findViewById(R.id.calendar_text);
        today_img=findViewById(R.id.today_img);
        tomorrow_img=findViewById(R.id.tomorrow_img);
        calendar_img=findViewById(R.id.calendar_img);
        today.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        calendar.setOnClickListener(this);
        // The award amount arrives as a string extra on the launching intent and is shown as
        // given.
        price.setText(getIntent().getStringExtra("awardedMoney"));
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the status filter, highlights itself by index in setView, then reloads
        // from the first page.
        switch (v.getId()){
            case  R.id.today:
                type="un_certifiy";
                setView(0);
                clickLoadData();
                break;
            case R.id.tomorrow:
                type="certify_success";
                setView(1);
                clickLoadData();
                break;
            case R.id.calendar:
                type="certify_timeout";
                setView(2);
                clickLoadData();
                break;
        }

    }


    /**
     * 重新条用接口获取数据
     */
    private void clickLoadData(){
        // The list is cleared and page is reset before the request, because getRequestParams reads page
        // and type at the moment of the call.
        data.clear();
        mAdapter.clear();
        page=1;
        getData();
        mAdapter.notifyDataSetChanged();

    }

    private void getData(){
        HashMap params=getRequestParams();
        PostRequest<Object> request= OkGo.<Object>post("https://api.example/driverv1/driverPromotion/records")
                .upJson(new JSONObject(params));
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(final Response<Object> response) {
                // Both the refresh header and the load-more footer are stopped, whichever kind of
                // load started this request.
                onLoad();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson=new Gson();
                       try {
                           // The body is turned back into JSON text with Gson and reparsed with
                           // org.json, so the fields below are read with optInt and optJSONObject
                           // lookups.
                           JSONObject object=new JSONObject(gson.toJson(response.body()));
                           // errcode defaults to -1 when absent, so a reply without it is treated
                           // as a failure and its message is shown.
                           if(object.optInt("errcode",-1)==0){
                               JSONObject data1=new JSONObject(object.get("result").toString());
                               // Early returns skip the notify at the end, but noDataView notifies
                               // the adapter itself.
                               if(data1.optJSONObject("pager")==null){
                                   noDataView();
                                   return;
                               }
                               int totalCount=data1.optJSONObject("pager").optInt("totalCount");
                               // Locale.US fixes the decimal separator as a point, which
                               // Double.valueOf needs in order to parse the formatted text.
                               DecimalFormat df=new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
                               // Page count from totalCount: 45 rows at 20 per page gives 2.25,
                               // formatted as "2.25" and ceiled to 3; 40 gives 2.00 and then 2; 0
                               // gives 0, so isNext turns load-more off.
                               double totalPage=Double.valueOf(df.format((float)totalCount/pageSize));
                               int totalPage1=(int)Math.ceil(totalPage);
                               Log.i(TAG,"totalPage: "+totalPage1);
                               // isNext runs here, before the rows are added and before the
                               // page==1 check below, and raises page when more pages remain.
                               isNext(totalPage1);
                               JSONArray list=data1.optJSONArray("list");
                              if(list==null){
                                  noDataView();
                                  return;
                              }
                                    int length=list.length();
                                    if(length==0){
                                        noDataView();
                                        return;
                                    }
                                    no_data.setVisibility(View.GONE);
                                    text2.setVisibility(View.GONE);
                                    xListView.setVisibility(View.VISIBLE);
                                    // A short page means nothing follows, so load-more is turned
                                    // off even if isNext just enabled it.
                                    if(length<pageSize){
                                        xListView.setPullLoadEnable(false);
                                    }
                                    // Rows are replaced only when page still reads 1; otherwise
                                    // they are appended to the rows already loaded.
                                    if(page==1){
                                        data.clear();
                                    }
                                    for (int i=0;i<length;i++){
                                        Log.i("setView",list.get(i).toString());
                                        data.add(list.optJSONObject(i));
                                    }

                               }else{
                                   // For a non-zero errcode, the server's message is shown and the
                                   // current rows are kept.
                                   Prompt.show(object.get("message").toString());
                               }
                       }catch (Exception e){
                        e.printStackTrace();
                           Log.i(TAG,"exception: "+e.getMessage());
                        // Any parse error, such as a missing result key, falls back to the empty
                        // view.
                        noDataView();
                       }
                        // Reached after a success, a server error or an exception.
                        mAdapter.notifyDataSetChanged();

                    }
                });
            }

            @Override
            public void onError(Response<Object> response) {
                // On a network failure the rows already shown stay, but load-more is disabled
                // until a later successful response enables it again.
                onLoad();
                super.onError(response);
                xListView.setPullLoadEnable(false);
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * Hides the list and shows the empty placeholder, clearing the rows so the adapter holds
     * nothing behind the hidden list.
     */
    private void noDataView(){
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
     * 判断是否有下页
     * @param totalPage
     */

    private void isNext(int totalPage){
        // Example: with 3 pages, a response for page 1 sets page to 2 and enables load-more; once
        // page reaches 3, it stays there and load-more is disabled.
        if(page<totalPage){
            page++;
            xListView.setPullLoadEnable(true);
        }else{
            xListView.setPullLoadEnable(false);
        }

    }
    /**
     * 获取参数
     */
    private HashMap getRequestParams(){
        // Raw map whose keys become the JSON body fields: the token stored under myToken, pageNo,
        // pageSize and inviteeStatus.
        HashMap params=new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNo",page);
        params.put("pageSize",pageSize);
        params.put("inviteeStatus",type);
        return params;
    }
    @Override
    public void onRefresh() {
        // Refresh keeps the current tab's type and restarts from page 1 through clickLoadData.
        data.clear();
        clickLoadData();
        // The header is stopped right away, before the new response arrives; the callback stops it
        // again when the response comes.
        onLoad();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onLoadMore() {
        // Asks for the page number left by isNext after the previous response; the notify below
        // runs before that response arrives.
        getData();
        mAdapter.notifyDataSetChanged();
    }
    private void onLoad() {
        // Stops both indicators, because this one helper serves both refresh and load-more.
        xListView.stopRefresh();
        xListView.stopLoadMore();

    }


    /**
     * The parameter is the tab index 0 to 2, not the status field. The chosen tab gets the click
     * color and a visible marker; the other two get the normal color and an invisible marker that
     * keeps its space. Any other value changes nothing.
     */
    private void setView(int type){
        if(type==0){
            today_text.setTextColor(getResources().getColor(R.color.login_view_click));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            today_img.setVisibility(View.VISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
        }else if(type==1){
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view_click));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view));
            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.VISIBLE);
            calendar_img.setVisibility(View.INVISIBLE);
        }else if(type==2){
            today_text.setTextColor(getResources().getColor(R.color.login_view));
            tomorrow_text.setTextColor(getResources().getColor(R.color.login_view));
            calendar_text.setTextColor(getResources().getColor(R.color.login_view_click));
            today_img.setVisibility(View.INVISIBLE);
            tomorrow_img.setVisibility(View.INVISIBLE);
            calendar_img.setVisibility(View.VISIBLE);
        }
    }


}
