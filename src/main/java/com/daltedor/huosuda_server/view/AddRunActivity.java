/*
 * Shows the details of one pushed task message, looked up by the message id passed in the Intent.
 * initView wires the buttons and calls getData, which posts the id and token. It then reads a JSON
 * string nested in the response and fills five text fields. Cancel closes the screen. Confirm
 * opens OrderInfoActivity with whatever track id is currently displayed.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRunActivity extends BaseActivity implements View.OnClickListener {
    private TextView price, transport_num, time, lineName, delivery_time;
    private Button cancel, sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("加任务");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_run;
    }

    @Override
    protected void initView() {
        price = (TextView) findViewById(R.id.price);
        transport_num = (TextView) findViewById(R.id.transport_num);
        time = (TextView) findViewById(R.id.time);
        lineName = (TextView) findViewById(R.id.lineName);
        delivery_time = (TextView) findViewById(R.id.delivery_time);
        cancel = (Button) findViewById(R.id.cancel);
        sure = (Button) findViewById(R.id.sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                // The order number is read from the text view, so it is empty if the details have
                // not loaded yet.
                startActivity(new Intent(this, OrderInfoActivity.class).putExtra("order", transport_num.getText().toString()));
                break;
        }
    }

    private void getData() {
        HashMap<String, Object> parmars = new HashMap();
        // A missing "id" extra sends 0 as the message id.
        parmars.put("messageId", getIntent().getLongExtra("id", 0));
        parmars.put("token", SharedPreferences.getInstance().getString("myToken"));
        PostRequest<Object> post = OkGo.<Object>post("https://app-server.example/driverv1/messagerCenter/message/getMessageDetail").upJson(new JSONObject(parmars));
        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        // getJSONObject throws when result is missing, and the outer catch only
                        // logs it, leaving the fields empty.
                        final JSONObject object = jsonObject.getJSONObject("result");
                        // The field updates are posted to the main thread, because views may only
                        // be changed there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // pushContent holds a JSON document as a string, so it needs a
                                    // second parse before the task fields can be read; missing
                                    // fields show as empty text.
                                    JSONObject result = new JSONObject(object.getString("pushContent"));
                                    transport_num.setText(result.optString("trackId"));
                                    lineName.setText(result.optString("traceName"));
                                    time.setText(result.optString("arrDoptTime"));
                                    delivery_time.setText(result.optString("deliveryTime"));
                                    price.setText(result.optString("price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Prompt.show(jsonObject.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误！");
            }
        });
    }
}
