package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedor.huosuda_server.R;

/**
 * 我的钱包: the wallet menu that leads to the balance, the income details and the withdrawal
 * history.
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
        }
        startActivity(new Intent(this, cls));
    }
}
