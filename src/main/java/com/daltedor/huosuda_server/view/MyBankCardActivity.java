/*
 * Shows either the user's bank card or an "add card" entry, chosen by the integer stored under
 * "bank" in the app's preferences, and fills the card from the launching Intent's extras. Tapping
 * the add area opens AddBankCardActivity. Tapping remove opens a centered confirmation dialog
 * whose confirm button starts RemoveCardActivity. The most recently created instance is exposed
 * through a public static field.
 */
package com.daltedor.huosuda_server.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.Utils;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout card;
    private RelativeLayout add_layout;
    private TextView bank_name;
    private TextView bank_type;
    private TextView bank_num;
    private TextView remove;

    public static MyBankCardActivity myBankCardActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("银行卡信息");
        // Each new instance overwrites the static reference, so it points at the latest screen
        // created.
        myBankCardActivity = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void initView() {
        add_layout = (RelativeLayout) findViewById(R.id.add_layout);
        card = (LinearLayout) findViewById(R.id.card);
        bank_name = (TextView) findViewById(R.id.bank_name);
        bank_type = (TextView) findViewById(R.id.bank_type);
        bank_num = (TextView) findViewById(R.id.bank_num);
        remove = (TextView) findViewById(R.id.remove);

        // Zero selects the add entry; any nonzero value shows the card and calls setView, so the
        // Intent must then carry a bankNum extra, because setView calls length() on it.
        int bank = SharedPreferences.getInstance().getInt("bank");

        if (0 == bank){
            add_layout.setVisibility(View.VISIBLE);
            card.setVisibility(View.GONE);
        }else {
            card.setVisibility(View.VISIBLE);
            add_layout.setVisibility(View.GONE);
            setView();
        }

        add_layout.setOnClickListener(this);
        remove.setOnClickListener(this);

    }

    private void setView(){
        String bankName = getIntent().getStringExtra("bankName");
        String bankType = getIntent().getStringExtra("bankType");
        String bankNum = getIntent().getStringExtra("bankNum");

        bank_name.setText(bankName);
        bank_type.setText(bankType);
        // A 16-character number is passed to getStarString with 0 and 12, and any other length
        // with 0 and 15, so a 19-digit number, for example, takes the second branch.
        if (bankNum.length() == 16){
            bank_num.setText(Utils.getStarString(bankNum, 0, 12));
        }else {
            bank_num.setText(Utils.getStarString(bankNum, 0, 15));
        }

    }

    private void jumpView(){
        Intent intent = new Intent(this, AddBankCardActivity.class);
        // Labels the launch with this screen's name under the "from" key.
        intent.putExtra("from", "MyBankCardActivity");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.add_layout:
                jumpView();
                break;
            case R.id.remove:
                showDialog();
                break;
        }
    }


    /**
     * 显示移除银行卡弹框
     */
    private void showDialog(){
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.remove_dialog, null);
        dialog.setContentView(contentView);
        // The params are read only after setContentView, which attaches the inflated view
        // (inflated with no parent) to the dialog and gives it layout params.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width is the screen width less 250 pixels: on a 1080-pixel-wide screen the dialog is
        // 830 pixels wide.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels -250;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Touches outside the dialog do not dismiss it, so the user must choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBankCardActivity.this, RemoveCardActivity.class);
                startActivity(intent);
                // The dialog is closed after the removal screen starts, so it is not left showing
                // when the user returns.
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
