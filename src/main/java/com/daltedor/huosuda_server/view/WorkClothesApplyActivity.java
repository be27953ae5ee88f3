/*
 * Lets the user choose how many work-clothes items to take and shows the deposit total at a unit
 * price supplied by the caller, then hands the total and the count to the deposit payment screen.
 * The money field holds price times quantity as text and is recomputed on each AmountView change,
 * so the submit handler reads the current total. A "pay" preference marking the payment flow is
 * set on submit and removed each time this screen resumes.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.widget.AmountView;

import java.text.DecimalFormat;

public class WorkClothesApplyActivity extends BaseActivity {

    DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Unit price; initView replaces it with the "price" intent extra, which itself defaults to
     * 100.
     */
    double price = 100;
    /**
     * Total sent to the payment screen, as the plain String.valueOf of a double: price 100 and
     * quantity 3 give "300.0".
     */
    private String money = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("领工服");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_clothes_apply;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the marker set on submit, so coming back here leaves no "pay" value behind.
        SharedPreferences.getInstance().removeKey("pay");
    }

    @Override
    protected void initView() {
        price = getIntent().getDoubleExtra("price", 100);

        TextView priceView = (TextView) findViewById(R.id.price);
        TextView price_all = findViewById(R.id.price_all);
        TextView submit = findViewById(R.id.submit);
        AmountView mAmountView = (AmountView) findViewById(R.id.amount_view);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCollectorUtils.getInstance().addActivity(WorkClothesApplyActivity.this);
                SharedPreferences.getInstance().setString("pay", "PayWorkClothesDepositActivity");
                Intent intent = new Intent(WorkClothesApplyActivity.this, PayWorkClothesDepositActivity.class);
                // The payment screen receives the current total as "depositWorkClothes" and the
                // item count as "num".
                intent.putExtra("depositWorkClothes", money);
                intent.putExtra("num", mAmountView.getAmount());
                startActivity(intent);
            }
        });

        //数量选择
        mAmountView.setAmount(1);
        // The quantity starts at 1 and cannot go below 1, so the total is never zero; the upper
        // bound is very large and typed input is allowed.
        mAmountView.setMin_amount(1);
        mAmountView.setGoods_storage(999999999);
        mAmountView.setInput(true);

        money = String.valueOf(price * mAmountView.getAmount());

        // Shown with two decimals: price 100 and quantity 3 display "100.00元/件" and "¥300.00".
        priceView.setText(df.format(price) + "元/件");
        price_all.setText("¥" + df.format(price * mAmountView.getAmount()));
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Keeps the displayed total and the submitted money in step with each quantity
                // change.
                price_all.setText("¥" + df.format(price * amount));
                money = String.valueOf(price * amount);
            }
        });
    }
}
