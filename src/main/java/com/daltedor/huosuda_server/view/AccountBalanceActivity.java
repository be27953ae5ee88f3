/*
 * Shows how much the driver can withdraw in three categories, freight, subsidy and balance, and
 * sends each withdrawal to its own next screen. Each time the screen resumes it checks the saved
 * "bank" flag. With a bound card it calls getData, which posts the token and passes the returned
 * totals to setView. It also stores the per-category service charges that onClick later puts into
 * the outgoing Intent. Without a bound card only the entry for adding a bank card is shown. The
 * three charge fields are shared between the network callback and the click handler and keep their
 * default until a request succeeds.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keeps two decimals and at least one integer digit, with US symbols so the separator is
     * always a dot whatever the device locale; for example 5 becomes "5.00" and 0.5 becomes
     * "0.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
    private RelativeLayout immediate, freight_detail_layout, subsidy_detail_layout, balance_detail_layout;
    private TextView freight_deposit, subsidy_deposit, balance_deposit, freight, subsidy, balance;
    private CustomProgressDialog dialog;
    /**
     * Default charges are used until getData succeeds; onClick forwards whichever value is current
     * to the withdrawal screens.
     */
    private double subsidyServerCharge = 2, freightServerCharge = 2, balanceServerCharge = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("可提现列表");
        // The dialog must exist before onResume runs getData, which shows it and relies on it.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
    }

    @Override

    protected void initView() {
        immediate = (RelativeLayout) findViewById(R.id.immediate);
        freight_detail_layout = (RelativeLayout) findViewById(R.id.freight_detail_layout);
        subsidy_detail_layout = (RelativeLayout) findViewById(R.id.subsidy_detail_layout);
        balance_detail_layout = (RelativeLayout) findViewById(R.id.balance_detail_layout);
        freight = (TextView) findViewById(R.id.freight);
        freight_deposit = (TextView) findViewById(R.id.freight_deposit);
        subsidy = (TextView) findViewById(R.id.subsidy);
        subsidy_deposit = (TextView) findViewById(R.id.subsidy_deposit);
        balance = (TextView) findViewById(R.id.balance);
        balance_deposit = (TextView) findViewById(R.id.balance_deposit);
        freight_deposit.setOnClickListener(this);
        subsidy_deposit.setOnClickListener(this);
        balance_deposit.setOnClickListener(this);
        // Only the three withdraw buttons and the add-card entry get this listener; the detail
        // rows themselves are not clickable here.
        immediate.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_balance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddBankCardActivity sets this flag to 1 after a successful binding, and the check runs
        // on every resume, so returning from that screen switches to the list and reloads the
        // totals.
        if (SharedPreferences.getInstance().getInt("bank") == 1) {
            getData();
            //显示可提现列表，隐藏立即添加银行卡
            immediate.setVisibility(View.GONE);
            freight_detail_layout.setVisibility(View.VISIBLE);
            subsidy_detail_layout.setVisibility(View.VISIBLE);
            balance_detail_layout.setVisibility(View.VISIBLE);
        } else {
            //隐藏可提现列表，立即添加银行卡
            immediate.setVisibility(View.VISIBLE);
            freight_detail_layout.setVisibility(View.GONE);
            subsidy_detail_layout.setVisibility(View.GONE);
            balance_detail_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a JSON body holding only the token; the progress dialog shown first is dismissed in
     * both the success and error callbacks.
     */
    private void getData() {
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        PostRequest<Object> request = OkGo.<Object>post("https://app-server.example/driverv1/finance/query/driver_app/wallet_classify").upJson(new JSONObject(map));
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // The parsed body is turned back into JSON text with Gson and read with
                    // org.json so the opt accessors with defaults can be used.
                    JSONObject body = new JSONObject(gson.toJson(response.body()));
                    // A missing errcode reads as -1, so it is handled as a failure and the server
                    // message is shown.
                    if (body.optInt("errcode", -1) == 0) {
                        JSONObject jo = body.optJSONObject("result");
                        // Missing totals count as 0, which makes setView gray out the matching
                        // withdraw button.
                        setView(jo.optDouble("totalTransportPrice", 0), jo.optDouble("totalOtherPrice", 0), jo.optDouble("totalAccountBalance", 0));
                        // The charges are read from the top level of the body, not from result,
                        // and each falls back to 2 when its key is absent.
                        subsidyServerCharge = body.optDouble("otherCharge", 2);
                        freightServerCharge = body.optDouble("transportCharge", 2);
                        balanceServerCharge = body.optDouble("balanceCharge", 2);
                    } else {
                        Prompt.show(body.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误!");
                dialog.dismiss();
            }
        });
    }

    /**
     * Amounts of zero or less disable the subsidy and balance buttons and give them the gray
     * background; the freight button is never toggled here. A zero balance also hides the whole
     * balance row that onResume had just made visible, although "0.00" is still written into it.
     */
    private void setView(double totalFreight, double totalSubsidy, double totalBalance) {
        freight.setText(df.format(totalFreight));
        subsidy.setText(df.format(totalSubsidy));
        balance.setText(df.format(totalBalance));
        if (totalSubsidy <= 0) {
            subsidy_deposit.setClickable(false);
            subsidy_deposit.setFocusable(false);
            subsidy_deposit.setBackground(getResources().getDrawable(R.drawable.round_gray_deposit));
        } else {
            subsidy_deposit.setFocusable(true);
            subsidy_deposit.setClickable(true);
            subsidy_deposit.setBackground(getResources().getDrawable(R.drawable.round_white_deposit));
        }
        if (totalBalance <= 0) {
            balance_deposit.setClickable(false);
            balance_deposit.setFocusable(false);
            balance_deposit.setBackground(getResources().getDrawable(R.drawable.round_gray_deposit));
            balance_detail_layout.setVisibility(View.GONE);
        } else {
            balance_deposit.setFocusable(true);
            balance_deposit.setClickable(true);
            balance_deposit.setBackground(getResources().getDrawable(R.drawable.round_white_deposit));
            balance_detail_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each withdrawal branch calls removeActivity on the collector for this screen before building
     * its Intent; the add-card branch does not.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.immediate:
                // The "from" tag tells AddBankCardActivity to just close after binding, and "0" is
                // sent as the amount.
                intent = new Intent(this, AddBankCardActivity.class).putExtra("totalMoney", "0").putExtra("from", "AccountBalanceActivity");
                break;
            case R.id.freight_deposit:
                ActivityCollectorUtils.getInstance().removeActivity(this);
                intent = new Intent(this, DepositListActivity.class).putExtra("freightServerCharge", freightServerCharge);
                break;
            case R.id.subsidy_deposit: //提现补贴
                ActivityCollectorUtils.getInstance().removeActivity(this);
                // The amount passed is the formatted text on screen, such as "12.50", not the raw
                // double.
                intent = new Intent(this, DepositSureActivity.class).putExtra("depositMoney",
                        subsidy.getText().toString()).putExtra("subsidyServerCharge", subsidyServerCharge).putExtra("formType", "other");
                break;
            case R.id.balance_deposit: //提现余额
                ActivityCollectorUtils.getInstance().removeActivity(this);
                // The balance charge travels under the same "subsidyServerCharge" key, and only
                // formType, "balance" rather than "other", tells the two cases apart.
                intent = new Intent(this, DepositSureActivity.class).putExtra("depositMoney",
                        balance.getText().toString()).putExtra("subsidyServerCharge", balanceServerCharge).putExtra("formType", "balance");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }

    }
}
