/*
 * Lets the user confirm returning work uniforms for a deposit refund, then posts the refund
 * requests. initView reads selectNum, isSingle and the two-decimal all_price text from the intent.
 * When isSingle is 0 the count is fixed at selectNum and the amount picker is hidden. Otherwise
 * the picker allows 1 to selectNum, and the shown total follows price times amount. The return
 * button opens a confirmation dialog through prom, whose confirm button calls back(0); that posts
 * one refund per selectDatas entry in order, each only after the previous one succeeds.
 */
package com.daltedor.huosuda_server.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.WorkClothesUtils;
import com.daltedor.huosuda_server.widget.AmountView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退工服页面
 */
public class MyWorkClothesBackOne extends BaseActivity {


    /**
     * Uses the default locale, unlike the calling screen's US format, so the decimal separator in
     * updated totals follows the device locale.
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private CustomProgressDialog dialog;

    private AmountView mAmountView;
    /**
     * Count used when the picker is hidden; initView sets it to selectNum for a fixed return, and
     * back() sends it when there is a single entry.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("退工服");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_work_back_one;
    }


    @Override
    protected void initView() {
        mAmountView = (AmountView) findViewById(R.id.amount_view);
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        TextView tv = (TextView) findViewById(R.id.title);
        WorkClothesUtils.getInstance().showTitleText(tv, this);
        TextView status_button_ed = (TextView) findViewById(R.id.status_button_ed);
        TextView back_ed = (TextView) findViewById(R.id.back_ed);
        TextView title_number = (TextView) findViewById(R.id.title_number);
        final TextView all_price = (TextView) findViewById(R.id.all_price);

        // Both extras default to 0 when missing, so an absent isSingle means a fixed count with no
        // picker.
        int selectNum = getIntent().getIntExtra("selectNum", 0);
        int isSingle = getIntent().getIntExtra("isSingle", 0);
        Log.i("selectNum", "" + selectNum);
        if (isSingle == 0) {
            count = selectNum;
            title_number.setText("您共缴纳了" + selectNum + "件工服，退还工服押金");
            mAmountView.setVisibility(android.view.View.GONE);

        } else {
            title_number.setText("您共缴纳了" + selectNum + "件工服,请选择工服数量");
            mAmountView.setVisibility(android.view.View.VISIBLE);
        }

        // Double.valueOf throws when all_price is absent or not a plain decimal number, so callers
        // pass text such as "100.00".
        final double price = Double.valueOf(getIntent().getStringExtra("all_price"));
        // Shows the unit price string exactly as sent, e.g. "¥ 100.00", until the picker changes.
        all_price.setText("¥ " + getIntent().getStringExtra("all_price"));

        status_button_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker's value replaces count only while the picker is shown.
                if (mAmountView.getVisibility() == View.VISIBLE) {
                    count = mAmountView.getAmount();
                }
                prom(count);
            }
        });
        // The picker starts at 1 within 1..selectNum; with selectNum 3 and the user choosing 2, a
        // price of 100.00 makes the total read "¥200.00".
        mAmountView.setAmount(1);//设置当前选择的件数
        mAmountView.setMin_amount(1);//最小的件数
        mAmountView.setGoods_storage(selectNum); //最大的件数
        mAmountView.setInput(true);
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(android.view.View view, int amount) {
                all_price.setText("¥" + df.format(price * amount));
            }
        });


    }

    /**
     * Builds a centred dialog from back_promt, 150 px narrower than the screen, that asks to
     * confirm the given count. The buttons are wired after show() and react to later taps. Cancel
     * only dismisses the dialog; sure dismisses it and starts the refund chain at the first entry.
     */
    public void prom(int text) {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.back_promt, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 150;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();

        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        TextView seller = (TextView) contentView.findViewById(R.id.seller);
        seller.setText("请确认是否退" + text + "件工服");
        Button sure = (Button) contentView.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();

                back(0);
            }
        });

    }

    /**
     * Builds the request for entry index. applyNum comes from the picker when it is shown, from
     * the entry's receiveNum when several entries exist, and from count otherwise.
     */
    private void back(final int index) {
        // The caller must pass a non-empty list with "transactionId" and a Long "id"; several
        // entries are returned one after another, each with its own "receiveNum".
        final ArrayList<HashMap<String, Object>> listObj = (ArrayList<HashMap<String, Object>>) getIntent()
                .getSerializableExtra("selectDatas");
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        if (mAmountView.getVisibility() == View.VISIBLE) {
            params.put("applyNum", mAmountView.getAmount());
        } else if (listObj.size() > 1) {
            params.put("applyNum", listObj.get(index).get("receiveNum"));
        } else {
            params.put("applyNum", count);
        }

        params.put("transactionId", listObj.get(index).get("transactionId"));
        // An id of -1 marks a record without an id, and for it only transactionId identifies the
        // refund.
        if ((long) listObj.get(index).get("id") != -1) {
            params.put("giveId", listObj.get(index).get("id"));
        }
        OkGo.post("https://www.delivery-app.example/companyv1/companyCenter/material/refund").upJson(new JSONObject(params)).execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    Gson gson = new Gson();
                    jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        // Success only shows the confirmation dialog, after the last entry; this
                        // screen is not finished here.
                        if (index + 1 < listObj.size()) {
                            // Recursion chains the requests: with three entries, back(0) succeeds,
                            // then back(1), then back(2) shows the dialog; a server error at any
                            // step stops the chain and shows that step's message.
                            back(index + 1);
                        } else {
                            WorkClothesUtils.getInstance().showSureDialog(MyWorkClothesBackOne.this);
                        }
                    } else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, and no further entry is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                dialog.dismiss();
                Prompt.show("网络错误!");

            }
        });


    }


}
