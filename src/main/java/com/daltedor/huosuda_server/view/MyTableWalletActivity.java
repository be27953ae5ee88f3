/*
 * Wallet menu screen: initView wires four rows to the shared onClick, which opens the matching
 * screen, and onResume refreshes the bound-card preferences from the server using the stored
 * token. The bank-card row passes those preferences along as extras, so it shows what the last
 * successful refresh stored.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.Urls;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 我的钱包: the wallet menu that leads to the balance, the income details, the withdrawal
 * history and the bank card. On each resume it asks the server for the bound card and keeps the
 * "bank" flag and card prefs that the balance, withdrawal and card screens read.
 */
public class MyTableWalletActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("我的钱包");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_table_wallet;
    }

    @Override
    protected void initView() {
        findViewById(R.id.account_balance).setOnClickListener(this);
        findViewById(R.id.income_detail).setOnClickListener(this);
        findViewById(R.id.wallet_history).setOnClickListener(this);
        findViewById(R.id.bank_card).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Fetching in onResume rather than initView asks for the card again each time the screen
        // comes back to the front, e.g. after returning from the card screen.
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SharedPreferences.getInstance().getString("myToken"));
        OkGo.<Object>post(Urls.GETBANKCARDINFO)
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            JSONObject body = new JSONObject(new Gson().toJson(response.body()));
                            // An errcode other than 0, or none at all (-1), leaves every stored
                            // card pref as it was.
                            if (body.optInt("errcode", -1) != 0) {
                                return;
                            }
                            JSONObject card = body.optJSONObject("result");
                            // "bank" becomes 1 when result holds an object and 0 when it is
                            // missing or null; on 0 the old bankNum, bankName and bankType stay
                            // stored.
                            SharedPreferences.getInstance().setInt("bank", card == null ? 0 : 1);
                            if (card != null) {
                                // bankName is "name·type", as the binding answers it.
                                String[] nameAndType = card.optString("bankName").split("·");
                                SharedPreferences.getInstance().setString("bankNum", card.optString("cardNum"));
                                SharedPreferences.getInstance().setString("bankName", nameAndType[0]);
                                // Without the separator the whole name goes to bankName and the
                                // type falls back to 储蓄卡: "ABC·信用卡" gives ABC and 信用卡, "ABC" gives
                                // ABC and 储蓄卡.
                                SharedPreferences.getInstance().setString("bankType", nameAndType.length > 1 ? nameAndType[1] : "储蓄卡");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Class<?> cls = null;
        switch (v.getId()) {
            case R.id.account_balance:
                cls = AccountBalanceActivity.class;
                break;
            case R.id.income_detail:
                cls = IncomeDetailActivity.class;
                break;
            case R.id.wallet_history:
                cls = WalletHistoryActivity.class;
                break;
            case R.id.bank_card:
                // The card row returns early because it starts its activity with extras; the other
                // three rows fall through to the plain start below.
                startActivity(new Intent(this, MyBankCardActivity.class)
                        .putExtra("bankName", SharedPreferences.getInstance().getString("bankName"))
                        .putExtra("bankType", SharedPreferences.getInstance().getString("bankType"))
                        .putExtra("bankNum", SharedPreferences.getInstance().getString("bankNum")));
                return;
        }
        // cls is null only for a view id outside the four wired in initView.
        startActivity(new Intent(this, cls));
    }
}
