/*
 * Shows the work-clothes deposit dialogs and texts: a bottom sheet to pick a quantity and then pay
 * or refund the deposit, a centred confirmation dialog, and styled notice texts with a clickable
 * service number. The one shared instance from getInstance holds the total in money, which is
 * updated as the quantity changes and read when submit is pressed. It also holds the
 * SuccessCallback set through setOnSuccess, which backDeposit calls after a refund reply. Paying
 * opens PayWorkClothesDepositActivity with the total; refunding posts the stored token and records
 * the outcome in SharedPreferences.
 */
package com.daltedor.huosuda_server.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.view.CustomProgressDialog;
import com.daltedor.huosuda_server.view.HomeActivity;
import com.daltedor.huosuda_server.view.PayWorkClothesDepositActivity;
import com.daltedor.huosuda_server.widget.AmountView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorkClothesUtils {

    /**
     * A single listener shared by every caller of the singleton; a later setOnSuccess replaces the
     * earlier one.
     */
    private SuccessCallback call;

    public void setOnSuccess(SuccessCallback call) {
        this.call = call;
    }

    /**
     * Mode flags for showSelectNum; any value other than PAY is treated as a refund.
     */
    public static final int PAY = 0;
    public static final int BACK = 1;

    private static WorkClothesUtils bitmapUtils;

    /**
     * Lazily creates the one instance; synchronized so that concurrent first calls don't create
     * two.
     */
    public static synchronized WorkClothesUtils getInstance() {
        if (bitmapUtils == null) {
            bitmapUtils = new WorkClothesUtils();
        }
        return bitmapUtils;
    }

    /**
     * Opens a full-width bottom dialog with the quantity starting at 1 and a minimum of 1, and
     * passes nember to AmountView as its storage. money and the price text are recomputed on each
     * quantity change: price 50.0 and quantity 3 give money "150.0" and the label ¥150.00.
     */
    public void showSelectNum(final Context context, final int type, final double price, int nember) {
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_num_layout, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();

        final TextView priceView = bottomDialog.findViewById(R.id.price);
        TextView label = bottomDialog.findViewById(R.id.label);
        Button submit = bottomDialog.findViewById(R.id.submit);
        AmountView mAmountView = bottomDialog.findViewById(R.id.amount_view);

        if (type == PAY) {
            label.setText("请选择领取工服数量");
            submit.setText("交押金");
        } else {
            label.setText("请选择已退工服数量");
            submit.setText("退押金");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                if (type == PAY) {
                    // Records the payment origin in SharedPreferences before opening the payment
                    // screen, which receives the current total as depositWorkClothes.
                    SharedPreferences.getInstance().setString("pay", "PayWorkClothesDepositActivity");
                    Intent intent = new Intent(context, PayWorkClothesDepositActivity.class);
                    intent.putExtra("depositWorkClothes", money);
                    context.startActivity(intent);
                } else {
                    backDeposit(context);
                }
            }
        });
        mAmountView.setAmount(1);
        mAmountView.setMin_amount(1);
        mAmountView.setGoods_storage(nember);
        // Initial total for the starting quantity of 1, so submitting without a change uses the
        // single price.
        money = String.valueOf(mAmountView.getAmount() * price);
        priceView.setText("¥" + df.format(mAmountView.getAmount() * price));
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                priceView.setText("¥" + df.format(price * amount));
                money = String.valueOf(price * amount);
            }
        });
    }

    /**
     * Posts the stored token as JSON behind a progress dialog that is dismissed on both success
     * and error.
     */
    private void backDeposit(final Context context) {
        final CustomProgressDialog dialog = new CustomProgressDialog(context, "", R.drawable.frame);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        OkGo.<Object>post("https://api.app-host.example/driverv1/security")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        dialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            // On errcode 0, a true result stores isMyWorkClothes 0 and anything
                            // else stores 2, then the callback runs. Other errcodes only show the
                            // server message and skip the callback.
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                if (jsonObject.optBoolean("result")) {
                                    SharedPreferences.getInstance().setInt("isMyWorkClothes", 0);
                                } else {
                                    SharedPreferences.getInstance().setInt("isMyWorkClothes", 2);
                                }
                                if (call != null) {
                                    call.success();
                                }
                            } else
                                Prompt.show(jsonObject.optString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        dialog.dismiss();
                        // A network error still runs the success callback, before the error prompt
                        // is shown.
                        if (call != null) {
                            call.success();
                        }
                        Prompt.show("网络错误!");
                    }
                });
    }

    /**
     * The total as text from String.valueOf, so it keeps double formatting such as "150.0" rather
     * than the two-decimal display form.
     */
    private String money = "0";
    /**
     * Formats display prices with exactly two decimals and at least one integer digit, so 0.5
     * becomes 0.50.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * Makes the service number inside the fixed notice clickable and coloured, and a tap dials it
     * through callPhone. LinkMovementMethod is needed for the span to receive clicks, and the
     * transparent highlight hides the tap background.
     */
    public void showTitleText(TextView tv, final Context context) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        final String text = "说明：退工服请联系您的运力经理或者拨打客服电话400-0123-456,工作人员确认后接收工服后，工服押金将自动退回您的支付宝、微信或者银行账户。";
        style.append(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callPhone("400-0123-456", context);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        final int fstart = text.indexOf("400-0123-456");
        final int fend = fstart + "400-0123-456".length();
        style.setSpan(clickableSpan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.statusbar_bg));
        style.setSpan(foregroundColorSpan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    // colours the four characters that follow "还有"
    public void showTitleText(TextView tv, final Context context, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        final String text2 = text;
        style.append(text2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // fstart skips the two marker characters; if the marker is absent, indexOf returns -1 and
        // the span starts at 1. The text must reach fend or setSpan throws. With the marker at
        // index 5, characters 7 to 10 are coloured.
        final int fstart = text.indexOf("还有") + 2;
        final int fend = fstart + "不要忘记".length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.time_warning));
        style.setSpan(foregroundColorSpan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    /**
     * With CALL_PHONE granted, ACTION_CALL dials at once. Otherwise the call is not placed and
     * permission is requested through HomeActivity.instance with request code 100, so the user
     * must tap again after granting it.
     */
    public void callPhone(String phoneNum, Context mContext) {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Prompt.show("您没有开启权限");
            ActivityCompat.requestPermissions(HomeActivity.instance,
                    new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shows a centred dialog 200 pixels narrower than the screen; confirming dismisses it and
     * finishes the given activity.
     */
    public void showSureDialog(final Activity context) {
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.back_work_clothes_sure, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - 200;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        final TextView sure = contentView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                context.finish();
            }
        });
    }

    /**
     * Called by backDeposit after a successful refund reply or a network error.
     */
    public interface SuccessCallback {
        void success();
    }
}
