/*
 * Collects a driver's registration details on one Android screen, checks them and posts them as
 * JSON to a register endpoint. onCreate starts a network load of the province, city and district
 * tree and builds two wheel pickers. One picker offers driver category and class from fixed lists;
 * the other offers the usual operating area and is filled when the tree arrives. Picker choices
 * are kept in fields (driverType, type, oftenAddress) that verify reads together with the text
 * inputs. Submit runs verify, shows a progress dialog and calls post, which verifies again, sends
 * the request and on success opens the login screen and finishes.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.ProvinceBean;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.CheckIdCard;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.Sha256Utils;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText password;
    private EditText sure_password;
    private EditText name, card_num, car_num, often_address;

    private TextView care_type;
    private EditText driver_text;
    private Button submit;
    private String passWord;
    private String surePassWord;
    private RelativeLayout care_type_lyout;

    private String nameSrting;
    private String card_numString;
    private String car_numString;
    private String verCode;
    private String phone;
    private TextView tip;

    private List<VechileType> vechileTypes;
    private CityPickerView mPicker;
    private CustomProgressDialog dialog;

    private static final String TAG = "SetPassWordActivity";
    /**
     * Vehicle type chosen through VehicleUtils. It is refreshed on every verify pass and sent as a
     * string under vehicleType when it is not null.
     */
    private JSONObject jsonObject = null;
    private OptionsPickerView pvOptions,cityOptions;
    /**
     * Driver category sent as driverType. It starts as personal and is replaced by the description
     * of the first-level item confirmed in pvOptions.
     */
    private String driverType = "personal";
    /**
     * Driver class from the second picker wheel. It is empty when the chosen category's only entry
     * is the empty string, normal for 司机 and leader for any other non-empty entry. verify treats
     * empty and normal alike: both need a plate and a vehicle type.
     */
    private String type = "";
    /**
     * First and second levels of the driver-type picker. options2Items[i] lists the second-level
     * choices for options1Items[i], so both lists must keep the same order.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Area picker data indexed in parallel: provinceItems[i] is a province, cityItems[i][j] a city
     * in it, and options3Items[i][j][k] a district in that city.
     */
    private ArrayList<ProvinceBean> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();

    /**
     * Comma-joined province, city and district from the area picker, sent as usualRunArea. It
     * stays null until a selection is confirmed, and verify rejects it while it is empty.
     */
    private String oftenAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("注册");
        mPicker = new CityPickerView();
        mPicker.init(this);
        // The area request is asynchronous. Its callback calls cityOptions.setPicker, which relies
        // on initCityPicker below having built cityOptions before the response is delivered on the
        // main thread.
        getCityData();
        initCityPicker();
        // The option lists must be filled before initOptionPicker hands them to
        // pvOptions.setPicker.
        getOptionData();
        initOptionPicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pass_word;
    }

    @Override
    protected void initView() {
        tip = (TextView) findViewById(R.id.tip);
        care_type = (TextView) findViewById(R.id.care_type);
        password = (EditText) findViewById(R.id.password);
        often_address = (EditText) findViewById(R.id.often_address);
        driver_text = (EditText) findViewById(R.id.driver_text);
        sure_password = (EditText) findViewById(R.id.sure_password);
        name = (EditText) findViewById(R.id.name);
        card_num = (EditText) findViewById(R.id.card_num);
        car_num = (EditText) findViewById(R.id.car_num);
        care_type_lyout = (RelativeLayout) findViewById(R.id.care_type_lyout);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        care_type_lyout.setOnClickListener(this);
        driver_text.setOnClickListener(this);
        // Phone and verification code come from the starting Intent and are sent unchanged by
        // post; a missing extra yields null.
        phone = getIntent().getStringExtra("phone");
        verCode = getIntent().getStringExtra("verCode");
        often_address.setOnClickListener(this);
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.care_type_lyout:
                // VehicleUtils shows its own car-type chooser that writes into care_type. verify
                // later reads the choice back through getSeleteCarTypeJsonObject.
                VehicleUtils.getInstance().showSeleteCarType(this,care_type);
                break;
            case R.id.driver_text:
                pvOptions.show();
                break;
            case R.id.often_address:
                // The area lists are filled only after getCityData succeeds. Before that, or after
                // an empty result, a prompt is shown instead of an empty picker.
                if(provinceItems.size() != 0 && cityItems.size() != 0){
                    cityOptions.show();
                }else {
                    Prompt.show("没有获取到城市数据");
                }
                break;
            case R.id.submit:
                // The dialog is shown only when the form passes. post checks the form once more
                // and dismisses the dialog in its response callbacks.
                if(verify()){
                    dialog.show();
                    post();
                }
        }
    }

    private void post() {
        // verify re-reads every input into the String members, so the values sent are the ones
        // just checked.
        if(verify()){
            HashMap<String , Object> params = new HashMap<>();
            params.put("phone",phone);
            // Only the SHA-256 digest from Sha256Utils goes into the password parameter, not the
            // typed text.
            params.put("password", Sha256Utils.getInstance().getSHA256StrJava(passWord));
            params.put("name",nameSrting);
            params.put("idcardNum",card_numString);
            // verify has already stripped spaces from car_numString. An empty plate, which verify
            // allows for the leader class, leaves plateNum out of the request.
            if(!TextUtils.isEmpty(car_numString)){
                params.put("plateNum",car_numString);
            }
            if(jsonObject != null )
                params.put("vehicleType",jsonObject.toString());
            params.put("usualRunArea",oftenAddress);
            params.put("userType","driver");
            params.put("driverType",driverType);
            // driverClass is omitted when type is empty, which is the case for the personal
            // category.
            if(!TextUtils.isEmpty(type))
                params.put("driverClass",type);
            params.put("verifyCode",verCode);
            params.put("registerChannel","android");

            // Location values from the App singleton are nested as an address object; the mAddress
            // value goes under the country key.
            HashMap<String ,Object>  paramsAddress = new HashMap<>();
            paramsAddress.put("city",App.getInstance().mCity);
            paramsAddress.put("province",App.getInstance().mProvince);
            paramsAddress.put("country",App.getInstance().mAddress);
            params.put("address",new JSONObject(paramsAddress));
            JSONObject jsonObj = new JSONObject(params);
            OkGo.<Object>post("https://www.delivery-app.example/driverv1/security/user/register")
                    .upJson(jsonObj)
                    .execute(new JsonCallback<Object>() {

                        @Override
                        public void onSuccess(Response<Object> response) {
                            Gson gson = new Gson();
                            try {
                                // Gson turns the body back into JSON text so org.json can read
                                // errcode and message from it.
                                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                // A missing errcode defaults to -1, so only an explicit 0 counts
                                // as success; any other value shows the server's message.
                                if(jsonObject.optInt("errcode",-1) == 0){
                                    Intent i = new Intent(SetPassWordActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    Prompt.show("注册成功");
                                    UserInfo.getInstance().wxAd(SetPassWordActivity.this,"MOBILEAPP_REGISTER");
                                    finish();
                                }else{
                                    Prompt.show(jsonObject.optString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dismissal sits after the try block, so the dialog closes on success,
                            // on a server error and when parsing throws.
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            // Network or conversion failures show a generic prompt and close the
                            // dialog, leaving the form filled for another try.
                            Prompt.show("请检查网络");
                            dialog.dismiss();
                        }
                    });
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one prompt for
     * it. It returns true only when every check passes. As a side effect it stores the field
     * values and the selected vehicle type in the members that post reads.
     */
    private boolean verify() {

        boolean flag=true;
        nameSrting = name.getText().toString();
        card_numString = card_num.getText().toString();
        car_numString = car_num.getText().toString();
        // Spaces are stripped from the plate before both the format check and the request, so "AB
        // 12 3" becomes "AB123".
        car_numString = car_numString.replace(" ","");

        passWord = password.getText().toString();
        surePassWord = sure_password.getText().toString();

        if(TextUtils.isEmpty(nameSrting)){
            flag = false;
            Prompt.show("请填写真实姓名");
        }else if (nameSrting.indexOf(" ") > -1){
            flag = false;
            Prompt.show("姓名不能出现空格");
        } else if (nameSrting.length() <= 1) {
            flag = false;
            Prompt.show("姓名必须大于一个字");
        }else if(nameSrting.length() > 15){
            flag = false;
            Prompt.show("姓名不能超过15个字符");
        }else {
            // matches needs the whole name to be 2 to 15 Latin letters or characters in the range
            // U+4E00 to U+9FA5. A name containing a digit, dot or hyphen fails.
            Pattern namePat = Pattern.compile("^([A-Za-z]|[\\u4E00-\\u9FA5]){2,15}");
            if (!namePat.matcher(nameSrting).matches()) {
                flag = false;
                Prompt.show("姓名里面不能出现数字或符号");
            } else {
                if (TextUtils.isEmpty(card_numString)) {
                    flag = false;
                    Prompt.show("请填写真实身份证号");
                } else {
                    // Any exception thrown by the ID validator is swallowed, so validation carries
                    // on to the vehicle checks.
                    try {
                        String validate = CheckIdCard.IDCardValidate(card_numString);
                        if(validate != ""){
                            Prompt.show(validate);
                            flag = false;
                            return flag;
                        }
                    }catch (Exception e){

                    }
                    // Two cases need a plate, a valid plate format and a chosen vehicle type: an
                    // empty type (personal category, or nothing picked yet) and normal. Leader
                    // only refreshes jsonObject, which may stay null.
                    if(type.equals("") || type.equals("normal")){
                        if(TextUtils.isEmpty(car_numString)){
                            flag = false;
                            Prompt.show("请输入车牌号");
                            return flag;
                        }
                        Log.d("car_numString",car_numString);
                        if(!VehicleUtils.checkVehicleNum(car_numString)){
                            flag = false;
                            Prompt.show("请填写真实车牌号");
                            return flag;
                        }
                        jsonObject = VehicleUtils.getInstance().getSeleteCarTypeJsonObject();
                        if(jsonObject == null){
                            flag = false;
                            Prompt.show("请选择车类型");
                            return flag;
                        }
                    }else {
                        jsonObject = VehicleUtils.getInstance().getSeleteCarTypeJsonObject();
                    }

                    if(TextUtils.isEmpty(oftenAddress)){
                        flag = false;
                        Prompt.show("请选择常跑地区");
                    }else{
                        // Password rules are checked in this order: both fields filled, no space,
                        // length 6 to 16 inclusive, then equality. The tip view is shown for a bad
                        // length and hidden once the length is in range. For example, 5 characters
                        // shows the tip and 6 hides it.
                        if (!TextUtils.isEmpty(passWord) && !TextUtils.isEmpty(surePassWord)) {
                            if (passWord.indexOf(" ") > -1){
                                flag = false;
                                Prompt.show("密码不能出现空格");
                            } else if (passWord.length() >= 6 && passWord.length() <=16){
                                tip.setVisibility(View.GONE);
                                if (!passWord.equals(surePassWord)) {
                                    flag = false;
                                    Prompt.show("两次密码输入不一致");
                                }
                            } else {
                                flag = false;
                                tip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            flag = false;
                            Prompt.show("请填写密码信息");
                        }
                    }
                }
            }
        }
        return flag;
    }

    private void initPickerConfig(){
        CityConfig cityConfig =
                new CityConfig.Builder().
                        title("常跑区域选择").//标题
                        titleTextSize(18).//标题字体大小
                        titleTextColor("#ff9d04").//标题字体颜色
                        titleBackgroundColor("#E9E9E9").//标题背景色
                        confirTextColor("#ff9d04").//确定按钮字体颜色
                        confirmText("确定").//确定按钮名字
                        confirmTextSize(16).//确定按钮字体大小
                        cancelTextColor("#ff9d04").//取消按钮字体颜色
                        cancelText("取消").//取消按钮名字
                        cancelTextSize(16).//取消按钮字体大小
                        setCityWheelType(CityConfig.WheelType.PRO_CITY).//设置城市是二级联动
                        showBackground(true).//true显示滚轮背景色
                        visibleItemsCount(7).//显示item的个数
                        province("陕西省").//默认省
                        city("西安市").//默认城市
                        district("碑林区").//默认区县
                        provinceCyclic(false).//省份滚轮是否可以循环滚动
                        cityCyclic(false).//城市滚轮是否可以循环滚动
                        districtCyclic(true).//区县滚轮是否循环滚动
                        drawShadows(false).//滚轮不显示模糊效果
                        setLineColor("#ff9d04").//中间线的颜色
                        setLineHeigh(5).//中间线的高度
                        setShowGAT(true).//显示港澳台数据
                        build();

        //设置以上参数
        mPicker.setConfig(cityConfig);
    }
    private void selectAddress(){
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {

            @Override
            public void onSelected(com.lljjcoder.bean.ProvinceBean province, CityBean city, DistrictBean district) {
                if(city != null){
                    often_address.setText(city.getName());
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mPicker.showCityPicker();
    }

    /**
     * 初始化 选择
     */
    private void initOptionPicker(){//条件选择器初始化
        // On confirm, options1 picks the category and options2 its class. For example, indexes 1
        // and 1 give the team category with 车队长, which maps type to leader. Index 0 has a single
        // empty entry and leaves type empty.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3,View v) {
                //返回的分别是三个级别的选中位置
                driverType = options1Items.get(options1).getDescription();
                type = options2Items.get(options1).get(options2);
                if(!TextUtils.isEmpty(type)){
                    if(type.equals("司机")){
                        type  = "normal";
                    }else {
                        type = "leader";
                    }
                }
                // The text field shows the category label and the raw class label separated by a
                // tab, not the mapped normal or leader value.
                String tx = options1Items.get(options1).getPickerViewText() + "\t"
                        + options2Items.get(options1).get(options2);
                driver_text.setText(tx);
            }
        })
                .setTitleText("选择司机类型")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(getResources().getColor(R.color.statusbar_bg))
                .setSubmitColor(getResources().getColor(R.color.statusbar_bg))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(-1)//设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String str = "options1: " + options1 + "\n" + "options2: " + options2 + "\n" + "options3: " + options3;
                        // Wheel changes before confirmation are only logged and change no state.
                        Log.i("str",str);
                    }
                })
                .build();
        // Only two levels are set, so the options3 index passed to the select callback is never
        // read.
        pvOptions.setPicker(options1Items,options2Items);//二级选择器
    }

    /*
     * 设置司机类型选项数据
     */
    private void getOptionData(){
        // Three categories are defined. Personal's only second-level entry is empty, while team
        // and company both offer 司机 and 车队长; index i of options2Items belongs to index i of
        // options1Items.
        options1Items.add(new ProvinceBean(0,"个体司机","personal","个体司机"));
        options1Items.add(new ProvinceBean(1,"车队","team","车队"));
        options1Items.add(new ProvinceBean(2,"运输公司","company","运输"));
        ArrayList<String> options2Items_01 = new ArrayList<>();
        options2Items_01.add("");
        ArrayList<String> options2Items_02 = new ArrayList<>();
        options2Items_02.add("司机");
        options2Items_02.add("车队长");
        ArrayList<String> options2Items_03 = new ArrayList<>();
        options2Items_03.add("司机");
        options2Items_03.add("车队长");
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
        options2Items.add(options2Items_03);
        /*--------数据源添加完毕---------*/
    }

    private void initCityPicker(){
        cityOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener(){
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                often_address.setText(options3Items.get(options1).get(options2).get(options3));
                // The text box shows only the district, while oftenAddress keeps all three levels.
                // For example, indexes 0, 1, 2 join provinceItems[0], cityItems[0][1] and
                // options3Items[0][1][2] with commas.
                oftenAddress = provinceItems.get(options1).getName()+","
                        +cityItems.get(options1).get(options2)+","
                        +options3Items.get(options1).get(options2).get(options3);
            }
        })

                .setTitleText("常跑区域选择")
                .setTitleSize(18)
                .setTitleColor(getResources().getColor(R.color.statusbar_bg))//标题字体颜色
                .setTitleBgColor(getResources().getColor(R.color.city_title_bg))//标题背景颜色
                .setSubmitColor(getResources().getColor(R.color.statusbar_bg))//确定按钮文字颜色
                .setSubmitText("确定")//确定按钮文字
                .setCancelColor(getResources().getColor(R.color.statusbar_bg))//取消按钮文字颜色
                .setCancelText("取消")//取消按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.statusbar_bg))//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(-1)//设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String str = "options1: " + options1 + "\n" + "options2: " + options2 + "\n" + "options3: " + options3;
                        Log.i("str",str);
                    }
                })
                .build();

    }

    /**
     * 获取省 市 县的数据
     */
    private void getCityData() {
        // Posts an empty JSON object and rebuilds the area lists from the returned tree, where
        // every node has a label and children.
        OkGo.<Object>post("https://www.delivery-app.example/driverv1/userManage/department/area")
                .upJson(new JSONObject())
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if(jsonObject.optInt("errcode",-1) == 0){
                                // The province and city lists are cleared before being refilled
                                // from this response.
                                cityItems.clear();
                                provinceItems.clear();
                                JSONArray result = jsonObject.optJSONArray("result");
                                // An empty result array leaves both lists empty, so onClick keeps
                                // refusing to open the area picker.
                                if(result.length() == 0){
                                    Prompt.show("没有城市数据");
                                }else {
                                    for (int i = 0; i < result.length(); i++) {
                                        //省
                                        JSONObject provinceJsonObject = result.optJSONObject(i);
                                        long id = provinceJsonObject.optLong("id");
                                        String provinceString = provinceJsonObject.optString("label");
                                        // Each province's label fills all three text slots of
                                        // ProvinceBean, with its id beside them.
                                        provinceItems.add(new ProvinceBean(id, provinceString, provinceString, provinceString));
                                        ArrayList<String> cityList = new ArrayList<>();
                                        List<List<String>>  areaList = new ArrayList<List<String>>();
                                        //市
                                        JSONArray cityJSONArray = provinceJsonObject.optJSONArray("children");
                                        // A missing children or result array makes length() throw.
                                        // The catch below only logs it, so setPicker is not
                                        // reached.
                                        for (int j = 0; j < cityJSONArray.length(); j++) {
                                            JSONObject cityJsonObject = cityJSONArray.optJSONObject(j);
                                            cityList.add(cityJsonObject.optString("label"));
                                            JSONArray areaJsonArray = cityJsonObject.optJSONArray("children");
                                            List<String>  value = new ArrayList<String>();
                                            for (int k=0; k<areaJsonArray.length(); k++){
                                                value.add(areaJsonArray.getJSONObject(k).optString("label"));
                                            }
                                            areaList.add(value);
                                        }
                                        options3Items.add(areaList);
                                        cityItems.add(cityList);
                                    }
                                    // The three lists are handed to the picker only after every
                                    // province is read, so their indexes line up.
                                    cityOptions.setPicker(provinceItems,cityItems,options3Items);
                                }

                            }else{
                                Prompt.show(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // A failed request leaves the area lists empty, so the often_address click
                        // shows the no-data prompt.
                        Prompt.show("网络错误");
                    }
                });
    }
}
