/*
 * Runs the customer-service screen, with FAQ sections that expand and collapse, two dialable phone
 * numbers and a link to the feedback form. The manager phone comes from the cached user, which is
 * stored as Base64-encoded JSON. Dialing checks the CALL_PHONE permission. When the permission is
 * missing, the number is kept and dialed from the permission callback once the user grants it.
 * onResume reapplies the translucent status bar, the tint and the back icon.
 */
package com.daltedor.huosuda_server.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.imagepicker.view.SystemBarTintManager;

public class CallCenterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout contacts_layout, opinion_layout;
    private RelativeLayout expand_layout;
    private TextView contacts_text, expand_text;
    /**
     * Keeps the requested number between requestPermissions and onRequestPermissionsResult, which
     * dials it.
     */
    private String phoneNumString;
    private TextView question;
    private TextView deposit;
    private LinearLayout deposit_layout,cost_layout, order_layout, card_layout;
    private TextView cost;
    private TextView order;
    private TextView card;
    private TextView opinion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("客服中心");
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_center;
    }

    @Override
    protected void initView() {
        order_layout = findViewById(R.id.order_layout);
        deposit_layout = findViewById(R.id.deposit_layout);
        cost_layout = findViewById(R.id.cost_layout);
        card_layout = findViewById(R.id.card_layout);
        question = findViewById(R.id.question);
        deposit = findViewById(R.id.deposit);
        cost = findViewById(R.id.cost);
        order = findViewById(R.id.order);
        card = findViewById(R.id.card);
        opinion = findViewById(R.id.opinion);
        expand_text = findViewById(R.id.expand_text);
        contacts_text = findViewById(R.id.contacts_text);
        contacts_layout = findViewById(R.id.contacts_layout);
        expand_layout = findViewById(R.id.expand_layout);
        opinion_layout = findViewById(R.id.opinion_layout);
        question.setOnClickListener(this);
        deposit.setOnClickListener(this);
        cost.setOnClickListener(this);
        card.setOnClickListener(this);
        order.setOnClickListener(this);
        opinion.setOnClickListener(this);
        opinion_layout.setOnClickListener(this);
        contacts_text.setOnClickListener(this);
        expand_text.setOnClickListener(this);

        // Decodes the cached user and shows its manager phone only when the decoded text is
        // non-empty. When it is empty, expand_text keeps its layout text.
        String userInfo = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Gson gson = new Gson();

        if(!TextUtils.isEmpty(userInfo)){
            User user = gson.fromJson(userInfo, User.class);
            expand_text.setText(user.getManagePhone());
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.contacts_text:
                // Dials whatever text the contact view currently shows.
                String contactString = contacts_text.getText().toString();
                callPhone(contactString);
                break;
            case R.id.expand_text:
                String expandString = expand_text.getText().toString();
                callPhone(expandString);

                break;
            case R.id.opinion_layout:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.deposit:
                setViewVisbility(deposit_layout, deposit);
                break;
            case R.id.cost:
                setViewVisbility(cost_layout, cost);
                break;
            case R.id.order:
                setViewVisbility(order_layout, order);
                break;
            case R.id.card:
                setViewVisbility(card_layout, card);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the section's visibility and swaps the arrow to match. A visible section becomes
     * GONE with the pull-down icon, and a hidden one becomes VISIBLE with the up icon.
     */
    private void setViewVisbility(View view, TextView textView){
        Drawable nav_up;
        if (view.getVisibility() == View.VISIBLE) {
            nav_up = getResources().getDrawable(R.drawable.ic_pulldown);
            view.setVisibility(View.GONE);
        } else {
            nav_up = getResources().getDrawable(R.drawable.ic_up);
            view.setVisibility(View.VISIBLE);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(null, null, nav_up, null);
    }


    /**
     * Stores the number, then dials at once if CALL_PHONE is granted. Otherwise it requests the
     * permission with code 100 and dials later from the callback.
     */
    public void callPhone(String phoneNum) {
        phoneNumString = phoneNum;

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE}, 100);
        }else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Builds a "tel:" URI, so an empty number produces just "tel:".
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 100:
                // Dials only when the first result is a grant. A denial, or an empty result array
                // from a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phoneNumString);
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Translucent status applies only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19 这是安卓4.4
            setTranslucentStatus(true);
        }
        // Creates a new tint manager on every resume to color the status bar with statusbar_bg.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        getToolbar().setNavigationIcon(R.drawable.tab_ic_back);
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
