/*
 * Shows the completion screen for one transport. initView builds an OrderDetail from the
 * transportId extra and fetches it remotely. On success, setView shows the price minus insurance
 * and picks the title by schedule type, and normalUser then hides the price block for some driver
 * kinds, read from the cached user. Going back stores the tab index and return-state values in
 * shared preferences.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.OrderDetail;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.SharedPreferences;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OrderFinishActivity extends BaseActivity {


    private TextView title;
    private TextView date;
    private TextView price;
    private TextView lineName;
    private LinearLayout price_layout_all;
    private LinearLayout line_layout;
    private ImageView icon_close;
    private OrderDetail orderDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("");
    }

    private void get() {
        // Parse errors in the fetched detail are swallowed, so the screen stays unfilled.
        orderDetail.remoteSync(new OrderDetail.IOrderDetail() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject detailObj = new JSONObject(data);
                    setView(detailObj);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        price = (TextView) findViewById(R.id.price);
        date = (TextView) findViewById(R.id.date);
        lineName = (TextView) findViewById(R.id.lineName);
        icon_close = (ImageView) findViewById(R.id.icon_close);
        price_layout_all = (LinearLayout) findViewById(R.id.price_layout_all);
        line_layout = (LinearLayout) findViewById(R.id.line_layout);

        // A missing transportId extra becomes 0.
        orderDetail = new OrderDetail(getIntent().getLongExtra("transportId", 0));
        get();
        icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the toolbar's back arrow, so icon_close or the system back key calls
        // onBackPressed.
        getToolbar().setNavigationIcon(null);

    }

    private void setView(JSONObject detailObj) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Both amounts are read from transportTemp and default to "0". For example, a price of
        // 120.50 with insurance of 20.50 shows 100.00.
        double orderPrice = Double.valueOf(detailObj.optJSONObject("transportTemp").optString("price", "0"));
        double insuranceFullPrice = Double.valueOf(detailObj.optJSONObject("transportTemp").optString("insuranceFullPrice", "0"));
        orderPrice = orderPrice - insuranceFullPrice;
        // Business schedules show the line name from the intent; every other schedule type hides
        // the line row.
        if (detailObj.optJSONObject("transportTemp").optString("scheduleType").equals("business")) {
            title.setText("配送完成");
            lineName.setText(getIntent().getStringExtra("traceName"));
            line_layout.setVisibility(View.VISIBLE);
        } else {
            title.setText("完成卸货");
            line_layout.setVisibility(View.GONE);
        }
        price.setText(df.format(orderPrice));
        date.setText(getIntent().getStringExtra("date"));
        normalUser();

    }

    /**
     * Reads the cached user from SharedPreferences and decodes it with Base64Utils before parsing
     * it with Gson.
     */
    private void normalUser() {
        Gson gson = new Gson();
        String cacheUser = SharedPreferences.getInstance().getString("cacheUser");
        cacheUser = Base64Utils.decode(cacheUser);
        if (!TextUtils.isEmpty(cacheUser)) {
            User mUser = gson.fromJson(cacheUser, User.class);
            String user_class = mUser.getDriverClass();
            String userType = mUser.getDriverType();
            if (user_class != null) {
                // Hides the price block for normal-class drivers of company or team type. Other
                // classes show it, and a missing class or cached user leaves it unchanged.
                if (user_class.equals("normal") && "company".equals(userType)
                        || (user_class.equals("normal") && "team".equals(userType))) {
                    price_layout_all.setVisibility(View.GONE);
                } else {
                    price_layout_all.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finish;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, stores the intent's currentIndex (0 if absent), the
        // from value and showProSuccessTable in shared preferences.
        SharedPreferences.getInstance().setInt("currentIndex", getIntent().getIntExtra("currentIndex", 0));
        SharedPreferences.getInstance().setString("from", MapUsage.DRIVER_START);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        SharedPreferences.getInstance().setInt("showProSuccessTable", 2);
    }

}
