/*
 * Shows an insurance purchase form prefilled with the logged-in user's name, phone and ID number.
 * Picking a date clears any earlier route choice and fetches that date's insurable routes from the
 * server. Choosing one route, or the combined "全部" entry, in the options picker fills the order
 * number and price fields. Submit checks the agreement toggle, an 11-character phone and a
 * nonempty price, then opens PaySecurityActivity with those values. cardItem holds the picker
 * labels and cardItemMore holds each row's order number and price; the two lists are index-aligned
 * and rebuilt on every fetch.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.widget.CustomDatePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighSecurityBackActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Assigned in initView to the most recently created instance so other code can reach this
     * screen through the class.
     */
    public static HighSecurityBackActivity highSecurityActivity;
    private Button submit;
    private ToggleButton checkbox;
    private TextView name,date,lineName,order_num,idCardNum,price,price_order;
    private EditText phone;
    /**
     * Labels shown by the route picker; entry i describes the same row as cardItemMore entry i,
     * and index 0 is "全部" whenever more than one route came back.
     */
    private List<String> cardItem = new ArrayList<>();
    /**
     * Keys are order_num and price, both stored as strings; the "全部" row gets an empty map so the
     * indices stay aligned with cardItem.
     */
    private List<Map<String,Object>> cardItemMore = new ArrayList<>();//保存的附加信息
    /**
     * Created in initCustomOptionPicker and bound to cardItem there; onClick only shows it once
     * cardItem has rows.
     */
    private OptionsPickerView pvCustomOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("保险详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_high_security_back;
    }

    @Override
    protected void initView() {
        // Set before the views are looked up, on every initView call.
        highSecurityActivity=this;
        submit = (Button)findViewById(R.id.submit);
        checkbox = findViewById(R.id.checkbox);
        name = (TextView)findViewById(R.id.name);
        phone = (EditText)findViewById(R.id.phone);
        date = (TextView)findViewById(R.id.date);
        lineName = (TextView)findViewById(R.id.lineName);
        order_num = (TextView)findViewById(R.id.order_num);
        idCardNum= (TextView)findViewById(R.id.idCardNum);
        price = (TextView) findViewById(R.id.price);
        price_order = (TextView)findViewById(R.id.price_order);

        submit.setOnClickListener(this);
        date.setOnClickListener(this);
        lineName.setOnClickListener(this);

        // The picker has to exist before a tap on lineName can show it.
        initCustomOptionPicker();
        setView();
    }

    private void setView(){
        User model=UserInfo.getInstance().getUser();
        if (model!=null){
            name.setText(model.getName());
            phone.setText(model.getPhone());
            idCardNum.setText(model.getIdcardNum());
        }
        // Puts the cursor after the prefilled phone number; when there is no user the text is
        // empty and the position is 0.
        phone.setSelection(phone.getText().toString().length());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit:
                // The agreement toggle is checked first, and the early return means no other
                // message appears in the same tap.
                if (!checkbox.isChecked()){
                    Prompt.show("请先勾选协议");
                    return;
                }
                // Only the length is checked, so any 11 characters pass; a 10-digit entry shows
                // the format error and nothing else happens.
                if (phone.getText().toString().length() != 11){
                    Prompt.show("手机号码格式不正确");
                }else if(!TextUtils.isEmpty(price_order.getText().toString())){
                    Intent intent=new Intent(this,PaySecurityActivity.class);//保险支付
                    intent.putExtra("phone",phone.getText().toString());
                    intent.putExtra("name",name.getText().toString());
                    // When "全部" was chosen this is a comma-separated list of track ids rather than
                    // a single id.
                    intent.putExtra("order_num",order_num.getText().toString());
                    intent.putExtra("depositMoney",price_order.getText().toString());
                    startActivity(intent);
                }else {
                    Prompt.show("投保金额有误!");
                }
                break;
            case R.id.date:
                // Earliest selectable date; the chosen day is written into the date TextView.
                showSeleteDate("1998-01-01 00:00",date);
                break;
            case R.id.lineName:
                // The list is empty before any fetch has succeeded, after a network error, after a
                // nonzero errcode, or when the server returned no routes.
                if(cardItem.size()==0){
                    Prompt.show("当前日期没有投保线路");
                    return;
                }
                pvCustomOptions.show();
                break;
        }
    }

//根据日期查询对应的线路
    private void getOrderLineName(final String data){
        // Posts the stored token and the chosen day (yyyy-MM-dd) and refills both parallel lists
        // from the reply.
        Map<String,Object> userInfo = new HashMap<>();
        userInfo.put("token", SharedPreferences.getInstance().getString("myToken"));
        userInfo.put("insuranceTime",data);
        OkGo.<Object>post("https://api.example/driverv1/paymentCenter/getInsuranceTrackList")
                .upJson(new JSONObject(userInfo))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Both lists are emptied on every reply before it is parsed, so a reply
                        // with a nonzero errcode also leaves nothing to pick.
                        cardItem.clear();
                        cardItemMore.clear();
                        Object result = response.body();
                        Gson gson = new Gson();
                        JSONObject responseJson =null;
                        try {
                            // The body arrives as a generic object, so it is serialized with Gson
                            // and parsed again by org.json to read its fields.
                            responseJson = new JSONObject(gson.toJson(result));
                            // A missing errcode counts as -1 and takes the message branch.
                            int errcode = responseJson.optInt("errcode",-1);
                            if(errcode==0){
                                JSONArray jsonObject = responseJson.getJSONArray("result");
                                // With three routes A, B and C, cardItem becomes ["全部", A, B, C]
                                // and cardItemMore becomes [{}, a, b, c]; with a single route
                                // there is no "全部" row.
                                if(jsonObject.length()>1){//多条线路时在前面添加"全部"
                                    cardItem.add("全部");
                                    cardItemMore.add(new HashMap<String,Object>());
                                }
                                for(int i=0;i<jsonObject.length();i++){
                                    JSONObject car = jsonObject.optJSONObject(i);
                                    cardItem.add(car.optString("traceName"));
                                    Map<String,Object> carMap = new HashMap<>();
                                    // trackId is stored under order_num and trackInsurancePrice
                                    // under price; optString gives "" for a missing field.
                                    carMap.put("order_num",car.optString("trackId"));
                                    carMap.put("price",car.optString("trackInsurancePrice"));
                                    cardItemMore.add(carMap);
                                }
                            }else{
                                Prompt.show(responseJson.optString("message"));
                            }
                        } catch (JSONException e) {
                        }
                    }
                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // Clearing on failure keeps the routes of an earlier date from being
                        // picked for the new one.
                        cardItem.clear();
                        cardItemMore.clear();
                        Prompt.show("网络错误");
                    }
                });
    }


    /**
     * view为显示所选日期的TextView，startTime为可选的最早时间
     */
    private void showSeleteDate(String startTime, final TextView view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        CustomDatePicker picker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Only the part before the space is kept, so "yyyy-MM-dd HH:mm" becomes
                // "yyyy-MM-dd"; that same string is sent as insuranceTime.
                view.setText(time.split(" ")[0]);
                // The old route, order number and prices are cleared at once so a stale price
                // cannot be submitted while the new fetch runs.
                lineName.setText("");
                order_num.setText("");
                price.setText("");
                price_order.setText("");
                getOrderLineName(time.split(" ")[0]);
            }
        }, startTime, "3033-01-01 00:00");
        picker.showSpecificTime(false); //不显示时和分
        picker.setIsLoop(false); //不允许循环滚动
        // The picker opens on the date already shown, or on the current time when nothing has been
        // picked yet.
        String date=view.getText().toString();
        if (date.equals(""))
            date=now;
        picker.show(date);
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1);
                // options1 indexes cardItem and cardItemMore alike; only the first level is used.
                lineName.setText(tx);
                // "全部" can only occupy index 0, so both conditions together identify the combined
                // entry.
                if(options1==0&&tx.equals("全部")){//如果选的是全部
                    StringBuffer stringBuffer = new StringBuffer();
                    double total = 0.00;
                    // Starts at 1 to skip the empty placeholder map; routes priced "10" and "20.5"
                    // with ids x and y give order_num "x,y" and a total of 30.5.
                    for(int i = 1;i<cardItemMore.size();i++){
                        Map<String,Object> tempMap = cardItemMore.get(i);
                        stringBuffer.append(tempMap.get("order_num").toString());
                        // cardItem.size()-1 equals the last index of cardItemMore because the
                        // lists are aligned, so no comma follows the last id.
                        if(i!=cardItem.size()-1){
                            stringBuffer.append(",");
                        }
                        // Each price string is parsed with Double.valueOf, so every stored price
                        // has to be numeric.
                        total+=Double.valueOf(tempMap.get("price").toString());
                    }
                    order_num.setText(stringBuffer.toString());
                    price.setText(String.valueOf(total));
                    // price shows the amount and price_order holds the amount that submit sends as
                    // depositMoney; both get the same value.
                    price_order.setText(String.valueOf(total));
                }else{
                    // A single route copies its own id and price directly, with no summing.
                    Map<String,Object> tempMap = cardItemMore.get(options1);
                    order_num.setText(tempMap.get("order_num").toString());
                    price.setText(tempMap.get("price").toString());
                    price_order.setText(tempMap.get("price").toString());

                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvTitle = (TextView) v.findViewById(R.id.title);
                        tvTitle.setText("请选择投保线路");
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel position to
                                // onOptionsSelect before the picker closes.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without selecting, so the fields keep
                                // their previous values.
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();
        // Binding happens once at init, while cardItem is still empty.
        pvCustomOptions.setPicker(cardItem);
    }
}
