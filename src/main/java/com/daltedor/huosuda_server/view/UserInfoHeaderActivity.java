/*
 * Lets a driver view and edit their profile and save it to the server. The profile is read from a
 * Base64-encoded JSON preference under "cacheUser" and shown in the form. Clicks open one of
 * several things: the photo picker for the head image, the area picker (filled by a region tree
 * fetched in onCreate), the delivery-experience popup, or a team QR-code dialog. Saving runs
 * getViewValues, then verify, then getParams_2, which compares the form with the cached user and
 * posts only changed fields plus any new head picture. On a server errcode of 0, updateUser
 * rewrites the cache and the activity finishes.
 */
package com.daltedor.huosuda_server.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.ProvinceBean;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.imageloader.GlideImageLoader;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.PhoneNumberUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.QRCodeUtil;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.widget.ListViewPopuWindow;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields ending in Value are snapshots taken at save time and shared by verify, getParams_2
 * and updateUser. oftenAddressValue is the one exception: setView and the area picker set it, not
 * getViewValues.
 */
public class UserInfoHeaderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfo";
    private ImageView head;
    private EditText nickname;
    private EditText phone;
    private EditText remark_phone;
    private EditText often_address;
    private EditText address;
    private TextView delivery_suffer;
    private EditText driver_type;
    private TextView title_btn;
    private RelativeLayout head_layout;
    private RelativeLayout code_layout;
    private View code_line;
    private ImagePicker imagePicker;
    /**
     * Holds the current head image at index 0. setView seeds it with the cached path or URL, and
     * onActivityResult replaces it with the picker's result.
     */
    private ArrayList<ImageItem> head_images = new ArrayList<>();
    private OptionsPickerView cityOptions;
    private CityPickerView mPicker;
    /**
     * Parsed from the cached preference in setView; it stays null when nothing usable was cached.
     */
    private User user;//用户数据

    private String headValue;
    private String deliverSufferValue;
    private String phoneValue;
    private String remarkPhoneValue;
    private String oftenAddressValue;
    private String addressValue;
    /**
     * Set by getParams_2 only when a non-empty head path differs from the cached one. post then
     * replaces it with the compressed copy before uploading.
     */
    private File headPicture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area request is asynchronous, so building cityOptions right after it is issued means
        // the picker is normally in place when the response calls setPicker.
        getToolbarTitle().setText("个人资料");
        mPicker = new CityPickerView();
        mPicker.init(this);
        getCityData();
        initCityPicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_header;
    }

    @Override
    protected void initView() {
        // Binds the form and wires the clicks. It then unlocks the editable fields and fills
        // everything from the cached user.
        head = (ImageView)findViewById(R.id.head);
        code_line = (View)findViewById(R.id.code_line);
        code_layout = (RelativeLayout)findViewById(R.id.code_layout);
        head_layout = (RelativeLayout)findViewById(R.id.head_layout);
        nickname = (EditText)findViewById(R.id.nickname);
        phone = (EditText)findViewById(R.id.phone);
        remark_phone = (EditText)findViewById(R.id.remark_phone);
        often_address= (EditText)findViewById(R.id.often_address);
        address = (EditText)findViewById(R.id.address);
        delivery_suffer = (TextView) findViewById(R.id.delivery_suffer);
        driver_type = (EditText)findViewById(R.id.driver_type);
        title_btn= (TextView)findViewById(R.id.title_btn);
        title_btn.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        often_address.setOnClickListener(this);
        code_layout.setOnClickListener(this);

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());

        setViewEnabled(true);
        setView();
        delivery_suffer.setOnClickListener(this);
    }

    /**
     * 设置view点击
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Routes each click to its action. The head row uses request code 100, which
        // onActivityResult checks to tell the head photo apart.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.head_layout:
                selectPhoto(true, 100, head_images);
                break;
            case R.id.often_address:
                // The area picker is only shown once getCityData has filled both the province and
                // city lists; otherwise a prompt explains that no city data arrived.
                if (provinceItems.size()==0||cityItems.size()==0){
                    Prompt.show("没有获取到城市数据");
                }else {
                    cityOptions.show();
                }
                break;

            case R.id.title_btn:
                post();
                break;
            case R.id.delivery_suffer:
                showListPopupWindow();
                break;
            case R.id.code_layout:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 提交请求
     */
    private void post() {
        // Snapshot, validate, then diff. Any exception, including one while compressing the
        // picture, ends in the "保存失败" prompt rather than a crash.
        try {
            getViewValues();
            if (verify()) {
                Map<String,String> params = getParams_2();
                // token, driverId and name are added after this emptiness check, so they do not
                // count as changes. When nothing changed and no picture is pending, the screen
                // just closes without a request.
                if (!params.isEmpty()||headPicture!=null) {
                    params.put("token", SharedPreferences.getInstance().getString("myToken"));
                    params.put("driverId", String.valueOf(user.getDriverId()));
                    params.put("name",user.getName());
                    HttpParams httpParams = new HttpParams();
                    // All text fields travel as a single JSON string under "str". The picture goes
                    // as a separate multipart part named "_head_pic".
                    httpParams.put("str", new JSONObject(params).toString());
                    if (headPicture != null) {
                        headPicture = new Compressor(this).compressToFile(headPicture);
                        httpParams.put("_head_pic",headPicture);
                    }
                    OkGo.<Object>post("https://www.delivery-app.example/driverv1/driverManage/driver/save_personal_data")
                            .params(httpParams)
                            .isMultipart(true)
                            .execute(new JsonCallback<Object>(){
                                @Override
                                public void onSuccess(Response<Object> response) {
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                        // The response body is round-tripped through Gson into a
                                        // JSONObject so errcode can be read. A missing errcode
                                        // defaults to -1 and is treated as a failure, which shows
                                        // the server message.
                                        if (jsonObject.optInt("errcode", -1) == 0) {
                                            Log.d("jsonObject", jsonObject.toString());
                                            // The cache is updated before finish so the next
                                            // screen that reads "cacheUser" sees the saved values.
                                            updateUser();
                                            finish();
                                        } else {
                                            Prompt.show(jsonObject.optString("message"));
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG,"getDriverInfo: fail to load userInfo, e=", e);
                                    }
                                }
                                /***
                                 * 出现错误返回的数据
                                 * @param response
                                 */
                                @Override
                                public void onError(Response<Object> response) {
                                    super.onError(response);
                                }
                            });
                }else {
                    finish();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "post: fail to save userInfo, e=", e);
            Prompt.show("保存失败");
        }
    }


    /**
     * 获取修改对象
     * @return
     */
    private Map<String,String> getParams_2() {
        // Builds only the fields that differ from the cached user. A null cached value always
        // counts as changed, so that field is sent even when the form entry is empty. For example,
        // a cached sphone of null with an empty form field still sends sphone="".
        Map<String,String> params = new HashMap<>();
        // When the head was not re-picked, head_images still holds the cached URL, so headValue
        // equals getHeadPic and nothing is uploaded.
        if (!TextUtils.isEmpty(headValue) && (user.getHeadPic() == null||!user.getHeadPic().equals(headValue))){
            headPicture = new File(headValue);
        }
        if (user.getSphone() == null||!remarkPhoneValue.equals(user.getSphone())){
            params.put("sphone",remarkPhoneValue);
        }
        if (user.getUsualRunArea() == null||!oftenAddressValue.equals(user.getUsualRunArea())){
            params.put("usualRunArea",oftenAddressValue);
        }
        if (user.getAddress() == null||!addressValue.equals(user.getAddress())){
            params.put("address",addressValue);
        }
        if (user.getDeliveryExperience() == null||!deliverSufferValue.equals(user.getDeliveryExperience())){
            params.put("deliveryExperience",deliverSufferValue);
        }
        return params;
    }

    /**
     * 读取控件输入值
     */
    private void getViewValues(){
        // Takes the path of the first image, or an empty string when none is held. An empty
        // headValue makes getParams_2 skip the picture.
        if (head_images.size() > 0) {
            headValue = head_images.get(0).path;
        }else {
            headValue = "";
        }
        // The often-address field is not read here because it shows only the last part of the
        // area. The full comma-joined value already sits in oftenAddressValue.
        addressValue = address.getText().toString();
        remarkPhoneValue = remark_phone.getText().toString();
        deliverSufferValue = delivery_suffer.getText().toString();
    }
    /**
     * 验证
     * @return
     */
    private boolean verify(){
        // The backup phone is optional, but when it is filled it must pass
        // PhoneNumberUtils.isMobile. The usual running area is mandatory.
        if (!TextUtils.isEmpty(remarkPhoneValue)) {
            boolean isMobile = PhoneNumberUtils.getInstance().isMobile(remarkPhoneValue);
            if (!isMobile) {
                Prompt.show("请填写正确的手机号码");
                return false;
            }
        }
        if (TextUtils.isEmpty(oftenAddressValue)) {
            Prompt.show("请填写您的常跑地址");
            return false;
        }
        return true;
    }

    /**
     * 更新数据
     */
    private void updateUser(){
        // Copies the saved snapshot into user and stores it back under the same key setView reads,
        // as Gson JSON encoded with Base64Utils. A newly picked head is stored as its local path,
        // which setImageView later loads as a File.
        user.setHeadPic(headValue);
        user.setSphone(remarkPhoneValue);
        Log.d("usualRunArea",oftenAddressValue);
        user.setUsualRunArea(oftenAddressValue);
        user.setAddress(addressValue);
        user.setDeliveryExperience(deliverSufferValue);
        Gson gson = new Gson();
        SharedPreferences.getInstance().setString("cacheUser",Base64Utils.encode(gson.toJson(user)));
    }
    /**
     * 读取缓存的用户数据并显示
     */
    private void setView(){
        // Reverses updateUser's encoding, with Base64 decode then Gson parse. Any exception while
        // filling the views is swallowed, so the rest of the form may stay blank.
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Gson gson = new Gson();
        user = gson.fromJson(cacheUser,User.class);
        Log.d("user",cacheUser);
        try {
            if (user != null) {
                ImageItem imageItem = new ImageItem();
                setImageView(head,user.getHeadPic(),imageItem,head_images,true);
                nickname.setText(user.getName());
                phone.setText(user.getPhone());
                remark_phone.setText(user.getSphone());
                if (user.getUsualRunArea()!=null) {
                    oftenAddressValue = user.getUsualRunArea();
                    // Only the text after the last comma is shown, so "陕西省,西安市,碑林区" displays
                    // "碑林区". Without a comma, lastIndexOf gives -1, the substring starts at 0, and
                    // the whole value shows.
                    often_address.setText(oftenAddressValue.substring(oftenAddressValue.lastIndexOf(",")+1));
                }else {
                    often_address.setText("");
                }
                if (TextUtils.isEmpty(user.getAddress())) {
                    address.setHint("请输入居住地址");
                }else {
                    address.setText(user.getAddress());
                }
                delivery_suffer.setText(user.getDeliveryExperience());
                if (user.getDriverType() != null) {
                    String driverType = user.getDriverType();
                    // Maps "personal" to 个体司机 and "team" to 车队. Every other non-null type shows as
                    // 运输公司.
                    if ("personal".equals(driverType)) {
                        driver_type.setText("个体司机");
                    } else if ("team".equals(driverType)) {
                        driver_type.setText("车队");
                    } else {
                        driver_type.setText("运输公司");
                    }
                }
                // Only drivers whose class is "leader" get the QR-code row and its divider.
                if (user.getDriverClass().equals("leader")){
                    code_line.setVisibility(View.VISIBLE);
                    code_layout.setVisibility(View.VISIBLE);
                }
            }else {
                address.setHint("请输入居住地址");
            }
        }catch (Exception e){
            e.getStackTrace();
        }
    }
    /**
     * Returns the position of the cached delivery experience in the distribution_experience array.
     * When there is no match, or the value is null and treated as "", it returns 0.
     */
    private int getExpericeIndex(){
        String expericen;
        if (user.getDeliveryExperience() == null){
            expericen = "";
        }else {
            expericen = user.getDeliveryExperience();
        }
        String[] expericenArray = getResources().getStringArray(R.array.distribution_experience);
        int index = 0;
        for (int i = 0; i < expericenArray.length; i++){
            if (expericen.equals(expericenArray[i])){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * 设置控件状态
     * @param first
     */
    private void setViewEnabled(boolean first){
        // The flag toggles only the four editable fields. Nickname, phone and driver type are
        // locked regardless of its value.
        View[] view = new View[]{remark_phone,often_address,address,delivery_suffer};
        for (int i = 0; i < view.length; i++){
            view[i].setEnabled(first);
            view[i].setFocusable(first);
        }
        nickname.setEnabled(false);
        nickname.setFocusable(false);
        phone.setEnabled(false);
        phone.setFocusable(false);
        driver_type.setEnabled(false);
        driver_type.setFocusable(false);
    }

    /**
     * Collects the raw text of the four editable fields, keyed by their view names.
     */
    private HashMap<String,String> getViewValue(){
        HashMap<String,String> textValue = new HashMap<>();
        textValue.put("remark_phone",remark_phone.getText().toString());
        textValue.put("address",address.getText().toString());
        textValue.put("often_address",often_address.getText().toString());
        textValue.put("delivery_suffer",delivery_suffer.getText().toString());
        return textValue;
    }
    /**
     * 显示图像
     * @param imageView
     * @param path
     * @param imageItem
     * @param images
     * @param transform
     */
    private void setImageView(ImageView imageView,String path,ImageItem imageItem, ArrayList<ImageItem> images,boolean transform){
        // An empty path shows the add-photo background and leaves images unchanged. Otherwise the
        // path is appended, so images is expected to be empty on entry for index 0 to be this
        // path.
        if (TextUtils.isEmpty(path)){
            imageView.setBackgroundResource(R.drawable.addphotos);
        }else {
            imageItem.path = path;
            images.add(imageItem);
            Log.d("head",path);
            if (transform) {
                // Any path containing "http" is treated as a URL, which also covers https.
                // Anything else is loaded as a local file.
                if (images.get(0).path.indexOf("https") == -1 && images.get(0).path.indexOf("http") == -1) {
                    Picasso.get().load(new File(images.get(0).path)).centerInside()
                            .transform(new CircleTransform())
                            .resize(800, 800).into(imageView);
                } else {
                    // Remote images skip Picasso's memory cache and HTTP cache, so a head replaced
                    // on the server under the same URL is fetched again rather than shown stale.
                    Picasso.get().load(images.get(0).path).centerInside()
                            .transform(new CircleTransform())
                            .resize(800, 800)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                }
            }else {
                if (images.get(0).path.indexOf("https") == -1 && images.get(0).path.indexOf("http") == -1) {
                    Picasso.get().load(new File(images.get(0).path)).centerInside().resize(800, 800).into(imageView);
                } else {
                    Picasso.get().load(images.get(0).path).centerInside().resize(800, 800)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                }
            }
        }
    }
    /**
     * 相册选择
     * @param crop
     * @param requestCode
     */
    private void selectPhoto(boolean crop, int requestCode, ArrayList<ImageItem> images) {
        // Configures the shared ImagePicker singleton for one image with a camera entry and a
        // circular crop. The settings are global to that instance, so they are reset on every
        // call.
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(crop);
        imagePicker.setSaveRectangle(crop);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        Integer radius = 140;
        // Converts 140 dp to pixels for the crop radius. At a density of 2.0 this gives 280 px, so
        // the crop box is 560×560, while the saved output is 800×800.
        radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,radius.intValue(),getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(radius * 2);
        imagePicker.setFocusHeight(radius * 2);
        imagePicker.setOutPutX(800);
        imagePicker.setOutPutY(800);
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Passes the current images so the picker can show them as already selected.
        intent.putExtra("IMAGES",images);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 照片选择之后
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 together with request code 100 from the head row is handled. The
        // picker's list then replaces head_images, so the next save sees the new local path.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                head_images.clear();
                head_images = setPhotoView(head_images,data,head,true);
            }
        }
    }

    private ArrayList<ImageItem> setPhotoView(ArrayList<ImageItem> array,Intent data,ImageView imageView,boolean circle){
        // Reads the picker's result list and shows its first item as a local file, in a circle
        // when asked. An empty list would throw at get(0).
        ArrayList<ImageItem> array1 = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (circle) {
            Picasso.get().load(new File(array1.get(0).path)).centerInside().transform(new CircleTransform())
                    .resize(800, 800).into(imageView);
        }else {
            Picasso.get().load(new File(array1.get(0).path)).centerInside().resize(800, 800).into(imageView);
        }
        return array1;
    }

    /**
     *  初始化城市选择器配置
     */
    private void initPickerConfig(){
        // Builds the style and defaults for the CityPickerView wheel: province and city levels
        // only, a preset starting selection, and Hong Kong, Macau and Taiwan included.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("长跑城市选择")//标题
                .titleTextSize(18)//标题字体大小
                .titleTextColor("#ff9d04")//标题字体颜色
                .titleBackgroundColor("#E9E9E9")//title标题栏背景
                .confirTextColor("#ff9d04")//确定按钮字体颜色
                .confirmText("确定")//确定按钮文字
                .confirmTextSize(16)//确定按钮字体大小
                .cancelTextColor("#ff9d04")//取消按钮字体颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(16)//取消按钮字体大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)//显示省市两级
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(7)//显示item的数量
                .province("陕西省")//默认显示的省份
                .city("西安市")
                .district("碑林区")
                .provinceCyclic(false)//是否循环滚动
                .cityCyclic(false)//是否循环滚动
                .districtCyclic(true)//是否循环滚动
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#ff9d04") //中间横线的颜色
                .setLineHeigh(5)//中间横线的高度
                .setShowGAT(true)//显示港澳台数据
                .build();
        mPicker.setConfig(cityConfig);
    }

    /**
     * 地址选择更新
     */
    private void selectAddress(){
        // Only the city name is written into the field; oftenAddressValue is not touched by this
        // picker.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(com.lljjcoder.bean.ProvinceBean province, CityBean city, DistrictBean district) {
                if (city != null) {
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
     * 展开送货经验PopupWindow
     */
    private void showListPopupWindow() {
        // Places the popup directly under the experience field using its on-screen position. A
        // field at (40, 600) with a height of 90 puts the popup at (40, 690).
        int[] location = new int[2];
        delivery_suffer.getLocationOnScreen(location);
        final ListViewPopuWindow popupWindow = new ListViewPopuWindow(this,
                getResources().getStringArray(R.array.distribution_experience), 400, 390,0);
        popupWindow.setOnMyItemClickListener(new ListViewPopuWindow.MyClickListener() {
            @Override
            public void ItemClick(int position, String txt) {
                delivery_suffer.setText(txt);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popupWindow.showAtLocation(delivery_suffer,Gravity.NO_GRAVITY,location[0],location[1]+delivery_suffer.getHeight());
    }

    private void initCityPicker(){

        // The options picker works on three parallel lists filled by getCityData, indexed
        // province, then city, then district. options1, options2 and options3 therefore pick from
        // the same branch.
        cityOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = options3Items.get(options1).get(options2).get(options3);
                often_address.setText(str);
                // Keeps the full path, for example "陕西省,西安市,碑林区", for saving, while the field
                // shows only the district. setView later splits on the last comma to recover that
                // display text.
                oftenAddressValue = provinceItems.get(options1).getName() + "," + cityItems.get(options1).get(options2) + "," + options3Items.get(options1).get(options2).get(options3);
            }
        })
                .setTitleText("常跑区域选择")
                .setTitleSize(18)
                .setTitleColor(getResources().getColor(R.color.statusbar_bg))
                .setTitleBgColor(getResources().getColor(R.color.city_title_bg))//标题背景颜色
                .setSubmitColor(getResources().getColor(R.color.statusbar_bg))
                .setSubmitText("确定")
                .setCancelColor(getResources().getColor(R.color.statusbar_bg))//取消按钮文字颜色
                .setCancelText("取消")
                .setContentTextSize(16)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.statusbar_bg))//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的 标签文字，false则每项item全部显示
                .setLabels("", "", "")
                .setBackgroundId(-1)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Logs the wheel positions on every change; nothing else reacts to them.
                        String str = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Log.i("str",str);

                    }
                })
                .build();
    }

    /**
     * Filled only by getCityData. The three lists stay aligned by province index, so cityItems[i]
     * and options3Items[i] belong to provinceItems[i].
     */
    private ArrayList<ProvinceBean> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    private void getCityData(){
        // Expects result to be an array of provinces, each shaped as {id, label, children:[cities
        // {label, children:[districts {label}]}]}.
        OkGo.<Object>post("https://www.delivery-app.example/driverv1/userManage/department/area")
                .upJson(new JSONObject())
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            if (jsonObject.optInt("errcode", -1) == 0) {
                                // Clears all three lists first, so a repeated response rebuilds
                                // the tree instead of appending duplicates.
                                cityItems.clear();
                                provinceItems.clear();
                                options3Items.clear();
                                JSONArray result = jsonObject.optJSONArray("result");
                                // With an empty result, the lists stay empty and setPicker is not
                                // called. onClick then refuses to open the picker.
                                if (result.length() == 0){
                                    Prompt.show("没有城市数据");
                                }else {
                                    for (int i = 0; i < result.length(); i++){
                                        JSONObject provinceJsonObject = result.optJSONObject(i);
                                        long id = provinceJsonObject.optLong("id");
                                        String provinceString = provinceJsonObject.optString("label");
                                        // The label fills all three name-like fields of
                                        // ProvinceBean, and getName supplies the province part of
                                        // oftenAddressValue.
                                        provinceItems.add(new ProvinceBean(id,provinceString,provinceString,provinceString));
                                        ArrayList<String> cityList = new ArrayList<>();
                                        List<List<String>> areaList = new ArrayList<>();
                                        JSONArray cityJSONArray = provinceJsonObject.optJSONArray("children");
                                        for (int j = 0; j < cityJSONArray.length(); j++){
                                            JSONObject cityJsonObject = cityJSONArray.optJSONObject(j);
                                            cityList.add(cityJsonObject.optString("label"));
                                            JSONArray areaJsonArray = cityJsonObject.optJSONArray("children");
                                            List<String> value = new ArrayList<>();
                                            for (int k = 0; k < areaJsonArray.length(); k++){
                                                value.add(areaJsonArray.getJSONObject(k).optString("label"));
                                            }
                                            areaList.add(value);
                                        }
                                        options3Items.add(areaList);
                                        cityItems.add(cityList);
                                    }
                                    // The picker receives all three levels at once, after the
                                    // loops have finished.
                                    cityOptions.setPicker(provinceItems, cityItems, options3Items);
                                }
                            }else {
                                Prompt.show(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // Network failures only show a prompt. No retry is made, so the area
                        // picker stays unavailable until the screen is opened again.
                        Prompt.show("网络错误");
                    }
                });
    }

    public void showDialog(){
        // Shows a centred dialog holding the team name and a QR code. Its width is the screen
        // width minus 280 px, so a 1080 px screen gives 800 px.
        Dialog bottomDialog = new Dialog(this,R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.code_layout,null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels-280;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        bottomDialog.show();
        ImageView imageView = (ImageView)contentView.findViewById(R.id.code_image);
        TextView name = (TextView)contentView.findViewById(R.id.name);
        // The team name is trimmed and suffixed with 车队 unless it already ends with it. "飞马"
        // becomes "飞马车队", "飞马车队" is unchanged, a one-character name always gets the suffix, and an
        // empty name shows just "车队".
        String teamString = user.getTeam() == null ? null : user.getTeam().trim();
        if (teamString != null) {
            if (teamString.length() < 2){
                name.setText(teamString+"车队");
            }else {
                if (teamString.substring(teamString.length() - 2).equals("车队")){
                    name.setText(teamString);
                }else {
                    name.setText(teamString+"车队");
                }
            }
        }
        Bitmap logo = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        String url = "https://www.delivery-app.example";
        String userId = SharedPreferences.getInstance().getString("userId");
        // Picks the link form by host: the port-450 path for the app's own host, the plain path
        // otherwise. In both forms the stored userId and isJoinTeam=1 are embedded.
        if (url.indexOf("delivery-app.example") == -1) {
            url+="/bitMatrix/index.html?&userId="+userId+"&isJoinTeam=1";
        }else {
            url+=":450/bitMatrix/index.html?&userId="+userId+"&isJoinTeam=1";
        }
        // Renders the link as a 660 px QR bitmap with the launcher icon passed to QRCodeUtil as
        // its logo.
        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(url,660, logo, 0.2f);
        imageView.setImageBitmap(mBitmap);
    }
};
