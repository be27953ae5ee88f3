/*
 * Shows the driver's points balance and links to the related screens. On creation the activity
 * registers with ActivityCollectorUtils and binds the views, and initView immediately posts the
 * stored token to the score endpoint. A successful reply writes the integer result into
 * record_conversion and also saves it in SharedPreferences under integral. On Lollipop and later
 * the status bar is made transparent so the layout draws beneath it. onDestroy removes the
 * registration, and leaving through back plays a slide transition.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyIntegralActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back;
    private TextView record_conversion,record,integral,integral_detail;
    private LinearLayout get_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        ActivityCollectorUtils.getInstance().addActivity(this);
        initView();
        //状态栏透明，布局延伸至状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置StatusBar透明通知状态栏可绘制区域延展至状态栏
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置StatusBar背景颜色
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    public void initView(){
        back = (ImageView) findViewById(R.id.back);
        get_layout = (LinearLayout) findViewById(R.id.get_layout);
        record_conversion = (TextView) findViewById(R.id.record_conversion);
        record = (TextView) findViewById(R.id.record);
        integral= (TextView) findViewById(R.id.integral);
        integral_detail= (TextView) findViewById(R.id.integral_detail);
        back.setOnClickListener(this);
        record.setOnClickListener(this);
        integral.setOnClickListener(this);
        integral_detail.setOnClickListener(this);
        get_layout.setOnClickListener(this);
        // Starts the request only after every view is bound, since the reply writes into
        // record_conversion.
        getDate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            // The layout and the record text both open the same screen.
            case R.id.get_layout:
               getIntergral();
                break;
            case R.id.record:
                getIntergral();
                break;
            case R.id.integral_detail:
                Prompt.show("此功能暂未开放");
                break;
            case R.id.integral:
                Intent intent=new Intent(this,IntegralDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getIntergral() {
        Intent intent = new Intent(MyIntegralActivity.this,GetIntergralInfoActivity.class);
        startActivity(intent);
    }

    private void getDate() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        PostRequest request = OkGo.post("https://api.delivery-app.example/driverv1/driverManage/driver/query_score")
                .upJson(new JSONObject(params));
        request.execute(new JsonCallback() {
            @Override
            public void onSuccess(Response response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    // Only errcode 0 updates anything; other codes and parse errors leave the view
                    // unchanged and show no message. optInt gives 0 when result is missing or not
                    // numeric, so in that case 0 is both shown and stored.
                    if (jsonObject.optInt("errcode", -1) == 0) {
                            record_conversion.setText(String.valueOf(jsonObject.optInt("result")));
                        SharedPreferences.getInstance().setString("integral",String.valueOf(jsonObject.optInt("result")));

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                Prompt.show("网络错误！");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the collector drops this activity once it is
        // destroyed.
        ActivityCollectorUtils.getInstance().removeActivity(this);
    }

}
