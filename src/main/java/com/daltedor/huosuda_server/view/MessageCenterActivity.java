/*
 * Shows the driver's paged list of pushed messages and opens a detail screen for a tapped row.
 * initView wires up the XListView and sends the first request. getData posts the token, the DRIVER
 * endpoint and the page to the server, and its callback fills the shared data list that
 * MessageAdapter renders. On page 1, messages cached in ACache under the user's id and under
 * "nologin" are placed ahead of server rows. The fields page, ispull and the load-more switch are
 * shared state: isNext advances page after each successful response, and ispull blocks a second
 * request until the first one ends.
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
import com.daltedor.huosuda_server.adapter.MessageAdapter;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.ACache;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.TimeUtil;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list reports pull-to-refresh and load-more through onRefresh and onLoadMore, and taps
 * through onItemClick.
 */
public class MessageCenterActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {


    /**
     * 1-based page number sent as pageNo. onRefresh resets it to 1, and isNext advances it only
     * when the server reports more pages.
     */
    private int page = 1;
    private int pageSize = 20;
    private MessageAdapter mAdapter;
    private View no_data;
    /**
     * Rows in display order: cached messages first (page 1 only), then server rows appended page
     * by page. onItemClick indexes it with the list position minus one.
     */
    private List<JSONObject> data = new ArrayList<>();
    private TextView text1;
    private ImageView image;
    private XListView xListView;
    /**
     * True when no request is in flight. getData clears it before posting and both callbacks set
     * it back, so a refresh or load-more that arrives mid-request is dropped.
     */
    private boolean ispull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("消息中心");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {
        no_data = findViewById(R.id.no_data);
        text1 = findViewById(R.id.text1);
        image = findViewById(R.id.image);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only by isNext, once a response shows there is
        // another page.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
        xListView.setOnItemClickListener(this);
        // The request is sent before the adapter exists; the adapter is notified only from the
        // response callback.
        getData();
        mAdapter = new MessageAdapter(this, data);
        xListView.setAdapter(mAdapter);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=null;
        // List position i maps to data index i - 1, so tapping position 1 opens data[0]. The row's
        // pushMessageType picks the target: run requests go to AddRunActivity with the id, and the
        // other types go to MessageInfoActivity.
        if ("addRunRequest".equals(data.get(i - 1).optString("pushMessageType"))) {
            intent = new Intent(MessageCenterActivity.this, AddRunActivity.class);
            intent.putExtra("id", data.get(i - 1).optLong("id"));
            intent.putExtra("pushMessageType", data.get(i - 1).optString("pushMessageType"));
        } else if ("backSystemMessage".equals(data.get(i - 1).optString("pushMessageType"))) {
            // Back-system messages carry their full text, so the detail screen gets the title,
            // formatted time and content directly rather than an id. If parsing fails after the
            // intent is made, it still starts with the extras set so far.
            try {
                intent=new Intent(MessageCenterActivity.this, MessageInfoActivity.class);
                intent.putExtra("pushTitle", data.get(i - 1).optString("pushTitle"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // pushTime is read as milliseconds since the epoch and formatted in the device's
                // default time zone.
                String pushTimeStr = sdf.format(new Date(Long.parseLong(data.get(i - 1).optLong("pushTime") + "")));
                intent.putExtra("pushTimeStr",pushTimeStr);
                // pushContent is itself a JSON string, and only its content field is passed on. A
                // missing or non-JSON pushContent throws and is caught below.
                intent.putExtra("pushContent",new JSONObject(data.get(i - 1).optString("pushContent")).optString("content"));
                intent.putExtra("pushMessageType", data.get(i - 1).optString("pushMessageType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other type sends only the id and type, and MessageInfoActivity fetches the
            // details from the server.
            intent = new Intent(MessageCenterActivity.this, MessageInfoActivity.class);
            intent.putExtra("id", data.get(i - 1).optLong("id"));
            intent.putExtra("pushMessageType", data.get(i - 1).optString("pushMessageType"));
        }
        if (intent!=null){
            startActivity(intent);
        }

    }

    /**
     * Body for the list request: the saved token, the fixed DRIVER endpoint, and the current page
     * and size.
     */
    private HashMap getRequestParams() {
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("endPoint", "DRIVER");
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * total is the number of pages. Paging continues while the current page is below it.
     */
    private void isNext(int total) {

        // Example: totalCount 45 gives total 3. After page 1 arrives, page becomes 2 and load-more
        // is enabled. Once page 3 is reached, 3 < 3 fails, so load-more is turned off.
        if (page < total) {
            page++;
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }

    }

    private void getData() {
        if (ispull) {
            ispull = false;
            HashMap params = getRequestParams();
            PostRequest postRequest = OkGo.post("https://app-server.example/driverv1/messagerCenter/message/getPersonalPushedMessage")
                    .upJson(new JSONObject(params));
            postRequest.execute(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    // Stop both spinners and reopen the request gate before parsing, so an
                    // exception below cannot leave the list stuck loading.
                    onLoad();
                    ispull = true;
                    Gson gson = new Gson();
                    try {
                        // The body is re-serialised with Gson and parsed again as org.json so the
                        // opt accessors can be used. errcode 0 marks success, and a missing
                        // errcode counts as -1.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        if (jsonObject.optInt("errcode", -1) == 0) {
                            JSONObject result = new JSONObject(jsonObject.optString("result"));
                            JSONObject pager = new JSONObject(result.optString("pager"));
                            // The page count: totalCount rows at pageSize a page, rounded up.
                            int total = (int) Math.ceil(pager.getInt("totalCount") / (double) pageSize);

                            // Only the first page clears data and adds cached messages, so they
                            // appear once, ahead of server rows.
                            if (page == 1) {
                                data.clear();
                                // 处理未登录之前的离线信息
                                User user = UserInfo.getInstance().getUser();
                                if (user != null) {
                                    String userId = String.valueOf(user.getUserId());
                                    ACache mCache = ACache.get(MessageCenterActivity.this);
                                    JSONArray CacheMessageId = (JSONArray) mCache.getAsJSONArray(userId);
                                    if (CacheMessageId != null) { // 当前用户的缓存消息
                                        // Each cache array holds message ids. Ids are walked from
                                        // last to first, each id is the key of its cached message,
                                        // and ids with no cached entry are skipped.
                                        for (int i = CacheMessageId.length() - 1; i >= 0; i--) {
                                            JSONObject jsonObjectCache = mCache.getAsJSONObject(CacheMessageId.get(i).toString());
                                            if (jsonObjectCache != null) {
                                                data.add(jsonObjectCache);
                                            }
                                        }
                                    }
                                    // Messages cached under the nologin key follow the user's own,
                                    // also walked last to first.
                                    JSONArray CacheMessageIds = (JSONArray) mCache.getAsJSONArray("nologin");
                                    if (CacheMessageIds != null) { //登陆后，把未登陆新信息合并到一个vlv中
                                        for (int i = CacheMessageIds.length() - 1; i >= 0; i--) {
                                            JSONObject jsonObjectCache = mCache.getAsJSONObject(CacheMessageIds.get(i).toString());
                                            if (jsonObjectCache != null) {
                                                data.add(jsonObjectCache);
                                            }
                                        }
                                    }
                                }
                            }
                            // Advance page now so the next load-more asks for the following page.
                            isNext(total);
                            JSONArray list = result.getJSONArray("list");
                            int count = list.length();
                            // An empty server page with no rows to show, cached or already shown,
                            // hides the list and shows the no-data screen.
                            if (count == 0 && data.isEmpty()) {
                                xListView.setPullLoadEnable(false);
                                xListView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                                image.setImageResource(R.drawable.messages_double);
                                text1.setText("咦~竟然还没有一条消息~");
                                data.clear();
                                mAdapter.notifyDataSetChanged();
                                Prompt.show("没有符合的数据!");
                            } else {
                                no_data.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                                // A page shorter than pageSize means there are no more rows, so
                                // load-more is turned off even if isNext enabled it.
                                if (count < pageSize) {
                                    xListView.setPullLoadEnable(false);
                                }
                                for (int i = 0; i < count; i++) {
                                    JSONObject item = new JSONObject(list.get(i).toString());
                                    data.add(item);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Server-side failure: its message is shown. If message is absent, get
                            // throws and the catch below handles it.
                            Prompt.show(jsonObject.get("message").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<Object> response) {
                    // Reopening the gate lets the user retry by pulling again.
                    onLoad();
                    super.onError(response);
                    Prompt.show("网络错误！");
                    ispull = true;
                }

            });
        }
    }


    @Override
    public void onRefresh() {
        // Refresh starts from page 1 with an empty list. onLoad then stops the spinner at once,
        // without waiting for the response.
        mAdapter.clear();
        data.clear();
        page = 1;
        getData();
        onLoad();
        xListView.setRefreshTime(TimeUtil.getInstance().getTime());
    }

    @Override
    public void onLoadMore() {
        // Requests the page that isNext last advanced to. It is ignored while a request is in
        // flight.
        getData();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
}
