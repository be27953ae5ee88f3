/*
 * Lets a driver buy route insurance. The screen fills in name, phone and ID number from the stored
 * user. Picking a date sends a POST for that day's insurable lines, which are listed with
 * checkboxes, and the checked lines drive a running total. The selected trackIds are held in
 * selectValue and the total in the price and price_order text fields; item toggles, the select-all
 * box and the mIsFromItem flag keep the two in step. Submit checks the agreement toggle, an
 * 11-digit phone and a non-zero total, then hands the comma-joined ids and the total to
 * PaySecurityActivity. A second, picker-based path fills cardItem and cardItemMore from the same
 * endpoint and writes either one line or "全部" into the same price fields.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.HighSecurityCheckboxAdapter;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.model.AllCheckListener;
import com.daltedor.huosuda_server.model.HighSecurityModel;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.ListScoreViewHelper;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.widget.CustomDatePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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

/**
 * The activity handles clicks on submit, date, line name and terms itself through onClick.
 * initView binds the views and stores the instance in the static highSecurityActivity field.
 */
public class HighSecurityActivity extends BaseActivity implements
    View.OnClickListener {
  private CheckBox all;
  private LinearLayout all_layout;
  private ListView line_name;
    private ToggleButton checkbox;
    private TextView name,idCardNum;//姓名
  private EditText phone;
  private TextView date;
  private Button submit;
  private TextView terms, lineName,order_num;
  private TextView price,price_order;
  private OptionsPickerView pvCustomOptions;
  /**
   * Picker labels, kept index-aligned with cardItemMore, so the picker's position selects the
   * matching map of trackId and price string.
   */
  private List<String> cardItem = new ArrayList<>();
  private List<Map<String, Object>> cardItemMore = new ArrayList<>();
    /**
     * Set to the current instance in initView, so code outside this class can reach the live
     * screen.
     */
    public static HighSecurityActivity highSecurityActivity;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getToolbarTitle().setText("保险详情");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_high_security;
  }

  @Override
  protected void initView() {
      highSecurityActivity = this;
      all_layout = (LinearLayout)findViewById(R.id.all_layout);
      all = (CheckBox)findViewById(R.id.all);
      line_name = (ListView) findViewById(R.id.line_name);
      submit = (Button) findViewById(R.id.submit);
      checkbox = (ToggleButton) findViewById(R.id.checkbox);
      name = (TextView) findViewById(R.id.name);
      phone = (EditText) findViewById(R.id.phone);
      date = (TextView) findViewById(R.id.date);
      terms = (TextView) findViewById(R.id.terms);
      lineName = (TextView) findViewById(R.id.lineName);
      order_num = (TextView) findViewById(R.id.order_num);
      idCardNum = (TextView) findViewById(R.id.idCardNum);
      price = (TextView) findViewById(R.id.price);
      price_order = (TextView) findViewById(R.id.price_order);

    submit.setOnClickListener(this);
    date.setOnClickListener(this);
    lineName.setOnClickListener(this);
    terms.setOnClickListener(this);

    initCustomOptionPicker();
    setView();
      ListScoreViewHelper.setListViewHeightByItem(line_name,50);
  }

  private void setView() {
      User user = UserInfo.getInstance().getUser();
      if (user != null) {
          name.setText(user.getName());
          phone.setText(user.getPhone());
          idCardNum.setText(user.getIdcardNum());
      }
      // Moves the cursor to the end of the prefilled phone text; with no user the field is empty
      // and the cursor stays at 0.
      phone.setSelection(phone.getText().toString().length());
  }


  @Override
  public void onClick(View v) {
    long systemTime;
    switch (v.getId()) {
    case R.id.submit:
        // The checks run in order and only the first failure is shown. The total is rejected when
        // it is empty, as after unchecking everything, or when it reads "0.00", which is the df
        // output once selected prices have been subtracted back to nothing.
        if (!checkbox.isChecked()){
            Prompt.show("请先勾选协议");
        }else if (phone.getText().toString().length()!=11){
            Prompt.show("手机号码格式不正确");
        }else if (TextUtils.isEmpty(price_order.getText().toString()) || price_order.getText().toString().equals("0.00")){
            Prompt.show("投保金额有误!");
        }else{
            // Records under the "pay" key which payment screen is being opened, then starts it.
            SharedPreferences.getInstance().setString("pay", "PaySecurityActivity");
            Intent intent = new Intent(this,PaySecurityActivity.class);
            intent.putExtra("phone", phone.getText().toString());
            intent.putExtra("name", name.getText().toString());
            // The order number is rebuilt from selectValue, not read from the order_num text view
            // that the picker path writes.
            intent.putExtra("order_num", getLineNum());
            intent.putExtra("depositMoney", price_order.getText().toString());
            Log.i("order_num",getLineNum());
            startActivity(intent);
        }
      break;
//      保险日期选择器
      case R.id.date:
          // Today's date plus " 00:00" is passed as the picker's start time, so dates before today
          // cannot be chosen.
          systemTime = System.currentTimeMillis();
          String time = DateUtils.getInstance().getTimeDetailFromDate(systemTime);
          showSeleteDate(time+" 00:00", date);
          break;
//          保险路线
      case R.id.lineName:
          // Only getOrderLineNameOld adds to cardItem, so the picker opens only when that load has
          // produced labels.
          if (cardItem.size() == 0){
              Prompt.show("当前日期没有投保线路");
          }else {
              pvCustomOptions.show();
          }
          break;
//          服务协议
        case R.id.terms:
        String url = "https://www.driver-portal.example";
        String usrString;
        Intent intent = new Intent(this,WebViewActivity.class);
            // The literal contains the searched host, so the ":450" branch is the one taken.
            if (url.indexOf("driver-portal.example") == -1) {
                usrString = url + "/protocol/#/driveriInsuranceAgreement";
            }else{
                usrString = url + ":450/protocol/#/driveriInsuranceAgreement";
            }
        intent.putExtra("url", usrString);
        intent.putExtra("title", "服务协议");
        startActivity(intent);
        break;
    }
  }

//  获取选中订单号
    private String getLineNum(){
        // Joins selectValue in selection order with commas and no trailing separator; for example
        // ["7","9"] gives "7,9", and an empty list gives "".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < selectValue.size(); i++) {
            stringBuffer.append( selectValue.get(i));
            if (i != selectValue.size() - 1){
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

//  保险日期-选择器
  private void showSeleteDate(String startTime,final TextView view) {
      // now is used only as the picker's initial position when the target view has no text yet.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
      String now = sdf.format(new Date());
      CustomDatePicker customDatePicker1 = null;
          customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
              // Only the part before the first space is kept, so the view shows the day alone, and
              // that day is sent as insuranceTime to load the line list.
              view.setText(time.split(" ")[0]);
              getOrderLineName(time.split(" ")[0]);
            }
          },  startTime, "3033-01-01 00:00");

      customDatePicker1.showSpecificTime(false); // 不显示时和分
      customDatePicker1.setIsLoop(false); // 不允许循环滚动

      String date = view.getText().toString();
      if (date.equals(""))
        date = now;
      customDatePicker1.show(date);
  }

//  获取保险线路列表
    private  void getOrderLineName(String data){
        // Sends the saved token and the chosen date as a JSON body; the result is handled in the
        // callback below.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("insuranceTime", data);
        PostRequest postRequest = OkGo.post("https://www.driver-portal.example/driverv1/paymentCenter/getInsuranceTrackList").upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                // The previous load's lines, selection and select-all state are dropped before
                // parsing. If the box was checked and an earlier load attached the select-all
                // listener, unchecking it here runs that listener, which also clears both price
                // fields.
                models.clear();
                selectValue.clear();
                all.setChecked(false);
                Gson gson = new Gson();
                try {
                    // The body is turned back into JSON text with Gson so org.json can read it. A
                    // missing errcode becomes -1 and goes to the failure branch.
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    int error = jsonObject.optInt("errcode", -1);
                    if (error == 0) {
                        JSONArray result = jsonObject.getJSONArray("result");

                        if (result.length() == 0){
                            noData();
                        }else {
                            line_name.setVisibility(View.VISIBLE);
                            for (int i = 0; i < result.length(); i++) {
                                // Each entry maps traceName, trackId and trackInsurancePrice onto
                                // a fresh, unchecked model.
                                JSONObject ja = result.optJSONObject(i);
                                HighSecurityModel model = new HighSecurityModel();;
                                model.setLineName(ja.optString("traceName"));
                                model.setLineNum(ja.optString("trackId"));
                                model.setPrice(ja.optDouble("trackInsurancePrice"));
                                model.setIscheck(false);
                                models.add(model);
                            }
                            // Select-all is offered only when there is more than one line.
                            if (models.size()>1){
                                all_layout.setVisibility(View.VISIBLE);
                            }else {
                                all_layout.setVisibility(View.GONE);
                            }
                            // Every successful load attaches a new adapter and a new select-all
                            // listener over the refilled models list.
                            initViewOper();
                            ListScoreViewHelper.setListViewHeightByItem(line_name, 50);
                        }
                    }else {
                        noData();
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                // Drops the lines and hides the list and the select-all row; noData also empties
                // both price fields.
                models.clear();
                noData();
                Prompt.show("网络错误");

            }
        });
    }
//  没有选日期或者没有数据时
    private void noData(){
        // Hides the list and the select-all row and empties both totals, so submit refuses the
        // purchase until lines are picked again.
        line_name.setVisibility(View.GONE);
        all_layout.setVisibility(View.GONE);
        price.setText("");
        price_order.setText("");
        if ( all_layout.getVisibility() == View.VISIBLE){
            all_layout.setVisibility(View.GONE);
        }
    }

    private HighSecurityCheckboxAdapter mMyAdapter;
//保险线路数据适配器
    private List<HighSecurityModel> models = new ArrayList<>();
    /**
     * trackIds currently selected, in the order they were added. getLineNum reads this list, and
     * the contains checks in setSelectValue keep it free of duplicates.
     */
    public List<String> selectValue = new ArrayList<>();
//  是否使用全选按钮触发选中功能
    public boolean mIsFromItem = false;
    private void initViewOper() {
        // The adapter reports through AllCheckListener whether every item is now checked. Before
        // changing the select-all box from here, the code sets mIsFromItem, because setChecked
        // fires the box's change listener, and that listener would otherwise recheck or uncheck
        // every item.
        mMyAdapter = new HighSecurityCheckboxAdapter(models, this, new AllCheckListener() {

            @Override
            public void onCheckedChanged(boolean allSelect) {
                // Nothing happens when not every item is checked and the box is already off.
                // Otherwise the box is turned off after an item is unchecked, or turned on once
                // the last item is checked.
                if (allSelect || all.isChecked()) {
                    if (!allSelect && all.isChecked()) {
                        mIsFromItem = true;
                        all.setChecked(false);
                    } else if (allSelect) {
                        mIsFromItem = true;
                        all.setChecked(true);

                    }
                }
            }
        });

        line_name.setAdapter(mMyAdapter);
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //由单项勾选联动改变全选状态时，不处理
                if (mIsFromItem) {
                    // The flag is used up by the single change it was set for.
                    mIsFromItem = false;
                    Log.e("mainCheckBox", "此时我不可以触发");
                } else {
                    // A user tap on select-all sets every model to the box's state and redraws the
                    // list.
                    for (HighSecurityModel model : models) {
                        model.setIscheck(isChecked);
                    }
                    mMyAdapter.notifyDataSetChanged();
                    Log.i("bbbbbbbb",isChecked+"");
                    // With lines priced 10.0 and 5.5, checking the box leaves both ids in
                    // selectValue and both fields showing "15.50".
                    double priceValue = 0.00;
                    if (isChecked) {
                        // selectValue is cleared first, so lines already picked one by one are not
                        // added twice to the joined order number.
                        selectValue.clear();
                        for (HighSecurityModel model : models) {
                            selectValue.add(model.getLineNum());
                            priceValue = priceValue +model.getPrice();

                        }
                        price.setText(df.format(priceValue));
                        price_order.setText(df.format(priceValue));
                    } else {
                        // Unchecking drops every id and blanks the totals, so submit is refused
                        // until something is picked.
                        selectValue.clear();
                        price.setText("");
                        price_order.setText("");
                    }
                }
            }
        });
    }
    /**
     * The US symbols keep "." as the decimal separator, so the text written here can be parsed
     * back by Double.valueOf in setSelectValue and compared with "0.00" at submit. The pattern
     * always gives two decimals and at least one integer digit; for example 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
//加减选择上牌价格和投保数量
    public void setSelectValue(String value, boolean isSelect,double priceValue) {
        // Updates the running total from the price text instead of recomputing it, and a blank
        // field counts as zero. For example, with "12.50" shown, selecting a line priced 3.0 gives
        // "15.50", and deselecting it returns to "12.50".
        String price_value= price.getText().toString();
        if (TextUtils.isEmpty(price_value)){
            price_value = "0.0";
        }
        double priceValues = Double.valueOf(price_value);
        if (isSelect) {
            // Because of the contains checks, selecting or deselecting the same id twice leaves
            // the list and the total unchanged.
            if (!selectValue.contains(value)) {
                selectValue.add(value);
                priceValues += priceValue;
                price.setText(df.format(priceValues));
                price_order.setText(df.format(priceValues));
            }

        } else {
            if (selectValue.contains(value)) {
                selectValue.remove(value);
                priceValues -= priceValue;
                price.setText(df.format(priceValues));
                price_order.setText(df.format(priceValues));
            }
        }
    }

    //  获取保险线路列表
    private  void getOrderLineNameOld(String data){
        // Sends the same request as getOrderLineName, but the result feeds the picker lists
        // cardItem and cardItemMore instead of the checkbox list.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("insuranceTime", data);
        PostRequest postRequest = OkGo.post("https://www.driver-portal.example/driverv1/paymentCenter/getInsuranceTrackList").upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                cardItem.clear();
                cardItemMore.clear();
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    int error = jsonObject.optInt("errcode", -1);
                    if (error == 0) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        // With more than one line, index 0 becomes the "全部" label paired with an
                        // empty map. Both lists then keep the same length and picker positions map
                        // directly onto cardItemMore; three lines give four entries.
                        if (result.length() > 1) {
                            cardItem.add("全部");
                            cardItemMore.add(new HashMap());
                        }
                        for (int  i = 0 ; i< result.length() ;i++){
                            JSONObject ja = result.optJSONObject(i);
                            cardItem.add(ja.optString("traceName"));
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("order_num", ja.optString("trackId"));
                            // The price is kept as a string and parsed only when a picker choice
                            // is made.
                            maps.put("price", ja.optString("trackInsurancePrice"));
                            cardItemMore.add(maps);
                        }
                    }else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                cardItem.clear();
                cardItemMore.clear();
                Prompt.show("网络错误");

            }
        });
    }
    private void initCustomOptionPicker() {//条件选择器初始化
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
//        返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1);
                lineName.setText(tx);
                // The "全部" choice joins every trackId after the placeholder and sums their prices.
                // For example, ids "7" and "9" priced "10" and "5.5" give "7,9" and 15.5, which is
                // written through String.valueOf rather than df.
                if (options1 == 0 && tx.equals("全部")){
                    StringBuffer stringBuffer = new StringBuffer();
                    double priceValue = 0.00;
                    for (int i = 1 ;  i < cardItemMore.size() ;i++){
                        Map<String, Object> maps;
                        maps = cardItemMore.get(i);
                        stringBuffer.append(maps.get("order_num").toString());
                        // cardItem and cardItemMore have equal sizes, so no comma follows the last
                        // id.
                        if (  i !=cardItem.size() -1){
                            stringBuffer.append(",");
                        }

                        priceValue += Double.valueOf(maps.get("price").toString());
                    }
                    order_num.setText(stringBuffer.toString());
                    price.setText(String.valueOf(priceValue));
                    price_order.setText(String.valueOf(priceValue));
                }else {
                    Map<String, Object> maps;
                    maps = cardItemMore.get(options1);
                    order_num.setText(maps.get("order_num").toString());
                    price.setText(maps.get("price").toString());
                    price_order.setText(maps.get("price").toString());
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener()
                {

                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的对象
                        final TextView title = (TextView) v.findViewById(R.id.title);
                        title.setText("请选择投保线路");
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {//提交
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to the select
                                // listener above before the picker closes; cancel closes the
                                // picker without it.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(false)

                .build();
        // The picker is bound to the cardItem list when it is built, and the list may still be
        // empty at that point.
        pvCustomOptions.setPicker(cardItem);

    }

}
