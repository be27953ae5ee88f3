/*
 * Runs a cargo insurance claim form for a driver. It fills the form from a JSON object passed in
 * the launching Intent, lets the user pick a date, orders, twelve single-slot photos and up to
 * three grid photos, then posts everything as one multipart request. When that JSON carries
 * errcode -1, the form starts empty apart from the user's profile details. Otherwise the earlier
 * record kept in result prefills the form and locks the date and order fields. Picked photos pass
 * from onActivityResult into per-slot lists; getValues copies those lists and the text views into
 * string fields, getHttpParams turns the strings into compressed file parts, and post sends them.
 * The chosen orders, date and insurer travel through three SharedPreferences keys that onResume
 * reads back and clearCacheData removes.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.ImagerGridAdapter;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.imageloader.GlideImageLoader;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.widget.CustomDatePicker;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccidentApplyActivity extends BaseActivity implements ImagerGridAdapter.DeleteCallback {

    /**
     * Grid that shows the extra photos held in imageArray, capped at MaxPic entries by its
     * adapter.
     */
    private GridView noScrollgridview;
    private TextView name_text;//姓名
    private TextView id_card_text;//身份证号
    private TextView drive_num_text;//手机号
    private TextView insurance_name;//保险单位
    private TextView date;//投保时间
    private TextView order_num;//投保订单号
    private TextView insurance_price;//保费
    private TextView protocol_one;
    private TextView protocol_two;
    private ImageView image_left;//车左照
    private ImageView image_right;//车右照
    private ImageView image_end_left;//车后左
    private ImageView image_end_right;//车后右
    private ImageView goods_all;//货物全貌
    private ImageView goods_label;//货物标签
    private ImageView transport;//装车照
    private ImageView goods_transport;//货物在运输途中照
    private ImageView receipt_transport;//卸货点交接回执照
    private ImageView value_prove;//货物价值证明
    private ImageView police_prove;//警方证明照
    private ImageView goods_damaged;//货物受损照
    private ImageView date_down;
    private ImageView order_num_down;
    private Button submit;
    /**
     * Each of these twelve lists holds what the picker returned for one photo slot. Only element 0
     * is used for upload, and an empty list means no photo was picked for that slot on this
     * screen.
     */
    private ArrayList<ImageItem> left_images = new ArrayList<>();
    private ArrayList<ImageItem> right_images = new ArrayList<>();
    private ArrayList<ImageItem> end_left_images = new ArrayList<>();
    private ArrayList<ImageItem> end_right_images = new ArrayList<>();
    private ArrayList<ImageItem> goods_all_images = new ArrayList<>();
    private ArrayList<ImageItem> goods_label_images = new ArrayList<>();
    private ArrayList<ImageItem> transport_images = new ArrayList<>();
    private ArrayList<ImageItem> goods_transport_images = new ArrayList<>();
    private ArrayList<ImageItem> receipt_transport_images = new ArrayList<>();
    private ArrayList<ImageItem> value_prove_images = new ArrayList<>();
    private ArrayList<ImageItem> police_prove_images = new ArrayList<>();
    private ArrayList<ImageItem> goods_damaged_images = new ArrayList<>();
    /**
     * Snapshot of the form that getValues takes just before each submit; validate and
     * getHttpParams read these strings rather than the views.
     */
    private String nameTextValue;//姓名
    private String idCardTextValue;//身份证号
    private String phoneValue;
    private String insuranceNameValue;//保险单位
    private String dateValue;//投保时间
    private String orderNumValue;//投保订单号
    private String insurancePriceValue;//保费
    private String imageLeftValue;//车左照
    private String imageRightValue;//车右照
    private String imagEndLeftValue;//车后左
    private String imageEndRightValue;//车后右
    private String goodsAllValue;//货物全貌
    private String goodsLabelValue;//货物标签
    private String transportValue = "";//装车照
    private String goodsTransportValue = "";//货物在运输途中照
    private String receiptTransportValue = "";//卸货点交接回执照
    private String valueProveValue;//货物价值证明
    private String policeProveValue;//警方证明照
    private String goodsDamagedValue;//货物受损照

    /**
     * Compressed copies built in getHttpParams; each is replaced on every submit and is only used
     * to attach a part to the request.
     */
    private File imageLeftPic;//车左照
    private File imageRightPic;//车右照
    private File imagEndLeftPic;//车后左
    private File imageEndRightPic;//车后右
    private File goodsAllPic;//货物全貌
    private File goodsLabelPic;//货物标签
    private File transportPic;//装车照
    private File goodsTransportPic;//货物在运输途中照
    private File receiptTransportPic;//卸货点交接回执照
    private File valueProvePic;//货物价值证明
    private File policeProvePic;//警方证明照
    private File goodsDamagedPic;//货物受损照

    /**
     * Photos shown in the grid. setView fills it with server URLs, request 100 replaces it with
     * picked items, and delete removes entries. Positions 0, 1 and 2 feed the transport,
     * goods-in-transit and receipt upload fields in getValues.
     */
    private ArrayList<ImageItem> imageArray = new ArrayList<>();
    private ImagePicker imagePicker;
    private ImagerGridAdapter adapter;
    /**
     * Shared limit for the grid adapter and for the picker's selection count.
     */
    private int MaxPic = 3;
    private CustomProgressDialog dialog;
    /**
     * The server's record for an existing claim, or null for a new one. It decides which fields
     * validate checks, whether getValues drops http grid paths, and whether accidentId is sent.
     */
    private JSONObject result = null;
    /**
     * Order ids currently chosen. They are passed to SelectOrderTaskActivity as the preselection
     * and rebuilt by onResume from the comma-separated preference.
     */
    public ArrayList<String> selectValue = new ArrayList<>();
    /**
     * Text of the date field before the picker opened; the picker callback compares against it to
     * tell whether the date really changed.
     */
    private String oldDataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("申请理赔");
        // post shows this dialog and every exit from the submit path dismisses it, so it must
        // exist before the submit button can be pressed.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accident_apply;
    }

    @Override
    protected void initView() {
        // The picker is a shared singleton, so its options outlive a single pick; selectPhoto
        // therefore sets every option again on each call.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        name_text = (TextView) findViewById(R.id.name_text);
        id_card_text = (TextView) findViewById(R.id.id_card_text);
        drive_num_text = (TextView) findViewById(R.id.drive_num_text);
        insurance_name = (TextView) findViewById(R.id.insurance_name);
        date = (TextView) findViewById(R.id.date);
        order_num = (TextView) findViewById(R.id.order_num);
        insurance_price = (TextView) findViewById(R.id.insurance_price);
        protocol_one = (TextView) findViewById(R.id.protocol_one);
        protocol_two = (TextView) findViewById(R.id.protocol_two);
        image_left = (ImageView) findViewById(R.id.image_left);
        image_right = (ImageView) findViewById(R.id.image_right);
        image_end_left = (ImageView) findViewById(R.id.image_end_left);
        image_end_right = (ImageView) findViewById(R.id.image_end_right);
        goods_all = (ImageView) findViewById(R.id.goods_all);
        goods_label = (ImageView) findViewById(R.id.goods_label);
        transport = (ImageView) findViewById(R.id.transport);
        goods_transport = (ImageView) findViewById(R.id.goods_transport);
        receipt_transport = (ImageView) findViewById(R.id.receipt_transport);
        value_prove = (ImageView) findViewById(R.id.value_prove);
        police_prove = (ImageView) findViewById(R.id.police_prove);
        goods_damaged = (ImageView) findViewById(R.id.goods_damaged);
        date_down = (ImageView) findViewById(R.id.date_down);
        order_num_down = (ImageView) findViewById(R.id.order_num_down);
        submit = (Button) findViewById(R.id.submit);
        // All clickable views share one listener that branches on the view id, so any new
        // clickable view also needs a case in imageClick.
        image_left.setOnClickListener(imageClick);
        image_right.setOnClickListener(imageClick);
        image_end_left.setOnClickListener(imageClick);
        image_end_right.setOnClickListener(imageClick);
        goods_all.setOnClickListener(imageClick);
        goods_label.setOnClickListener(imageClick);
        transport.setOnClickListener(imageClick);
        goods_transport.setOnClickListener(imageClick);
        receipt_transport.setOnClickListener(imageClick);
        value_prove.setOnClickListener(imageClick);
        police_prove.setOnClickListener(imageClick);
        goods_damaged.setOnClickListener(imageClick);
        submit.setOnClickListener(imageClick);
        date.setOnClickListener(imageClick);
        order_num.setOnClickListener(imageClick);
        protocol_one.setOnClickListener(imageClick);
        protocol_two.setOnClickListener(imageClick);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Setting adapter.call routes the adapter's delete requests back to delete() below; each
        // place that rebuilds the adapter repeats this assignment.
        adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        adapter.call = this;
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the item after the last image is the "add" cell
                if (i == imageArray.size()) {
                    // Request code 100 opens the picker in multi-select mode, preloaded with the
                    // current grid list; onActivityResult replaces the whole grid with what comes
                    // back.
                    selectPhoto(false, 100, imageArray, true);
                }

            }
        });
        try {
            // The record arrives as a JSON string under the jsonObject extra. A JSONException is
            // only printed, so the form keeps its layout defaults.
            setView(new JSONObject(getIntent().getStringExtra("jsonObject")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void delete(int position) {
        // Removing an item shifts the later ones down, which shifts their upload field too:
        // deleting position 0 of three photos sends the former second photo as transportValue. The
        // adapter is then rebuilt and its callback set again, as at every other grid change.
        imageArray.remove(position);
        adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        adapter.call = this;
        adapter.notifyDataSetChanged();
    }

    private void setView(JSONObject jsonObject) {

        Log.i("jsonObject",jsonObject.toString());
        // errcode -1 means there is no earlier claim, so result stays null and the form is treated
        // as a new application.
        if (jsonObject.optInt("errcode") == -1) {
            //无投保信息
            result = null;
            User userInfo=UserInfo.getInstance().getUser();
            // With no logged-in user these fields stay empty, and validate later rejects the
            // submit because name and id number are required.
            if (userInfo!=null) {
                name_text.setText(userInfo.getName());
                id_card_text.setText(userInfo.getIdcardNum());
                drive_num_text.setText(userInfo.getPhone());
            }
        } else {
            // Every prefill below uses opt* reads, so a missing key yields an empty string or 0
            // instead of throwing.
            result = jsonObject.optJSONObject("result");
            name_text.setText(result.optString("driverName"));
            id_card_text.setText(result.optString("idNum"));
            drive_num_text.setText(result.optString("driverPhone"));
            date.setText(DateUtils.getInstance().getTimeDetailFromDate(result.optLong("insuranceDate")));
            // Date and order fields are disabled and their arrow icons hidden because an existing
            // claim is already bound to them.
            date.setEnabled(false);
            date.setFocusable(false);
            date_down.setVisibility(View.GONE);
            order_num.setText(result.optString("trackId"));
            order_num.setEnabled(false);
            order_num.setFocusable(false);
            order_num_down.setVisibility(View.GONE);
            insurance_name.setText(result.optString("driverInsurance"));

            // onResume reads these same keys back each time the screen resumes; storing them here
            // keeps the prefilled order, date and insurer from being overwritten with empty
            // values.
            SharedPreferences.getInstance().setString("selectValueArray", result.optString("trackId"));
            SharedPreferences.getInstance().setString("dateValue", DateUtils.getInstance().getTimeDetailFromDate(result.optLong("insuranceDate")));
            SharedPreferences.getInstance().setString("insuranceName", result.optString("driverInsurance"));

            // Server URLs are only displayed; the slot lists stay empty, so getValues sends
            // nothing for a slot unless the user picks a new photo for it.
            setImageView(image_left, result.optString("frontLeftPic"));//车左照
            setImageView(image_right, result.optString("frontRightPic"));//车右照
            setImageView(image_end_left, result.optString("backLeftPic"));//车后左
            setImageView(image_end_right, result.optString("backRightPic"));//车后右
            setImageView(goods_all, result.optString("goodsPic"));//货物全貌
            setImageView(goods_label, result.optString("goodsNameplatePic"));//货物标签
            setImageView(goods_damaged, result.optString("goodsDetailPic"));//货物受损照
            setImageView(value_prove, result.optString("goodsValueEvidencePic"));//货物价值证明
            setImageView(police_prove, result.optString("responsibilityConfirmationPic"));//警方证明照
            // The grid is rebuilt from up to three server URLs in this order, skipping empty ones,
            // so a missing first URL moves the next one to position 0.
            imageArray.clear();
            String transportPicString = result.optString("transportPic");//装车照
            if (!TextUtils.isEmpty(transportPicString)) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = transportPicString;
                imageArray.add(imageItem);
            }
            String goodsReceivePicString = result.optString("goodsReceivePic");//卸货点交接回执照
            if (!TextUtils.isEmpty(goodsReceivePicString)) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = goodsReceivePicString;
                imageArray.add(imageItem);
            }
            String goodsSendPicString = result.optString("goodsSendPic");//货物在运输途中照
            if (!TextUtils.isEmpty(goodsSendPicString)) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = goodsSendPicString;
                imageArray.add(imageItem);
            }
            adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
            noScrollgridview.setAdapter(adapter);
            adapter.call = this;
            adapter.notifyDataSetChanged();
        }
    }

    private void setImageView(ImageView imageView, String path) {
        Log.i("path",path);
        // An empty path is swapped for the literal noData before loading, so the branch below
        // always has a non-empty value to give Picasso.
        if (path.equals("")) {
            path = "noData";
        }
        // Any path containing http is loaded as a URL with the network cache bypassed; any other
        // path is loaded as a local file. Both are scaled into 800x800 with the memory cache
        // skipped, so a changed photo always shows fresh.
        if (path.indexOf("https") == -1 && path.indexOf("http") == -1) {
            Picasso.get().load(new File(path)).centerInside().resize(800, 800)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        } else {
            Picasso.get().load(path).centerInside().resize(800, 800)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
        }
    }

    private View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Base address for the two agreement pages opened below.
            String url = "https://www.freight-app.example";
            switch (view.getId()) {
                case R.id.date:
                    // The picker only calls back after the user confirms, so capturing
                    // oldDataString after opening it still records the text from before the pick.
                    showSeleteDate("1998-01-01 00:00", date);
                    oldDataString = date.getText().toString();
                    break;
                case R.id.order_num:
                    // Orders are listed per date, so choosing orders is blocked until a date is
                    // set.
                    if (TextUtils.isEmpty(date.getText().toString())) {
                        Prompt.show("请选择投保日期");
                    } else {

                        Intent intent = new Intent(AccidentApplyActivity.this, SelectOrderTaskActivity.class);
                        intent.putExtra("date", date.getText().toString());
                        intent.putExtra("action", "AccidentApplyActivity");
                        intent.putStringArrayListExtra("selectValue",selectValue);
                        startActivity(intent);
                    }
                    break;
                case R.id.protocol_one:
                    Intent intent_one=new Intent(AccidentApplyActivity.this,WebViewActivity.class);
                    // The page address is the base plus a route; the :450 port is inserted only
                    // when the base contains the host name checked here.
                    if (url.indexOf("freight-app.example") == -1) {
                        intent_one.putExtra("url", url + "/protocol/#/driveriInsuranceAgreement");
                    } else {
                        intent_one.putExtra("url", url + ":450/protocol/#/driveriInsuranceAgreement");
                    }
                    intent_one.putExtra("title", "服务协议");
                    startActivity(intent_one);
                    break;
                case R.id.protocol_two:
                    Intent intent_two=new Intent(AccidentApplyActivity.this,WebViewActivity.class);
                    if (url.indexOf("freight-app.example") == -1) {
                        intent_two.putExtra("url", url + "/#/driveriInsuranceAgreementDHV");
                    } else {
                        intent_two.putExtra("url", url + ":450/#/driveriInsuranceAgreementDHV");
                    }
                    intent_two.putExtra("title", "服务协议");
                    startActivity(intent_two);
                    break;
                case R.id.image_left:
                    // Request codes 101 to 112 each stand for one photo slot, opened in
                    // single-select mode without cropping; onActivityResult maps each code back to
                    // its list and ImageView.
                    selectPhoto(false, 101, left_images, false);
                    break;
                case R.id.image_right:
                    selectPhoto(false, 102, right_images, false);
                    break;
                case R.id.image_end_left:
                    selectPhoto(false, 103, end_left_images, false);
                    break;
                case R.id.image_end_right:
                    selectPhoto(false, 104, end_right_images, false);
                    break;
                case R.id.goods_all:
                    selectPhoto(false, 105, goods_all_images, false);
                    break;
                case R.id.goods_label:
                    selectPhoto(false, 106, goods_label_images, false);
                    break;
                case R.id.transport:
                    selectPhoto(false, 107, transport_images, false);
                    break;
                case R.id.goods_transport:
                    selectPhoto(false, 108, goods_transport_images, false);
                    break;
                case R.id.receipt_transport:
                    selectPhoto(false, 109, receipt_transport_images, false);
                    break;
                case R.id.value_prove:
                    selectPhoto(false, 110, value_prove_images, false);
                    break;
                case R.id.police_prove:
                    selectPhoto(false, 111, police_prove_images, false);
                    break;
                case R.id.goods_damaged:
                    selectPhoto(false, 112, goods_damaged_images, false);
                    break;
                case R.id.submit:
                    post();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        String selectValueArrays = "";
        // Reads the order list that was stored as a comma-separated string, from setView or from
        // an earlier selection.
        selectValueArrays = SharedPreferences.getInstance().getString("selectValueArray");
        order_num.setText(selectValueArrays);
        selectValue.clear();
        if (!TextUtils.isEmpty(selectValueArrays)) {
            // For example "a,b" becomes selectValue [a, b]. Date and insurer are restored only
            // when orders exist; with no orders the insurer is cleared and the date is left as it
            // is.
            String[] array = selectValueArrays.split(",");
            for (String s : array) {
                selectValue.add(s);
            }
            date.setText(SharedPreferences.getInstance().getString("dateValue"));
            insurance_name.setText(SharedPreferences.getInstance().getString("insuranceName"));
        } else {
            insurance_name.setText("");
        }
    }

    private void clearCacheData() {
        // Removing the three keys stops the next opening of this form from inheriting this
        // session's date, orders and insurer.
        SharedPreferences.getInstance().removeKey("insuranceName");
        SharedPreferences.getInstance().removeKey("selectValueArray");
        SharedPreferences.getInstance().removeKey("dateValue");
    }

    private void post() {
        // The dialog is shown before validation, so each branch below must dismiss it: here on
        // validation failure, inside getHttpParams on a bad image, and in both network callbacks.
        dialog.show();
        getValues();
        // Because of the short-circuit, validate runs only for a new claim; with an existing
        // record the request is built straight away.
        if (result == null && !validate()) {
            dialog.dismiss();
        } else {
            HttpParams httpParams = getHttpParams();
            // null means a photo failed to compress; getHttpParams has already shown the prompt
            // and dismissed the dialog.
            if (httpParams == null) {
                return;
            }
            OkGo.<Object>post("https://www.freight-app.example/driverv1/insurance/driver/create").params(httpParams).execute(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {
                    Gson gson = new Gson();
                    try {
                        dialog.dismiss();
                        // The body is turned back into JSON with Gson and parsed with org.json.
                        // errcode defaults to -1, so a response without it counts as a failure and
                        // its message is shown.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        if (jsonObject.optInt("errcode", -1) == 0) {
                            Prompt.show("提交成功");
                            // On success the cached selection is cleared before the screen closes,
                            // so a later claim starts fresh.
                            clearCacheData();
                            finish();
                        } else {
                            Prompt.show(jsonObject.optString("message"));
                        }

                    } catch (JSONException e) {
                        // A parse failure only dismisses the dialog; no message is shown.
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(Response<Object> response) {
                    // The dialog is dismissed before handing over to JsonCallback's own error
                    // handling.
                    dialog.dismiss();
                    super.onError(response);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes the screen; the cached keys are cleared
        // afterwards and the slide animation is then applied.
        clearCacheData();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);// 顯示畫面動畫
    }

    private boolean validate() {
        // check stays false and is returned at the first empty value, and every missing field
        // gives the same prompt.
        boolean check = false;
        if (result == null) {
            // A new claim needs the nine single-photo slots plus name, id number, insurer, order
            // ids and date. Phone and premium are not checked, and the three grid fields are
            // covered only by the grid size test below.
            String[] value = {imageLeftValue, imageRightValue, imagEndLeftValue, imageEndRightValue, goodsAllValue, goodsLabelValue, valueProveValue, policeProveValue, goodsDamagedValue,
                    nameTextValue, idCardTextValue, insuranceNameValue, orderNumValue, dateValue};
            for (int i = 0; i < value.length; i++) {
                if (TextUtils.isEmpty(value[i])) {
                    Prompt.show("请填写信息");
                    return check;
                }
            }
        } else {
            String[] value = {imageLeftValue, imageRightValue, imagEndLeftValue, imageEndRightValue, goodsAllValue, goodsLabelValue, valueProveValue, policeProveValue, goodsDamagedValue};
            for (int i = 0; i < value.length; i++) {
                if (TextUtils.isEmpty(value[i])) {
                    Prompt.show("请填写信息");
                    return check;
                }
            }
        }
        // At least one grid photo is required: an empty grid shows the prompt and returns false
        // even when every other field is filled.
        if (imageArray.size() == 0) {
            Prompt.show("请填写信息");
        } else {
            check = true;
        }
        return check;
    }

    private void selectPhoto(boolean isCrop, int index, ArrayList<ImageItem> effectImage, boolean isMutMode) {
        // Every option is set again because the picker singleton keeps whatever the previous call
        // left. All calls shown pass isCrop false, so setCrop and setSaveRectangle receive false.
        imagePicker.setMultiMode(isMutMode);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(isCrop);
        imagePicker.setSelectLimit(MaxPic);
        imagePicker.setSaveRectangle(isCrop); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        Integer width = 140;
        // The focus box is 140dp turned into pixels and then doubled. At a density of 2.0 that is
        // 280px, so the box is 560px square.
        int WITH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(WITH * 2);
        imagePicker.setFocusHeight(WITH * 2);
        imagePicker.setOutPutX(800);
        imagePicker.setOutPutY(800);
        Intent intent = new Intent(AccidentApplyActivity.this, ImageGridActivity.class);
        // The slot's current list goes in as EXTRAS_IMAGES so the picker opens with it selected;
        // the request code tells onActivityResult which slot to update.
        intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, effectImage);
        startActivityForResult(intent, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned selection is handled; any other result code leaves every list and view
        // unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // The grid list is replaced by the picker's list and the adapter is rebuilt on it,
                // so the grid, delete() and getValues all work on the same new list.
                imageArray.clear();
                imageArray = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                Log.i("imageArray.size()",  imageArray.size() + "");
                adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
                noScrollgridview.setAdapter(adapter);
                adapter.call = this;
                adapter.notifyDataSetChanged();
            }
            // Each branch replaces the slot's list with the picker's list and shows the first
            // picked image in that slot's view.
            if (data != null && requestCode == 101) {//车左照
                left_images.clear();
                left_images = setPhotoView(left_images, data, image_left, false);
            } else if (data != null && requestCode == 102) {//车右照
                right_images.clear();
                right_images = setPhotoView(right_images, data, image_right, false);
            } else if (data != null && requestCode == 103) {//车后左
                end_left_images.clear();
                end_left_images = setPhotoView(end_left_images, data, image_end_left, false);
            } else if (data != null && requestCode == 104) {//车后右
                end_right_images.clear();
                end_right_images = setPhotoView(end_right_images, data, image_end_right, false);
            } else if (data != null && requestCode == 105) {//货物全貌
                goods_all_images.clear();
                goods_all_images = setPhotoView(goods_all_images, data, goods_all, false);
            } else if (data != null && requestCode == 106) {//货物标签
                goods_label_images.clear();
                goods_label_images = setPhotoView(goods_label_images, data, goods_label, false);
            } else if (data != null && requestCode == 107) {//装车照
                transport_images.clear();
                transport_images = setPhotoView(transport_images, data, transport, false);
            } else if (data != null && requestCode == 108) {//货物在运输途中照
                goods_transport_images.clear();
                goods_transport_images = setPhotoView(goods_transport_images, data, goods_transport, false);
            } else if (data != null && requestCode == 109) {//卸货点交接回执照
                receipt_transport_images.clear();
                receipt_transport_images = setPhotoView(receipt_transport_images, data, receipt_transport, false);
            } else if (data != null && requestCode == 110) {//货物价值证明
                value_prove_images.clear();
                value_prove_images = setPhotoView(value_prove_images, data, value_prove, false);
            } else if (data != null && requestCode == 111) {//警方证明照
                police_prove_images.clear();
                police_prove_images = setPhotoView(police_prove_images, data, police_prove, false);
            } else if (data != null && requestCode == 112) {//货物受损照
                goods_damaged_images.clear();
                goods_damaged_images = setPhotoView(goods_damaged_images, data, goods_damaged, false);
            }
        }
    }

    private ArrayList<ImageItem> setPhotoView(ArrayList<ImageItem> array, Intent data, ImageView imageView, boolean isCircle) {
        // The picker's result list becomes the slot's new list, and its first item is loaded into
        // the view at 800x800 with the memory cache skipped. All calls shown pass isCircle false,
        // so the circle transform is not used.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        if (isCircle) {
            Picasso.get().load(new File(images.get(0).path)).centerInside().transform(new CircleTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(800, 800).into(imageView);
        } else {
            Picasso.get().load(new File(images.get(0).path)).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        }
        return images;
    }

    private void getValues() {
        // Texts are copied as shown, without trimming, so a field holding only spaces still passes
        // the isEmpty checks in validate.
        nameTextValue = name_text.getText().toString();
        idCardTextValue = id_card_text.getText().toString();
        phoneValue = drive_num_text.getText().toString();
        insuranceNameValue = insurance_name.getText().toString();
        dateValue = date.getText().toString();
        orderNumValue = order_num.getText().toString();
        insurancePriceValue = insurance_price.getText().toString();
        // Each single slot yields the first picked path, or an empty string when nothing was
        // picked.
        if (left_images.size() > 0) {
            imageLeftValue = left_images.get(0).path;//车左照
        } else {
            imageLeftValue = "";//车左照
        }
        if (right_images.size() > 0) {
            imageRightValue = right_images.get(0).path;//车右照
        } else {
            imageRightValue = "";//车右照
        }
        if (end_left_images.size() > 0) {
            imagEndLeftValue = end_left_images.get(0).path;//车后左
        } else {
            imagEndLeftValue = "";//车后左
        }
        if (end_right_images.size() > 0) {
            imageEndRightValue = end_right_images.get(0).path;//车后右
        } else {
            imageEndRightValue = "";//车后右
        }
        if (goods_all_images.size() > 0) {
            goodsAllValue = goods_all_images.get(0).path;//货物全貌
        } else {
            goodsAllValue = "";//货物全貌
        }
        if (goods_label_images.size() > 0) {
            goodsLabelValue = goods_label_images.get(0).path;//货物标签
        } else {
            goodsLabelValue = "";//货物标签
        }
        // The three grid fields are cleared first, then the grid size picks how many of them are
        // written, so positions past the size are sent as empty.
        transportValue = "";
        goodsTransportValue = "";
        receiptTransportValue = "";
        // Only grid sizes 1 to 3 write values; an empty grid leaves all three empty. For an
        // existing record, http paths are server copies rather than files, so they are dropped.
        // For example, a grid of [server URL, local file path] gives transportValue "" and
        // goodsTransportValue the local path.
        if (imageArray.size() == 1) {
            if (result == null) {
                transportValue = imageArray.get(0).path;//装车照
            } else {
                if (imageArray.get(0).path.indexOf("https") == -1 && imageArray.get(0).path.indexOf("http") == -1) {
                    transportValue = imageArray.get(0).path;//装车照
                } else {
                    transportValue = "";//装车照
                }
            }
        }
        if (imageArray.size() == 2) {
            if (result == null) {
                transportValue = imageArray.get(0).path;//装车照
                goodsTransportValue = imageArray.get(1).path;//货物在运输途中照
            } else {
                if (imageArray.get(0).path.indexOf("https") == -1 && imageArray.get(0).path.indexOf("http") == -1) {
                    transportValue = imageArray.get(0).path;//装车照
                } else {
                    transportValue = "";//装车照
                }
                if (imageArray.get(1).path.indexOf("https") == -1 && imageArray.get(1).path.indexOf("http") == -1) {
                    goodsTransportValue = imageArray.get(1).path;//货物在运输途中照
                } else {
                    goodsTransportValue = "";//货物在运输途中照
                }
            }
        }
        if (imageArray.size() == 3) {
            if (result == null) {
                transportValue = imageArray.get(0).path;//装车照
                goodsTransportValue = imageArray.get(1).path;//货物在运输途中照
                receiptTransportValue = imageArray.get(2).path;//卸货点交接回执照
            } else {
                if (imageArray.get(0).path.indexOf("https") == -1 && imageArray.get(0).path.indexOf("http") == -1) {
                    transportValue = imageArray.get(0).path;//装车照
                } else {
                    transportValue = "";//装车照
                }
                if (imageArray.get(1).path.indexOf("https") == -1 && imageArray.get(1).path.indexOf("http") == -1) {
                    goodsTransportValue = imageArray.get(1).path;//货物在运输途中照
                } else {
                    goodsTransportValue = "";//货物在运输途中照
                }
                if (imageArray.get(2).path.indexOf("https") == -1 && imageArray.get(2).path.indexOf("http") == -1) {
                    receiptTransportValue = imageArray.get(2).path;//卸货点交接回执照
                } else {
                    receiptTransportValue = "";//卸货点交接回执照
                }
            }

        }
        // A photo picked through a dedicated slot overrides the grid-derived value for the same
        // field.
        if (transport_images.size() > 0) { transportValue = transport_images.get(0).path; }//装车照
        if (goods_transport_images.size() > 0) { goodsTransportValue = goods_transport_images.get(0).path; }//货物在运输途中照
        if (receipt_transport_images.size() > 0) { receiptTransportValue = receipt_transport_images.get(0).path; }//卸货点交接回执照
        // Value proof, police proof and damage photo follow the same rule as the vehicle slots:
        // first picked path or an empty string.
        if (value_prove_images.size() > 0) {
            valueProveValue = value_prove_images.get(0).path;//货物价值证明
        } else {
            valueProveValue = "";//货物价值证明
        }
        if (police_prove_images.size() > 0) {
            policeProveValue = police_prove_images.get(0).path;//警方证明照
        } else {
            policeProveValue = "";//警方证明照
        }
        if (goods_damaged_images.size() > 0) {
            goodsDamagedValue = goods_damaged_images.get(0).path;//货物受损照
        } else {
            goodsDamagedValue = "";//货物受损照
        }
    }

    private HttpParams getHttpParams() {
        HttpParams httpParams = new HttpParams();
        try {
            Map<String, Object> strParams = new HashMap<>();
            // All text fields go into one JSON string under the str part; the photos are sent as
            // separate file parts.
            strParams.put("token", SharedPreferences.getInstance().getString("myToken"));
            strParams.put("driverName", nameTextValue);
            strParams.put("idNum", idCardTextValue);
            strParams.put("driverPhone", phoneValue);
            // The date field holds only the date part, so midnight is appended before it is
            // converted to a timestamp with the matching pattern.
            strParams.put("insuranceDate", DateUtils.getInstance().date2TimeStamp(dateValue + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            strParams.put("insuranceName", insuranceNameValue);
            if (result != null) {
                // accidentId is sent only for an existing record, falling back to -1 when the
                // record has no id.
                strParams.put("accidentId", result.optLong("id", -1));
            }
            strParams.put("trackId", orderNumValue);
            httpParams.put("str", new JSONObject(strParams).toString());

            // Each non-empty path becomes a File, Compressor writes a compressed copy, and that
            // copy is attached under the server's field name. Empty values add no part at all.
            if (!TextUtils.isEmpty(imageLeftValue)) {
                imageLeftPic = new File(imageLeftValue);
                if (imageLeftPic != null) {
                    imageLeftPic = new Compressor(this).compressToFile(imageLeftPic);
                    httpParams.put("front_left_pic", imageLeftPic);//车左照
                }
            }
            if (!TextUtils.isEmpty(imageRightValue)) {
                imageRightPic = new File(imageRightValue);
                if (imageRightPic != null) {
                    imageRightPic = new Compressor(this).compressToFile(imageRightPic);
                    httpParams.put("front_right_pic", imageRightPic);//车右照
                }
            }
            if (!TextUtils.isEmpty(imagEndLeftValue)) {
                imagEndLeftPic = new File(imagEndLeftValue);
                if (imagEndLeftPic != null) {
                    imagEndLeftPic = new Compressor(this).compressToFile(imagEndLeftPic);
                    httpParams.put("back_left_pic", imagEndLeftPic);//车后左
                }
            }
            if (!TextUtils.isEmpty(imageEndRightValue)) {
                imageEndRightPic = new File(imageEndRightValue);
                if (imageEndRightPic != null) {
                    imageEndRightPic = new Compressor(this).compressToFile(imageEndRightPic);
                    httpParams.put("back_right_pic", imageEndRightPic);//车后右
                }
            }
            if (!TextUtils.isEmpty(goodsAllValue)) {
                goodsAllPic = new File(goodsAllValue);
                if (goodsAllPic != null) {
                    goodsAllPic = new Compressor(this).compressToFile(goodsAllPic);
                    httpParams.put("goods_pic", goodsAllPic);//货物全貌
                }
            }
            if (!TextUtils.isEmpty(goodsLabelValue)) {
                goodsLabelPic = new File(goodsLabelValue);
                if (goodsLabelPic != null) {
                    goodsLabelPic = new Compressor(this).compressToFile(goodsLabelPic);
                    httpParams.put("goods_nameplate_pic", goodsLabelPic);//货物标签
                }
            }
            // The three grid-derived fields are attached the same way; an http path dropped by
            // getValues is empty here and is skipped.
            if (!TextUtils.isEmpty(transportValue)) {
                transportPic = new File(transportValue);
                if (transportPic != null) {
                    transportPic = new Compressor(this).compressToFile(transportPic);
                    httpParams.put("transport_pic", transportPic);//装车照
                }
            }
            if (!TextUtils.isEmpty(goodsTransportValue)) {
                goodsTransportPic = new File(goodsTransportValue);
                if (goodsTransportPic != null) {
                    goodsTransportPic = new Compressor(this).compressToFile(goodsTransportPic);
                    httpParams.put("goods_send_pic", goodsTransportPic);//货物在运输途中照
                }
            }
            if (!TextUtils.isEmpty(receiptTransportValue)) {
                receiptTransportPic = new File(receiptTransportValue);
                if (receiptTransportPic != null) {
                    receiptTransportPic = new Compressor(this).compressToFile(receiptTransportPic);
                    httpParams.put("goods_receive_pic", receiptTransportPic);//卸货点交接回执照
                }
            }
            if (!TextUtils.isEmpty(valueProveValue)) {
                valueProvePic = new File(valueProveValue);
                if (valueProvePic != null) {
                    valueProvePic = new Compressor(this).compressToFile(valueProvePic);
                    httpParams.put("goods_value_evidence_pic", valueProvePic);//货物价值证明
                }
            }
            if (!TextUtils.isEmpty(policeProveValue)) {
                policeProvePic = new File(policeProveValue);
                if (policeProvePic != null) {
                    policeProvePic = new Compressor(this).compressToFile(policeProvePic);
                    httpParams.put("responsibility_confirmation_pic", policeProvePic);//警方证明照
                }
            }
            if (!TextUtils.isEmpty(goodsDamagedValue)) {
                goodsDamagedPic = new File(goodsDamagedValue);
                if (goodsDamagedPic != null) {
                    goodsDamagedPic = new Compressor(this).compressToFile(goodsDamagedPic);
                    httpParams.put("goods_detail_pic", goodsDamagedPic);//货物受损照
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Prompt.show("存在不合法图片");
            dialog.dismiss();
            return null;
        }
        return httpParams;
    }

    private void showSeleteDate(String startTime, final TextView view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // now sets the picker's starting position when the field is empty; it uses the same
        // pattern the picker returns.
        String now = sdf.format(new Date());
        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns date and time, and only the part before the space is kept as
                // the date.
                view.setText(time.split(" ")[0]);
                // A changed date clears the chosen orders and insurer, since orders are picked per
                // date; picking the same date keeps them.
                if (!oldDataString.equals(time.split(" ")[0])) {
                    selectValue.clear();
                    order_num.setText("");
                    insurance_name.setText("");
                }
            }
        }, startTime, "3033-12-12 00:00");
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
        String date = view.getText().toString();
        // The picker opens on the field's current date, or on the current time when the field is
        // empty.
        if (date.equals("")) date = now;
        customDatePicker.show(date);
    }
}
