/*
 * Shows the driver's deposit status, taking the paid amount and any amount still due from the
 * launching intent. It opens the deposit-instructions web page, the pay-deposit screen, or a
 * confirm dialog for a refund. The confirm dialog picks the next screen from the stored
 * "deposited" flag. The instance publishes itself in a static field so that BackDepositActivity
 * can close it after a completed refund. It registers with the activity collector in onCreate and
 * unregisters in onDestroy.
 */
package com.daltedor.huosuda_server.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.ActivityCollectorUtils;
import com.daltedor.huosuda_server.utils.SharedPreferences;

public class BackDeProSureActivity extends AppCompatActivity {
    private TextView back_pro;
    private RelativeLayout deposit_explain_layout;
    private TextView money_text_label, depositView;
    private TextView money_text;
    private ImageView back1;
    /**
     * Set in initView and read by BackDepositActivity.post, which finishes this screen when the
     * refund returns status 0. Nothing in this class sets it back to null.
     */
    public static BackDeProSureActivity backDeProSureActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_de_pro_sure);
        // Registering here lets ActivityCollectorUtils.finishAll close this screen together with
        // the rest of the refund flow.
        ActivityCollectorUtils.getInstance().addActivity(this);
        initView();
        // On API 21 and above, lays the content out behind a transparent status bar instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    protected void initView() {
        // Publishes this instance before the listeners are wired, so the static reference exists
        // as soon as the screen is shown.
        backDeProSureActivity = this;
        deposit_explain_layout = (RelativeLayout) findViewById(R.id.deposit_explain_layout);
        back_pro = (TextView) findViewById(R.id.back_pro);
        money_text_label = findViewById(R.id.money_text_label);
        depositView =  findViewById(R.id.depositView);
        money_text = findViewById(R.id.money_text);
        back1 = findViewById(R.id.back1);
        deposit_explain_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.freight-service.example";
                Intent intent = new Intent(BackDeProSureActivity.this, WebViewActivity.class);
                String usrString ="";
                // The literal url contains the checked host name, so the else branch runs and
                // appends port 450 before the deposit-instructions path.
                if (url.indexOf("freight-service.example") == -1) {
                    usrString = url + "/protocol/#/depositInstructions";
                } else {
                    usrString = url + ":450/protocol/#/depositInstructions";
                }
                intent.putExtra("url", usrString);
                intent.putExtra("title", "押金说明");
                startActivity(intent);
            }
        });

        back_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框
                showProDialog();
            }
        });

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The paid amount is shown exactly as the caller passed it in the "actualDepositMoney"
        // extra.
        money_text.setText(getIntent().getStringExtra("actualDepositMoney"));
        String depositMoney = getIntent().getStringExtra("depositMoney");
        // A missing or empty "depositMoney" extra means nothing is due, so the pay button is
        // hidden and the label reads as already paid. Any non-empty value shows the pay button,
        // which forwards that value.
        if (TextUtils.isEmpty(depositMoney)){
            depositView.setVisibility(View.GONE);
            money_text_label.setText("已缴纳押金  享受押金权益");
        }else {
            money_text_label.setText("缴纳押金  享受押金权益");
            depositView.setVisibility(View.VISIBLE);
        }

        depositView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this activity with the collector again before opening the payment
                // screen.
                ActivityCollectorUtils.getInstance().addActivity(BackDeProSureActivity.this);
                Intent intent = new Intent(BackDeProSureActivity.this, PayDepositActivity.class);
                // Forwards the same "depositMoney" string that decided whether this button is
                // visible.
                intent.putExtra("depositMoney", depositMoney);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a centered confirm dialog from back_pro_sure_layout that closes on an outside touch.
     * Its cancel button only dismisses it, while its confirm button routes into the refund flow.
     */
    private void showProDialog(){
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.back_pro_sure_layout, null);
        bottomDialog.setContentView(contentView);
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        TextView sure = contentView.findViewById(R.id.sure);
        TextView cancel = contentView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "deposited" value of 2 is what BackDepositActivity.post stores when a refund
                // is accepted but not completed, so the user goes to BackDeProActivity. Any other
                // value opens the refund-reason form.
                if (SharedPreferences.getInstance().getInt("deposited") == 2){
                    Intent intent = new Intent(BackDeProSureActivity.this, BackDeProActivity.class);
                    startActivity(intent);
                }else {
                    ActivityCollectorUtils.getInstance().addActivity(BackDeProSureActivity.this);
                    Intent intent = new Intent(BackDeProSureActivity.this, BackDepositActivity.class);
                    startActivity(intent);
                }
                bottomDialog.dismiss();
            }
        });

    }

    /**
     * Runs the normal back handling first, then plays the in_from_right and out_to_left
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onDestroy() {
        // Drops this instance from the collector so that finishAll does not act on a destroyed
        // activity.
        super.onDestroy();
        ActivityCollectorUtils.getInstance().removeActivity(this);
    }
}
