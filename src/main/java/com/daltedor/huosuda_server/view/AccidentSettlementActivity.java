/*
 * Sets the toolbar title and wires the two menu entries to onClick. The claim entry posts the
 * stored token as JSON to the insurance query. The reply decides between opening the claim form
 * with the reply text and showing the server's message.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.Urls;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 事故理赔: the accident menu. 我要报案 asks the server for the driver's insurance information and
 * opens the claim form with the reply (errcode -1, 无投保信息, gives an empty new claim); 理赔记录
 * opens the claim history.
 */
public class AccidentSettlementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("事故理赔");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accident_settlement;
    }

    @Override
    protected void initView() {
        findViewById(R.id.accident_apply).setOnClickListener(this);
        findViewById(R.id.accident_history).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the history entry falls through to the query, so another
        // view given this listener would also send it.
        if (v.getId() == R.id.accident_history) {
            startActivity(new Intent(this, AccidentHistoryActivity.class));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The token is read from the project's SharedPreferences wrapper under "myToken", and the
        // request body is {"token": ...}.
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        OkGo.<Object>post(Urls.ACCODENTLINEQUERY)
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            // JsonCallback hands back a parsed object; Gson turns it back into
                            // JSON text so org.json can inspect it and the same text can travel as
                            // the extra.
                            String body = new Gson().toJson(response.body());
                            JSONObject jsonObject = new JSONObject(body);
                            // A missing errcode counts as -1: {"errcode":0,"result":{...}} opens
                            // the form, while {"errcode":5,"message":"x"} shows x.
                            int errcode = jsonObject.optInt("errcode", -1);
                            if (errcode == -1 || jsonObject.optJSONObject("result") != null) {
                                startActivity(new Intent(AccidentSettlementActivity.this, AccidentApplyActivity.class)
                                        .putExtra("jsonObject", body));
                            } else {
                                Prompt.show(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            // Failures only print a stack trace; the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
