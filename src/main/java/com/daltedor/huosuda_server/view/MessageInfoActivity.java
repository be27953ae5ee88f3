/*
 * Shows the details of one pushed message. initView first sends users who are not logged in to
 * LoginActivity, then reads pushMessageType from the launching intent. Back-system messages are
 * filled from intent extras or, when no title is passed, from the ACache entry keyed by the
 * message id. Every other type is fetched from the getMessageDetail endpoint. The response handler
 * fills either the order fields in pro_layout or the plain-text system section, depending on the
 * type, and normalUser then sets price visibility from the cached user's driver class and type.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.ACache;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoActivity extends BaseActivity {

    private static final String TAG = "MessageInfoActivity";
    private LinearLayout pro_layout;
    private TextView title;
    private TextView time;
    private TextView transport_num;
    private TextView customer_name;
    private TextView line_name;
    private TextView date;
    private TextView arriver_time;
    private TextView price;
    private LinearLayout version_layout;
    private TextView version;
    private TextView package_size;
    private TextView update_content;
    private TextView content;
    private TextView sysContent;
    private TextView reason;
    private LinearLayout bill_layout;
    private LinearLayout system_layout;
    private List<JSONObject> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("消息详情");

    }

    @Override
    protected void initView() {
        pro_layout = (LinearLayout) findViewById(R.id.pro_layout);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        transport_num = (TextView) findViewById(R.id.transport_num);
        customer_name = (TextView) findViewById(R.id.customer_name);
        line_name = (TextView) findViewById(R.id.line_name);
        date = (TextView) findViewById(R.id.date);
        arriver_time = (TextView) findViewById(R.id.arriver_time);
        price = (TextView) findViewById(R.id.price);
        version_layout = (LinearLayout) findViewById(R.id.version_layout);
        version = (TextView) findViewById(R.id.version);
        package_size = (TextView) findViewById(R.id.package_size);
        update_content = (TextView) findViewById(R.id.update_content);
        content = (TextView) findViewById(R.id.content);
        system_layout = (LinearLayout) findViewById(R.id.system_layout);
        sysContent = (TextView) findViewById(R.id.sysContent);
        reason=findViewById(R.id.reason);

        // finish() does not return from initView, so the type check below still runs for a user
        // who is sent to login.
        if (!UserInfo.getInstance().hasLogin()) {
            Intent intent = new Intent(MessageInfoActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // pushMessageType must be present in the intent; MessageCenterActivity sets it on every
        // intent it builds for this screen.
        if (getIntent().getStringExtra("pushMessageType").equals("backSystemMessage")) {
            String titleString = getIntent().getStringExtra("pushTitle");
            // An empty title means the content was not passed in, so the message is read from
            // ACache. The id extra is the cache key and defaults to 0 when absent.
            if (TextUtils.isEmpty(titleString)) {
                try {
                    ACache mCache = ACache.get(this);
                    JSONObject object = mCache.getAsJSONObject(String.valueOf(getIntent().getLongExtra("id", 0L)));
                    if (object != null) {
                        title.setText(object.optString("pushTitle"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // pushTime is in milliseconds and is formatted as yyyy-MM-dd HH:mm:ss in
                        // the default time zone.
                        String pushTimeStr = sdf.format(new Date(Long.parseLong(object.optLong("pushTime") + "")));
                        time.setText(pushTimeStr);
                        // System messages hide the order block and the reason line and show only
                        // the plain-text section.
                        reason.setVisibility(View.GONE);
                        pro_layout.setVisibility(View.GONE);
                        system_layout.setVisibility(View.VISIBLE);
                    Log.i("object",object.toString());
                     // pushContent is a nested JSON string whose content field holds the text. If
                     // parsing fails, the catch below runs after the title, time and layout are
                     // already set.
                     JSONObject detail=new JSONObject(object.optString("pushContent"));
                        Log.i("object",detail.toString());
                        sysContent.setText(detail.optString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The list screen already formatted the title, time and content, so they are shown
                // as passed.
                title.setText(getIntent().getStringExtra("pushTitle"));
                time.setText(getIntent().getStringExtra("pushTimeStr"));
                sysContent.setText(getIntent().getStringExtra("pushContent"));
                reason.setVisibility(View.GONE);
                pro_layout.setVisibility(View.GONE);
                system_layout.setVisibility(View.VISIBLE);
            }


        } else {
            // All other types need the server copy of the message.
            getData();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_info;
    }

    /**
     * Posts the token and the message id (0 if the extra is absent), then fills the views from the
     * result.
     */
    private void getData() {
        HashMap params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("messageId", getIntent().getLongExtra("id", 0L));

        PostRequest postRequest = OkGo.post("https://app-server.example/driverv1/messagerCenter/message/getMessageDetail")
                .upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                Gson gson = new Gson();
                try {
                    // Same convention as the list screen: the body is re-read through Gson into
                    // org.json, errcode 0 is success, and a missing errcode is -1.
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    Log.i(TAG, "setView: " + jsonObject);
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        // View changes are posted to the UI thread, with the result object
                        // captured by the Runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title.setText(object.optString("pushTitle"));

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String pushTimeStr = sdf.format(new Date(Long.parseLong(object.optLong("pushTime") + "")));

                                time.setText(pushTimeStr);
                                // pushContent is parsed again as JSON. A malformed value skips
                                // every type-specific field, but normalUser still runs afterwards.
                                try {
                                    JSONObject detail = new JSONObject(object.getString("pushContent"));

                                    // Grab-order results. Business schedules show the transport
                                    // id, route, delivery window and depot arrival time. Other
                                    // schedules show the order number with start and end
                                    // addresses. On both paths the customer name and price rows
                                    // end up hidden.
                                    if ("robbingSuccess".equals(getIntent().getStringExtra("pushMessageType")) || "robTrackSuccess".equals(getIntent().getStringExtra("pushMessageType")) || "robbingFail".equals(getIntent().getStringExtra("pushMessageType"))) {
                                        if ("business".equals(detail.optString("scheduleType"))) {
                                            if (!TextUtils.isEmpty(detail.optString("customerName"))) {
                                                customer_name.setText("客户名称:" + detail.optString("customerName"));
                                                customer_name.setVisibility(View.GONE);
                                            } else {
                                                customer_name.setVisibility(View.GONE);
                                            }

                                            transport_num.setText("运输单号:" + detail.optString("transportId"));
                                            line_name.setText("线路名称:" + detail.optString("traceName"));
                                            date.setText("配送日期:" + detail.optString("deliveryStartTime") + "至" + detail.optString("deliveryEndTime"));
                                            arriver_time.setText("到仓时间:" + detail.optString("arrDepotTime"));
                                            if (!TextUtils.isEmpty(detail.optString("price"))) {
                                                price.setText("价    格:" + detail.optString("price"));
                                                price.setVisibility(View.GONE);
                                            } else {
                                                price.setVisibility(View.GONE);
                                            }
                                        } else {
                                            customer_name.setVisibility(View.GONE);
                                            transport_num.setText("订单号:" + detail.optString("transportId"));
                                            // firstLocation and lastLocation are nested JSON
                                            // strings, and the address of each fills the start and
                                            // end rows. A missing one yields an empty string,
                                            // which throws JSONException and leaves the remaining
                                            // rows unset.
                                            line_name.setText("起点:" + new JSONObject(detail.optString("firstLocation")).optString("address"));
                                            date.setText("终点:" + new JSONObject(detail.optString("lastLocation")).optString("address"));
                                            arriver_time.setText("时间:" + detail.optString("arrDepotTime"));
                                            price.setVisibility(View.GONE);
                                        }
                                    } else if ("customerCancelCoop".equals(getIntent().getStringExtra("pushMessageType"))) {
                                        // Cancelled cooperation shows a single delivery time
                                        // rather than a range. The price text is set here, but its
                                        // visibility is left to normalUser.
                                        transport_num.setText("运输单号:" + detail.optString("transportId"));
                                        line_name.setText("线路名称:" + detail.optString("traceName"));
                                        date.setText("配送日期:" + detail.optString("deliveryTime"));
                                        arriver_time.setText("到仓时间:" + detail.optString("arrDepotTime"));
                                        price.setText("价    格:" + detail.optString("price"));
                                        if (!TextUtils.isEmpty(detail.optString("customerName"))) {
                                            customer_name.setText("客户名称:" + detail.optString("customerName"));
                                            customer_name.setVisibility(View.GONE);
                                        } else {
                                            customer_name.setVisibility(View.GONE);
                                        }
                                    } else if ("customerCancelTask".equals(getIntent().getStringExtra("pushMessageType"))) {
                                        // Cancelled tasks label the trackId as the dispatch number
                                        // instead of using transportId.
                                        transport_num.setText("出车单号:" + detail.optString("trackId"));
                                        line_name.setText("线路名称:" + detail.optString("traceName"));
                                        date.setText("配送日期:" + detail.optString("deliveryTime"));
                                        arriver_time.setText("到仓时间:" + detail.optString("arrDepotTime"));

                                        if (!TextUtils.isEmpty(detail.optString("price"))) {
                                            price.setText("价    格:" + detail.optString("price"));
                                            price.setVisibility(View.GONE);
                                        } else {
                                            price.setVisibility(View.GONE);
                                        }

                                        if (!TextUtils.isEmpty(detail.optString("customerName"))) {
                                            customer_name.setText("客户名称:" + detail.optString("customerName"));
                                            customer_name.setVisibility(View.GONE);
                                        } else {
                                            customer_name.setVisibility(View.GONE);
                                        }
                                    } else if ("systemMessage".equals(getIntent().getStringExtra("pushMessageType")) || "frozenAccount".equals(getIntent().getStringExtra("pushMessageType")) || "authenticatePass".equals(getIntent().getStringExtra("pushMessageType")) || "forwardPass".equals(getIntent().getStringExtra("pushMessageType")) || "forwardFail".equals(getIntent().getStringExtra("pushMessageType")) || "versionMessage".equals(getIntent().getStringExtra("pushMessageType"))|| "driverTypeChange".equals(getIntent().getStringExtra("pushMessageType"))|| "driver_arrival_notify".equals(getIntent().getStringExtra("pushMessageType"))) {
                                        // These informational types show only the content text in
                                        // the system section, with the order block and the reason
                                        // line hidden.
                                        reason.setVisibility(View.GONE);
                                        pro_layout.setVisibility(View.GONE);
                                        system_layout.setVisibility(View.VISIBLE);
                                        sysContent.setText(detail.optString("content"));


                                    } else if ("authenticateFail".equals(getIntent().getStringExtra("pushMessageType"))) {
                                        // Authentication failures show the content prefixed with
                                        // the rejection-reason label, in the system section.
                                        pro_layout.setVisibility(View.GONE);
                                        system_layout.setVisibility(View.VISIBLE);
                                        sysContent.setText("未通过原因:" + detail.optString("content"));
                                        reason.setVisibility(View.GONE);


                                    }




                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                //普通用户不显示价格
                                normalUser();

                            }
                        });


                    } else {
                        // On a server error its message is shown, and the views keep their layout
                        // defaults.
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<Object> response) {
                // Network failures only show a prompt; the screen keeps its layout defaults.
                super.onError(response);
                Prompt.show("网络错误！");
            }
        });

    }
    /**
     * Hides the price for normal drivers of company or team type and shows it for any other class
     * or type. The cached user is a Base64-encoded JSON string kept in preferences. When that
     * string is empty, or the driver class is null, price visibility is left as the branches above
     * set it. Example: class normal with type team hides the price; class normal with any other
     * type shows it.
     */
    private void normalUser() {
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(cacheUser)) {
            User mUser = gson.fromJson(cacheUser, User.class);
            String user_class = mUser.getDriverClass();
            String userType = mUser.getDriverType();

            if (user_class != null) {
                // A null driver type matches neither company nor team, so price is shown.
                if (user_class.equals("normal") && "company".equals(userType)
                        || user_class.equals("normal") && "team".equals(userType)) {
                    price.setVisibility(View.GONE);
                } else {
                    price.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
