/*
 * Shows the progress of one withdrawal request as a four-stage timeline: applied, processed, sent
 * to bank, and succeeded. initView binds the views and then calls getData, which posts the stored
 * token and the request id to the server. On errcode 0, getData passes the result object to one of
 * two methods. setView infers the current stage from which timestamps are non-zero.
 * setFailInfoView uses failLink to pick the stage that failed. Each stage method restyles the same
 * shared marker views and labels: the current marker grows to 26dp with the ic_htcl drawable,
 * earlier markers become 10dp yellow dots, later ones 10dp plain dots, and the current label turns
 * 16sp in the highlight color.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All screen state lives in the view fields below. The detail is fetched once, from initView, and
 * nothing is kept between fetches.
 */
public class DepositProgressActivity extends BaseActivity{
    /**
     * Text views for the four stage timestamps and the first stage label. apply_lable is only
     * restyled and never gets new text, while the later labels are overwritten in the failure
     * views.
     */
    private TextView time_apply,time_processed,time_bank,time_succeed,apply_lable;
    /**
     * money and charge_money get the amount and fee with a yen sign prefix. The other three are
     * stage labels, and one of them is replaced by a failure reason when its stage fails.
     */
    private TextView money,charge_money,processed_lable,bank_lable,succeed_lable;
    /**
     * Stage markers in timeline order: round is applied, rounding is processed, no_round is bank,
     * no_round1 is succeeded. This order matches the label each view method highlights next to its
     * enlarged marker. round alone keeps an 8dp top margin in every layout.
     */
    private View  round,rounding,no_round,no_round1;
    /**
     * Connectors between markers. line2 and line3 are only ever made visible here, and line1 is
     * bound but never changed.
     */
    private View line1,line2,line3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("提现");
    }
    @Override
    protected int getLayoutId() {
        // Supplies every id bound in initView. A missing id would make findViewById return null,
        // and the later restyling would then throw.
        return R.layout.activity_deposit_progress;
    }

    @Override
    protected void initView() {
        // Every later method assumes these fields are non-null, so the request is started only
        // after all of them are bound.
        time_apply = (TextView)findViewById(R.id.time_apply);
        time_processed = (TextView)findViewById(R.id.time_processed);
        time_bank = (TextView)findViewById(R.id.time_bank);
        time_succeed = (TextView)findViewById(R.id.time_succeed);
        money = (TextView)findViewById(R.id.money);
        charge_money = (TextView)findViewById(R.id.charge_money);
        apply_lable = (TextView)findViewById(R.id.apply_lable);
        processed_lable = (TextView)findViewById(R.id.processed_lable);
        bank_lable = (TextView)findViewById(R.id.bank_lable);
        succeed_lable = (TextView)findViewById(R.id.succeed_lable);
        round = (View)findViewById(R.id.round);
        rounding = (View)findViewById(R.id.rounding);
        no_round = (View)findViewById(R.id.no_round);
        no_round1 = (View)findViewById(R.id.no_round1);
        line1 = (View)findViewById(R.id.line1);
        line2 = (View)findViewById(R.id.line2);
        line3 = (View)findViewById(R.id.line3);

        // Runs last so the network callback never reaches a field that is still unbound.
        getData();
    }

    /**
     * Posts a JSON body with the stored token and the id passed in the starting Intent, then hands
     * the parsed result to a view method. A response without errcode reads as -1 and, like any
     * non-zero code, leaves the screen untouched and shows no message.
     */
    private void getData() {
        Map<String,Object> params = new HashMap<String,Object>();
        // The token is read from the app's SharedPreferences wrapper under the key myToken. The id
        // extra selects the withdrawal whose detail is requested.
        params.put("token",SharedPreferences.getInstance().getString("myToken"));
        params.put("id",getIntent().getStringExtra("id"));

        // upJson sends the parameter map as a JSON request body rather than as form fields.
        PostRequest<Object> request = OkGo.<Object>post("https://www.app-server.example/driverv1/paymentCenter/payment/app/queryForwardDetail").upJson(new JSONObject(params));
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                Gson gson = new Gson();

                try {
                    // The body is typed only as Object, so Gson turns it back into JSON text,
                    // which is then reparsed as an org.json object so the opt accessors can be
                    // used.
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    // Only errcode 0 is handled; any other value, including the -1 fallback, is
                    // ignored without a prompt.
                    if(jsonObject.optInt("errcode",-1) == 0){

                        JSONObject result = jsonObject.optJSONObject("result");
                        // The presence of a failInfo object decides the branch, not any timestamp.
                        // For example, a result with failInfo and all four times set still takes
                        // the failure branch.
                        if(result.optJSONObject("failInfo") == null){
                            setView(result);
                        }else {
                            setFailInfoView(result);
                        }
                    }

                } catch (Exception e) {
                    // Any exception thrown while parsing or inside the view methods ends up here,
                    // such as a null result or an unparsable failTime. The screen then keeps
                    // whatever partial state it had reached.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<Object> response) {
                // Runs the base callback handling first, then shows a fixed network-error prompt;
                // no retry is made.
                super.onError(response);
                Prompt.show("网络错误");
            }
        });
    }

    /**
     * Fills in amount and fee, writes each non-zero timestamp, then picks one of four stage
     * layouts. optLong returns its fallback of 0 for missing or non-numeric fields. Example: with
     * auditTime 1000, autitFinishTime 2000 and the other two 0, the first test fails on
     * autitFinishTime, the second matches, and timeProcessedView runs.
     */
    private void setView(JSONObject result) {
        //根据已有的时间节点判断当前进度并高亮对应环节
        money.setText("¥" + result.optString("cashMoney"));
        charge_money.setText("¥"+ result.optString("cashCharge"));
        // A value of 0 stands for a stage not yet reached. A stage with no time leaves its text
        // view as the layout set it.
        Long time_apply_text = result.optLong("auditTime",0) ;
        Long time_processed_text = result.optLong("autitFinishTime",0);
        Long time_bank_text = result.optLong("processingTime",0);
        Long time_succeed_text = result.optLong("successTime",0);
        if(time_apply_text != 0 && time_apply_text!=null){
            // DateUtils turns the raw value into display text; the time unit it expects is decided
            // there.
            time_apply.setText(DateUtils.getInstance().getTimeDetailFromTime(time_apply_text));
        }
        if(time_processed_text != 0 && time_processed_text != null){
            time_processed.setText(DateUtils.getInstance().getTimeDetailFromTime(time_processed_text));
        }
        if(time_bank_text != 0 && time_bank_text != null){
            time_bank.setText(DateUtils.getInstance().getTimeDetailFromTime(time_bank_text));
        }
        if(time_succeed_text != 0 && time_bank_text != null){
            time_succeed.setText(DateUtils.getInstance().getTimeDetailFromTime(time_succeed_text));
        }

        // Applied only: auditTime is set and the other three are zero. Each later branch requires
        // one more leading timestamp to be set and the rest to be zero.
        if((time_apply_text !=null && time_apply_text !=0) && (time_processed_text == null || time_processed_text == 0) &&(time_bank_text == null || time_bank_text==0) && (time_succeed_text == null || time_succeed_text==0)){
            // Log tags record which branch ran: 1 to 4 for the normal stages, 5 to 7 for the
            // failure stages.
            Log.i("testDe","1");
            timeApplyView();
        }else if((time_apply_text != null && time_apply_text != 0) && (time_processed_text !=null && time_processed_text != 0) && (time_bank_text == null ||  time_bank_text==0 ) && (time_succeed_text == null ||  time_succeed_text==0) ){
            Log.i("testDe","2");
            timeProcessedView();
        }else if((time_apply_text != null && time_apply_text != 0) && (time_processed_text != null && time_processed_text != 0) && (time_bank_text != null &&  time_bank_text!=0) && (time_succeed_text == null ||  time_succeed_text==0)){
            Log.i("testDe","3");
            timeBankView();
        }else {
            // Every combination not matched above lands here, including all four zero or a gap
            // such as auditTime 0 with later times set. The success layout is therefore the
            // fallback.
            Log.i("testDe","4");
            timeSucceedView();
        }

    }
    /**
     * Marks the last stage current. no_round1 becomes the 26dp ic_htcl marker with a 14dp left
     * margin, the three earlier markers become 10dp yellow dots with a 20dp left margin, and only
     * succeed_lable is highlighted. Every size goes through TypedValue.applyDimension and an int
     * cast, so 26dp at density 2.625 gives 68.25 and becomes 68px.
     */
    private void timeSucceedView() {

        // The params objects are edited in place. The change takes effect when setLayoutParams is
        // called on each view further down, which requests a new layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)no_round1.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)no_round.getLayoutParams();
        lp3.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        apply_lable.setTextSize(15);
        apply_lable.setTextColor(getResources().getColor(R.color.forget_text));
        processed_lable.setTextSize(15);
        processed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        // bank_lable gets a 50dp left and 20dp top margin here and in timeBankView only.
        // timeApplyView and timeProcessedView leave its margins as they were.
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams)bank_lable.getLayoutParams();
        lp4.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0);
        bank_lable.setLayoutParams(lp4);
        bank_lable.setTextSize(15);
        bank_lable.setTextColor(getResources().getColor(R.color.forget_text));
        succeed_lable.setTextSize(16);
        succeed_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        // Each view gets its own params object back, so the order in which the views are updated
        // does not affect the result.
        round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        round.setLayoutParams(lp1);
        rounding.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        rounding.setLayoutParams(lp2);
        no_round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        no_round.setLayoutParams(lp3);
        no_round1.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        no_round1.setLayoutParams(lp);
        // Makes the bank and succeed rows and their connectors visible, whatever visibility they
        // had before.
        viewShow();
    }
    /**
     * Same pattern as timeSucceedView, but no_round is the enlarged current marker and bank_lable
     * gets the highlight. round and rounding turn yellow as completed, and no_round1 stays a 10dp
     * plain round_map dot.
     */
    private void timeBankView() {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)no_round.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)no_round1.getLayoutParams();
        lp3.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        apply_lable.setTextSize(15);
        apply_lable.setTextColor(getResources().getColor(R.color.forget_text));
        processed_lable.setTextSize(15);
        processed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams)bank_lable.getLayoutParams();
        lp4.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0);
        bank_lable.setLayoutParams(lp4);
        bank_lable.setTextSize(16);
        bank_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        succeed_lable.setTextSize(15);
        succeed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        round.setLayoutParams(lp1);
        rounding.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        rounding.setLayoutParams(lp2);
        no_round.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        no_round.setLayoutParams(lp);
        no_round1.setBackground(getResources().getDrawable(R.drawable.round_map));
        no_round1.setLayoutParams(lp3);
        viewShow();
    }

    /**
     * rounding is current and round is yellow as completed; both later markers use the plain
     * round_map drawable. Unlike the bank and success layouts, this one does not change
     * bank_lable's margins.
     */
    private void timeProcessedView() {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)no_round.getLayoutParams();
        lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)no_round1.getLayoutParams();
        lp3.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        apply_lable.setTextSize(15);
        apply_lable.setTextColor(getResources().getColor(R.color.forget_text));
        processed_lable.setTextSize(16);
        processed_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        bank_lable.setTextSize(15);
        bank_lable.setTextColor(getResources().getColor(R.color.forget_text));
        succeed_lable.setTextSize(15);
        succeed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        round.setLayoutParams(lp1);
        rounding.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        rounding.setLayoutParams(lp);
        no_round.setBackground(getResources().getDrawable(R.drawable.round_map));
        no_round.setLayoutParams(lp2);
        no_round1.setBackground(getResources().getDrawable(R.drawable.round_map));
        no_round1.setLayoutParams(lp3);
        viewShow();
    }
    /**
     * The first stage is current. round grows to 26dp and keeps its 8dp top margin, but its left
     * margin drops from 20dp to 14dp, and all three later markers become plain 10dp dots. viewShow
     * still runs, so the later stages appear in their inactive style.
     */
    private void timeApplyView() {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)no_round.getLayoutParams();
        lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)no_round1.getLayoutParams();
        lp3.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);

        // Only the current label uses 16sp and login_view_click. Every other label is reset to
        // 15sp forget_text, so the result does not depend on any earlier styling.
        apply_lable.setTextSize(16);
        apply_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        processed_lable.setTextSize(15);
        processed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        bank_lable.setTextSize(15);
        bank_lable.setTextColor(getResources().getColor(R.color.forget_text));
        succeed_lable.setTextSize(15);
        succeed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        round.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        round.setLayoutParams(lp);
        rounding.setBackground(getResources().getDrawable(R.drawable.round_map));
        rounding.setLayoutParams(lp1);
        no_round.setBackground(getResources().getDrawable(R.drawable.round_map));
        no_round.setLayoutParams(lp2);
        no_round1.setBackground(getResources().getDrawable(R.drawable.round_map));
        no_round1.setLayoutParams(lp3);
        viewShow();

    }

    /**
     * Fills in the same amount, fee and timestamps as setView, then maps failLink to the failed
     * stage: 0 is processed, 1 is bank, 2 is succeeded. A missing failLink reads as 0 and shows as
     * a processing failure. Any other value sets the texts but applies no stage layout.
     */
    private void setFailInfoView(JSONObject result) {
        //根据 failLink 在对应环节显示失败原因和失败时间
        JSONObject failInfo = result.optJSONObject("failInfo");
        // failInfo is non-null here because getData calls this method only after finding it.
        int failLink = failInfo.optInt("failLink");
        money.setText("¥"+result.optString("cashMoney"));
        charge_money.setText("¥"+result.optString("cashCharge"));
        Long time_apply_text = result.optLong("auditTime",0) ;
        Long time_processed_text = result.optLong("autitFinishTime",0);
        Long time_bank_text = result.optLong("processingTime",0);
        Long time_succeed_text = result.optLong("successTime",0);
        // These timestamps are written first, so the failure view's failTime later replaces the
        // time of the failed stage.
        if(time_apply_text != 0 && time_apply_text!=null){
            time_apply.setText(DateUtils.getInstance().getTimeDetailFromTime(time_apply_text));
        }
        if(time_processed_text != 0 && time_processed_text != null){
            time_processed.setText(DateUtils.getInstance().getTimeDetailFromTime(time_processed_text));
        }
        if(time_bank_text != 0 && time_bank_text != null){
            time_bank.setText(DateUtils.getInstance().getTimeDetailFromTime(time_bank_text));
        }
        if(time_succeed_text != 0 && time_bank_text != null){
            time_succeed.setText(DateUtils.getInstance().getTimeDetailFromTime(time_succeed_text));
        }
        // Tests run in stage order and stop at the first match.
        if (failLink == 0 ){
            Log.i("testDe","5");
            timeProcessedFailView(failInfo);
        }else if( failLink == 1){
            Log.i("testDe","6");
            timeBankFailView(failInfo);
        }else if(failLink == 2){
            Log.i("testDe","7");
            timeSucceedFailView(failInfo);
        }


    }

    /**
     * Styles the markers like timeSucceedView, then puts a failure prefix plus failReason into
     * succeed_lable and failTime into time_succeed. failTime is read as a string and parsed with
     * Long.parseLong. A missing field gives an empty string and a NumberFormatException, which the
     * catch in getData absorbs. In that case the markers stay unstyled, because the throw happens
     * before they are set.
     */
    private void timeSucceedFailView(JSONObject failInfo) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)no_round1.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)no_round.getLayoutParams();
        lp3.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp3.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        apply_lable.setTextSize(15);
        apply_lable.setTextColor(getResources().getColor(R.color.forget_text));
        processed_lable.setTextSize(15);
        processed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        bank_lable.setTextSize(15);
        bank_lable.setTextColor(getResources().getColor(R.color.forget_text));
        succeed_lable.setTextSize(16);
        succeed_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        // A tab separates the prefix from the reason; optString gives an empty reason when the
        // field is absent.
        succeed_lable.setText("失败"+ "\t"+"原因:"+failInfo.optString("failReason"));
        time_succeed.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(failInfo.optString("failTime"))));

        round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        round.setLayoutParams(lp1);
        rounding.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        rounding.setLayoutParams(lp2);
        no_round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        no_round.setLayoutParams(lp3);
        no_round1.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        no_round1.setLayoutParams(lp);
        viewShow();
    }

    /**
     * Marks no_round as the enlarged failed marker and the first two markers as yellow, then
     * writes the reason into bank_lable and failTime into time_bank. no_round1's size and drawable
     * are not set. Instead of calling viewShow, it reveals only line3 and the succeed row, leaving
     * line2, bank_lable, time_bank and no_round at their existing visibility.
     */
    private void timeBankFailView(JSONObject failInfo) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)no_round.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),0,0,0);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp2.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),0,0,0);
        apply_lable.setTextSize(15);
        apply_lable.setTextColor(getResources().getColor(R.color.forget_text));
        processed_lable.setTextSize(15);
        processed_lable.setTextColor(getResources().getColor(R.color.forget_text));
        bank_lable.setTextSize(16);
        bank_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        bank_lable.setText("失败"+ "\t"+"原因:"+failInfo.optString("failReason"));
        // The parse can throw for an empty or non-numeric failTime. Since the label text is set
        // first, the reason can appear while the markers stay unstyled.
        time_bank.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(failInfo.optString("failTime"))));

        round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        round.setLayoutParams(lp1);
        rounding.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        rounding.setLayoutParams(lp2);
        no_round.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        no_round.setLayoutParams(lp);
        line3.setVisibility(View.VISIBLE);
        no_round1.setVisibility(View.VISIBLE);
        succeed_lable.setVisibility(View.VISIBLE);
        time_succeed.setVisibility(View.VISIBLE);


    }

    /**
     * Styles only the first two markers: round as completed and rounding as the enlarged failed
     * marker. The bank and succeed labels are not touched and viewShow is not called, so this path
     * reveals nothing past the processed stage.
     */
    private void timeProcessedFailView(JSONObject failInfo) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rounding.getLayoutParams();
        lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26f,getResources().getDisplayMetrics());
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f,getResources().getDisplayMetrics()),0,0,0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)round.getLayoutParams();
        lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        lp1.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f,getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,getResources().getDisplayMetrics()),0,0);
        apply_lable.setTextSize(15);
        apply_lable.setTextColor(getResources().getColor(R.color.forget_text));
        processed_lable.setText("失败"+ "\t"+"原因:"+failInfo.optString("failReason"));
        processed_lable.setTextSize(16);
        processed_lable.setTextColor(getResources().getColor(R.color.login_view_click));
        // failTime parsing throws on an empty or non-numeric value. Because the label text above
        // is set first, the reason can show while both markers keep their earlier look.
        time_processed.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(failInfo.optString("failTime"))));
        round.setBackground(getResources().getDrawable(R.drawable.round_map_yellow));
        round.setLayoutParams(lp1);
        rounding.setBackground(getResources().getDrawable(R.drawable.ic_htcl));
        rounding.setLayoutParams(lp);

    }
    /**
     * Makes the bank and succeed stages visible: the two later connectors, the bank and succeed
     * labels with their times, and the two later markers. It is called at the end of every
     * normal-path view and of timeSucceedFailView. Calling it when these views are already visible
     * changes nothing.
     */
    private void viewShow() {

        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        bank_lable.setVisibility(View.VISIBLE);
        time_bank.setVisibility(View.VISIBLE);
        succeed_lable.setVisibility(View.VISIBLE);
        time_succeed.setVisibility(View.VISIBLE);
        no_round.setVisibility(View.VISIBLE);
        no_round1.setVisibility(View.VISIBLE);
    }

}
