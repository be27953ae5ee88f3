/*
 * Displays one income record that arrives entirely through Intent string extras, as sent by
 * IncomeDetailActivity's row click. initView binds every view and then calls setView. setView
 * reads the extras, formats the amount and switches optional rows on or off. Driver rows appear
 * only when their values are non-empty, and the record type chooses between the red-packet rows
 * and the freight rows with price and insurance. No network request is made here.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

public class IncomeInfoActivity extends BaseActivity {

    private TextView car_date_label;
    private TextView red_packet_reason;
    private TextView label;
    private TextView date;
    private TextView money;
    private TextView reason;
    private TextView car_out_num;
    private TextView name;
    private TextView car_date;
    private TextView line_name;
    private TextView type;
    private String trackId;
    private String titleType;
    private String arrivalTime;
    private String account;
    private String isAdjust;
    private String customerName;
    private String deliveryLine;
    private String driverAdjustReason;
    private RelativeLayout red_packet_reason_layout;
    private RelativeLayout reason_layout;
    private RelativeLayout name_layout;
    private TextView drive_name;
    private TextView drive_phone;
    private RelativeLayout drive_phone_layout;
    private RelativeLayout driver_name_layout;
    private String driverName;
    private String driverPhone;
    private TextView optAfterPrice;
    private TextView insurancePrice;
    private RelativeLayout optAfterPrice_layout;
    private RelativeLayout insurancePrice_layout;
    private RelativeLayout line_name_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title depends only on whether a from extra is present; IncomeDetailActivity does not
        // set it, so its launches show the second title.
        if (getIntent().getStringExtra("from") != null) {
            getToolbarTitle().setText("可提现明细");
        } else {
            getToolbarTitle().setText("明细详情");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_info;
    }

    @Override
    protected void initView() {
        optAfterPrice = (TextView) findViewById(R.id.optAfterPrice);
        insurancePrice = (TextView) findViewById(R.id.insurancePrice);

        car_date_label = (TextView) findViewById(R.id.car_date_label);
        red_packet_reason = (TextView) findViewById(R.id.red_packet_reason);
        drive_name = (TextView) findViewById(R.id.drive_name);
        drive_phone = (TextView) findViewById(R.id.drive_phone);
        label = (TextView) findViewById(R.id.label);
        date = (TextView) findViewById(R.id.date);
        money = (TextView) findViewById(R.id.money);
        reason = (TextView) findViewById(R.id.reason);
        car_out_num = (TextView) findViewById(R.id.car_out_num);
        name = (TextView) findViewById(R.id.name);
        car_date = (TextView) findViewById(R.id.car_date);
        line_name = (TextView) findViewById(R.id.line_name);
        type = (TextView) findViewById(R.id.type);
        red_packet_reason_layout = (RelativeLayout) findViewById(R.id.red_packet_reason_layout);
        reason_layout = (RelativeLayout) findViewById(R.id.reason_layout);
        name_layout = (RelativeLayout) findViewById(R.id.name_layout);
        drive_phone_layout = (RelativeLayout) findViewById(R.id.drive_phone_layout);
        driver_name_layout = (RelativeLayout) findViewById(R.id.driver_name_layout);
        optAfterPrice_layout = (RelativeLayout) findViewById(R.id.optAfterPrice_layout);
        insurancePrice_layout = (RelativeLayout) findViewById(R.id.insurancePrice_layout);
        line_name_layout = (RelativeLayout) findViewById(R.id.line_name_layout);
        // setView runs last because it writes into the views bound above.
        setView();
    }

    private void setView() {
        trackId = getIntent().getStringExtra("trackId");
        arrivalTime = getIntent().getStringExtra("arrivalTime");
        deliveryLine = getIntent().getStringExtra("deliveryLine");
        driverAdjustReason = getIntent().getStringExtra("driverAdjustReason");
        customerName = getIntent().getStringExtra("customerName");
        // account must parse as a number. A negative amount already carries its minus sign, while
        // zero and positive amounts get a plus: 12.5 becomes +12.5元 and -3 stays -3元.
        if (Double.valueOf(getIntent().getStringExtra("account")) < 0) {
            account = getIntent().getStringExtra("account") + "元";
        } else {
            account = "+" + getIntent().getStringExtra("account") + "元";
        }
        isAdjust = getIntent().getStringExtra("isAdjust");
        titleType = getIntent().getStringExtra("type");
        driverName = getIntent().getStringExtra("driverName");
        driverPhone = getIntent().getStringExtra("driverPhone");

        // Driver rows are only switched on here, never off, so an empty value leaves them with the
        // visibility set in the layout.
        if (driverName != null && !driverName.equals("")) {
            drive_name.setText(driverName);
            driver_name_layout.setVisibility(View.VISIBLE);
        }
        if (driverPhone != null && !driverPhone.equals("")) {
            drive_phone.setText(driverPhone);
            drive_phone_layout.setVisibility(View.VISIBLE);
        }

        label.setText(titleType);
        // type must be non-null. The red-packet type shows the reason row when a reason exists and
        // relabels the date. Every other type shows the post-adjustment price row and hides the
        // red-packet reason.
        if (titleType.equals("司机红包")) {
            if (driverAdjustReason != null && !driverAdjustReason.equals("")) {
                red_packet_reason_layout.setVisibility(View.VISIBLE);
                red_packet_reason.setText(driverAdjustReason);
            }
            car_date_label.setText("发放日期");
        } else {
            optAfterPrice_layout.setVisibility(View.VISIBLE);
            optAfterPrice.setText(getIntent().getStringExtra("optAfterPrice") + "元");
            String insuranceP = getIntent().getStringExtra("insurancePrice");
            // Insurance is shown only for a non-empty value other than the literal 0; a value such
            // as 0.00 still shows.
            if (insuranceP != null && !insuranceP.equals("") && !insuranceP.equals("0")) {
                insurancePrice.setText(getIntent().getStringExtra("insurancePrice") + "元");
                insurancePrice_layout.setVisibility(View.VISIBLE);
            } else {
                insurancePrice_layout.setVisibility(View.GONE);
            }
            red_packet_reason_layout.setVisibility(View.GONE);
            car_date_label.setText("出车日期");
        }

        // arrivalTime fills both date and car_date below.
        date.setText(arrivalTime);
        money.setText(account);
        car_out_num.setText(trackId);

        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(customerName)){
            name_layout.setVisibility(View.GONE);
        }else{
            name.setText(customerName);
            name_layout.setVisibility(View.VISIBLE);
        }

        car_date.setText(arrivalTime);
        if (TextUtils.isEmpty(deliveryLine)){
            line_name_layout.setVisibility(View.GONE);
        }else{
            line_name.setText(deliveryLine);
            line_name_layout.setVisibility(View.VISIBLE);
        }

        type.setText(isAdjust);
        // isAdjust must be non-null. The reason row appears only for the adjustment marker with a
        // non-empty reason, and it is hidden for any other value.
        if (isAdjust.equals("调账")) {
            if (driverAdjustReason != null && !driverAdjustReason.equals("")) {
                reason_layout.setVisibility(View.VISIBLE);
                reason.setText(driverAdjustReason);
            }
        } else {
            reason_layout.setVisibility(View.GONE);
        }
    }

}
