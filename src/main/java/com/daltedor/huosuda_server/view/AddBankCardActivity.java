/*
 * Binds a bank card for the logged-in driver. initView builds the form, shows the account name
 * taken from the cached user, and checks the card number length on submit. post then sends the
 * token and the card number. After a successful binding it saves the bank flag and the card
 * details, then uses the "from" extra to choose between closing, reopening MyBankCardActivity or
 * reopening DepositSureActivity with the new card. onCreate uses submit after super.onCreate
 * returns, so the views must already be bound by then.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.BankCardTextWatcher;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity {
    private TextView name_value;
    private EditText card_num_value, open_account_bank_value;
    private Button submit;
    private String cardNumString, bankNameString;
    private CustomProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initView() {
        name_value = (TextView) findViewById(R.id.name_value);
        card_num_value = (EditText) findViewById(R.id.card_num_value);
        open_account_bank_value = (EditText) findViewById(R.id.open_account_bank_value);
        submit = (Button) findViewById(R.id.submit);
        // The form starts disabled with this background; onCreate turns it back on with the normal
        // background right afterwards.
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.button_active_2dp);
        BankCardTextWatcher.bind(card_num_value);

        // The cached user is stored as Base64-encoded JSON of User; when it decodes to an empty
        // string the name field keeps its layout text.
        String decodedUserCache = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        if (!TextUtils.isEmpty(decodedUserCache)) {
            Gson gson = new Gson();
            User user = gson.fromJson(decodedUserCache, User.class);
            name_value.setText(user.getName());
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before counting, so "6222 0000 0000 0000" counts as 16; only
                // the length is checked, not that the characters are digits.
                cardNumString = card_num_value.getText().toString().replace(" ", "");
                if (cardNumString.length() < 16 || cardNumString.length() > 19) {
                    Prompt.show("银行卡号不能小于16位或者大于19位");
                } else {
                    // The request runs asynchronously, so showing the dialog after starting it
                    // still covers the wait; every callback path dismisses it.
                    post();
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("绑定银行卡");
        submit.setEnabled(true);
        submit.setBackgroundResource(R.drawable.button_bg_2dp);
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
    }


    private void post() {
        HashMap<String, Object> params = new HashMap();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("cardNum", cardNumString);
        JSONObject paramsJson = new JSONObject(params);
        PostRequest<Object> post = OkGo.<Object>post("https://app-server.example/driverv1/paymentCenter/bankCard/binding").upJson(paramsJson);
        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                try {
                    Gson gson = new Gson();
                    JSONObject body = new JSONObject(gson.toJson(response.body()));
                    if (body.optInt("errcode", -1) == 0) {
                        // Setting the flag to 1 makes AccountBalanceActivity show the withdrawable
                        // list on its next resume.
                        SharedPreferences.getInstance().setInt("bank", 1);
                        Prompt.show(body.get("message").toString());
                        dialog.dismiss();
                        String from = getIntent().getStringExtra("from");
                        String ableMoney = getIntent().getStringExtra("totalMoney");
                        JSONObject result = body.optJSONObject("result");
                        // The bank name is split on "·", so "A·B" gives name "A" and type "B",
                        // while a value with no separator falls back to the savings-card label.
                        String[] bankNameAndType = result.optString("bankName", "").split("·");
                        String bankType = bankNameAndType.length > 1 ? bankNameAndType[1] : "储蓄卡";
                        String bankName = bankNameAndType[0];
                        bankType = TextUtils.isEmpty(bankType) ? "储蓄卡" : bankType;
                        SharedPreferences.getInstance().setString("bankNum", cardNumString);
                        SharedPreferences.getInstance().setString("bankName", bankName);
                        SharedPreferences.getInstance().setString("bankType", bankType);
                        // Callers must pass a "from" extra; these two origins only need the screen
                        // closed, because they re-read the saved card state themselves.
                        if (from.equals("BackDepositActivity") || from.equals("AccountBalanceActivity")) { //直接关闭
                            finish();
                        } else if (from.equals("MyBankCardActivity")) {
                            // The existing card screen is closed through its static reference so
                            // that only the new one with the updated card remains.
                            if (MyBankCardActivity.myBankCardActivity != null) {
                                MyBankCardActivity.myBankCardActivity.finish();
                            }
                            Intent intent = new Intent(AddBankCardActivity.this, MyBankCardActivity.class);
                            intent.putExtra("bankName", bankName);
                            intent.putExtra("bankType", bankType);
                            intent.putExtra("bankNum", cardNumString);
                            startActivity(intent);
                        } else {
                            // Any other origin returns to DepositSureActivity, passing along the
                            // withdrawable amount received as totalMoney.
                            if (DepositSureActivity.depositActivity != null) {
                                DepositSureActivity.depositActivity.finish();
                            }
                            Intent intent = new Intent(AddBankCardActivity.this, DepositSureActivity.class);
                            intent.putExtra("bankName", bankName);
                            intent.putExtra("bankType", bankType);
                            intent.putExtra("ableMoney", ableMoney);
                            intent.putExtra("bankNum", cardNumString);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        // On a failed binding the screen stays open and the flag and saved card
                        // are left unchanged, so the user can correct the number.
                        dialog.dismiss();
                        Prompt.show(body.get("message").toString());
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Prompt.show("网络异常");
                }
            }

            @Override
            public void onError(Response<Object> response) {
                dialog.dismiss();
                super.onError(response);
            }
        });
    }
}
