/*
 * Drives an accident-claim form made of driver and policy details, twelve tappable photo slots and
 * a grid of up to three transport photos, all sent as one multipart POST. The JSON passed in the
 * "jsonObject" extra picks the mode. An errcode of -1 starts a new claim from the logged-in user;
 * any other value loads an existing record into result, locks date, line and order, and shows its
 * stored photos. For a new claim, choosing a date, then a line, then an order runs three posts to
 * the same endpoint with a growing set of keys, each filling the next picker or the policy fields.
 * On submit, getValues snapshots views and picked images into string fields, validate checks them
 * for new claims only, and getHttpParams compresses each local image before the upload.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.lzy.okgo.request.PostRequest;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid adapter's DeleteCallback: the adapter holds this activity in its call field and
 * reports the grid position to remove through delete(int).
 */
public class AccidentApplyActivityold extends BaseActivity implements ImagerGridAdapter.DeleteCallback {


    /**
     * Each list holds the items the picker returned for one photo slot, routed by request codes
     * 101 to 112; getValues reads only element 0. In edit mode they start empty, because setView
     * only draws the stored pictures into the ImageViews, so a slot is uploaded only if the user
     * picks it again.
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
     * Upload paths derived from grid positions 0, 1 and 2 in getValues; they are reset to empty on
     * every call so a path from an earlier submit cannot carry into the next one.
     */
    private String transportValue = "";
    private String goodsTransportValue = "";
    private String receiptTransportValue = "";
    /**
     * cardItem holds the distinct line names for the line picker and cardItemLineNumData the
     * distinct trackIds for the order picker; both are refilled by the date and line lookups and
     * decide whether the pickers open at all.
     */
    private List<String> cardItem = new ArrayList<>();
    private List<String> cardItemData = new ArrayList<>();
    private List<String> cardItemLineNumData = new ArrayList<>();
    private ImageView image_left;
    private ImageView image_right;
    private ImageView image_end_left;
    private ImageView image_end_right;
    private ImageView goods_all;
    private ImageView goods_label;
    private ImageView transport;
    private ImageView goods_transport;
    private ImageView receipt_transport;
    private ImageView value_prove;
    private ImageView police_prove;
    private TextView protocol_one;
    private TextView protocol_two;

    private ImageView goods_damaged;
    private ImageView date_down;
    private ImageView line_name_down;
    private ImageView order_num_down;
    /**
     * Compressed copies made in getHttpParams; each field is overwritten with the file returned by
     * Compressor before it is added to the request.
     */
    private File imageLeftPic;
    private File imageRightPic;
    private File imagEndLeftPic;
    private File imageEndRightPic;
    private File goodsAllPic;
    private File goodsLabelPic;
    private File transportPic;
    private File goodsTransportPic;
    private File receiptTransportPic;
    private File valueProvePic;
    private File policeProvePic;
    private File goodsDamagedPic;
    private Button submit;
    /**
     * Plain-string snapshots taken by getValues; validate and getHttpParams read these rather than
     * the views, so getValues must run first.
     */
    private String idCardTextValue;
    private String nameTextValue;
    private String phoneValue;
    private String insuranceNameValue;
    private String dateValue;
    private String insuranceStartValue;
    private String insuranceEndValue;
    private String lineNameValue;
    private String orderNumValue;
    private String insurancePriceValue;
    private String imageLeftValue;
    private String imageRightValue;
    private String imagEndLeftValue;
    private String imageEndRightValue;
    private String goodsAllValue;
    private String goodsLabelValue;
    private String valueProveValue;
    private String policeProveValue;
    private String goodsDamagedValue;
    private TextView name_text;
    private TextView id_card_text;
    private TextView drive_num_text;
    private TextView insurance_name;
    private TextView date;
    private TextView insurance_start;
    private TextView insurance_end;
    private TextView line_name;
    private TextView order_num;
    private TextView insurance_price;

    /**
     * pvCustomOptions picks the line and lineOptions picks the order; both are built once in
     * onCreate and receive their rows through setPicker after each lookup.
     */
    private OptionsPickerView pvCustomOptions;
    private OptionsPickerView lineOptions;
    /**
     * dataString is the chosen day as yyyy-MM-dd and lineNameString the chosen line; both stay set
     * after selection and are passed into the later lookups, so the order lookup uses whatever was
     * picked last.
     */
    private String dataString;
    private String lineNameString;

    private ImagePicker imagePicker;
    private CustomProgressDialog dialog;

    /**
     * Backs the grid. onActivityResult swaps in a new list object, so the adapter, which was
     * handed the old reference, is rebuilt each time the list changes.
     */
    private ArrayList<ImageItem> imageArray = new ArrayList<>();//上传的图片文件
    private GridView noScrollgridview;
    private ImagerGridAdapter adapter;
    /**
     * Serves both as the grid adapter's size cap and as the picker's selection limit; getValues
     * maps at most three grid entries.
     */
    private int MaxPic = 3;

    /**
     * null marks a new claim; otherwise it is the existing record from the launch extra. post
     * skips validation when it is set, getValues drops remote URLs from the grid, and
     * getHttpParams adds its id as accidentId.
     */
    private JSONObject result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("申请理赔");
        // One progress dialog is reused: post shows it, and each exit path of the submit dismisses
        // it, including the null return of getHttpParams, which dismisses it itself.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        // Both option pickers exist before any click can reach them; their data lists start empty,
        // and the click handler refuses to open an empty picker.
        initCustomOptionPickerLineName();
        initCustomLineNumOptionPicker();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accident_apply;
    }

    @Override
    protected void initView() {
        // The picker is a shared instance, so selectPhoto sets every option again before each
        // launch instead of relying on what was set here.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        name_text = (TextView) findViewById(R.id.name_text);
        id_card_text = (TextView) findViewById(R.id.id_card_text);
        drive_num_text = (TextView) findViewById(R.id.drive_num_text);
        insurance_name = (TextView) findViewById(R.id.insurance_name);
        date = (TextView) findViewById(R.id.date);
        insurance_start = (TextView) findViewById(R.id.insurance_start);
        insurance_end = (TextView) findViewById(R.id.insurance_end);
        line_name = (TextView) findViewById(R.id.line_name);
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
        line_name_down = (ImageView) findViewById(R.id.line_name_down);
        order_num_down = (ImageView) findViewById(R.id.order_num_down);
        submit = (Button) findViewById(R.id.submit);

        // Every tappable view shares one listener that dispatches on view id.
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
        line_name.setOnClickListener(imageClick);
        order_num.setOnClickListener(imageClick);
        protocol_one.setOnClickListener(imageClick);
        protocol_two.setOnClickListener(imageClick);

        // A transparent selector hides the default pressed highlight on grid cells.
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        // Without call set, the adapter would have nowhere to report deletions; it is set again
        // whenever the adapter is rebuilt.
        adapter.call = this;
        //点击条目的监听事件
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter draws one extra cell after the photos, so a position equal to the
                // list size is the add cell. With two photos, tapping position 2 opens the picker
                // in multi mode with request code 100 and the current list preselected; taps on
                // existing photos do nothing here.
                if (position == imageArray.size()) {//点击的是+号
                    //打开图片选择
                    selectPhoto(false, 100, imageArray, true);
                }
            }
        });

        // The launch extra must be a JSON object string; a parse failure is only logged, leaving
        // the form empty and result null, so submission then behaves as a new claim.
        try {
            setView(new JSONObject(getIntent().getStringExtra("jsonObject")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request codes 101 to 112 pair each photo slot with its list; onActivityResult uses
            // the same numbers to route the returned images back, so both sides must change
            // together.
            switch (v.getId()) {
                case R.id.image_left:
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
                case R.id.transport:
                    selectPhoto(false, 107, transport_images, false);
                    break;
                case R.id.goods_damaged:
                    selectPhoto(false, 112, goods_damaged_images, false);
                    break;
                case R.id.submit:
                    post();
                    break;
                case R.id.date:
                    // Earliest day the date picker allows; the latest is fixed in showSeleteDate.
                    String beginTime = "1998-01-01 00:00";
                    showSeleteDate(beginTime, date);
                    break;
                case R.id.line_name:
                    // The line list is only filled after a date lookup succeeds, so tapping the
                    // line before choosing a date shows a prompt instead of an empty picker.
                    if (cardItem.size() == 0) {
                        Prompt.show("您没有投保线路");
                    } else {
                        pvCustomOptions.show();
                    }
                    break;
                case R.id.order_num:
                    // Likewise the order list is only filled after a line has been chosen.
                    if (cardItemLineNumData.size() == 0) {
                        Prompt.show("您没有投保出车单");
                    } else {
                        lineOptions.show();
                    }
                    break;
                case R.id.protocol_one:
                    Intent intent=new Intent(AccidentApplyActivityold.this, WebViewActivity.class);
                    String url="https://www.app-server.example";
                    String usrString;
                    // With the fixed URL above, the host check always finds the host, so the link
                    // is built with port 450; the other branch applies only to a URL without that
                    // host.
                    if (url.indexOf("app-server.example")==-1){
                        usrString= url+"/protocol/#/driveriInsuranceAgreement";
                    }else {
                        usrString=  url+":450/protocol/#/driveriInsuranceAgreement";
                    }
                    intent.putExtra("url",usrString);
                    intent.putExtra("title","服务协议");
                    startActivity(intent);
                    break;
                case R.id.protocol_two:
                    Intent intent2=new Intent(AccidentApplyActivityold.this, WebViewActivity.class);
                    String url2="https://www.app-server.example";
                    String usrString2;
                    // Same host check as the first link; this one opens a second agreement page
                    // under the same title.
                    if (url2.indexOf("app-server.example")==-1){
                        usrString2= url2+"/protocol/#/driveriInsuranceAgreementDHV";
                    }else {
                        usrString2=  url2+":450/protocol/#/driveriInsuranceAgreementDHV";
                    }
                    intent2.putExtra("url",usrString2);
                    intent2.putExtra("title","服务协议");
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    };


    // 删除回调
    @Override
    public void delete(int i) {
        // i is the grid position the adapter reports. The adapter is rebuilt rather than just
        // notified, matching how every other change to imageArray is shown.
        imageArray.remove(i);
        adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        adapter.call = AccidentApplyActivityold.this;
        adapter.notifyDataSetChanged();
    }


    private void setView(JSONObject jsonObject) {
        // errcode -1 selects a new claim; any other value, including a missing errcode since
        // optInt then gives 0, is treated as an existing record.
        Log.i("jsonObject", jsonObject.toString());
        if (jsonObject.optInt("errcode") == -1) {
            result = null;
            // For a new claim only name, ID number and phone are prefilled, from the logged-in
            // user if there is one; the rest comes from the pickers.
            User user = UserInfo.getInstance().getUser();
            if (user != null) {
                name_text.setText(user.getName());
                id_card_text.setText(user.getIdcardNum());
                drive_num_text.setText(user.getPhone());
            }
        } else {
            // Existing record: fields are filled from its keys, and the date, line and order
            // controls are disabled with their arrows hidden, so the chained lookups cannot be
            // started.
            result = jsonObject.optJSONObject("result");
            name_text.setText(result.optString("driverName"));
            id_card_text.setText(result.optString("idNum"));
            drive_num_text.setText(result.optString("driverPhone"));
            date.setText(DateUtils.getInstance().getTimeDetailFromDate(result.optLong("insuranceDate")));
            date.setEnabled(false);
            date.setFocusable(false);
            date_down.setVisibility(View.GONE);
            line_name.setText(result.optString("insuranceLine"));
            line_name.setEnabled(false);
            line_name.setFocusable(false);
            line_name_down.setVisibility(View.GONE);
            order_num.setText(result.optString("trackIdString"));
            order_num.setEnabled(false);
            order_num.setFocusable(false);
            order_num_down.setVisibility(View.GONE);
            insurance_name.setText(result.optString("driverInsurance"));
            // The start text carries the "起：" prefix that getValues strips before converting it
            // back to a timestamp.
            insurance_start.setText("起：" + DateUtils.getInstance().getTimeDetailFromTime(result.optLong("insuranceValid")));
            insurance_end.setText("止：当次任务配送完成");
            // Stored photos are only drawn into the slots; the slot lists stay empty, so unchanged
            // photos are not uploaded again.
            setImageView(image_left, result.optString("frontLeftPic"));
            setImageView(image_right, result.optString("frontRightPic"));
            setImageView(image_end_left, result.optString("backLeftPic"));
            setImageView(image_end_right, result.optString("backRightPic"));
            setImageView(goods_all, result.optString("goodsPic"));
            setImageView(goods_label, result.optString("goodsNameplatePic"));
            setImageView(goods_damaged, result.optString("goodsDetailPic"));
            setImageView(value_prove, result.optString("goodsValueEvidencePic"));
            setImageView(police_prove, result.optString("responsibilityConfirmationPic"));
            // The grid is rebuilt from up to three stored URLs, taken in the order transportPic,
            // goodsReceivePic, goodsSendPic, skipping empty ones, so later pictures move up. For
            // example, with only transportPic and goodsSendPic present, goodsSendPic sits at index
            // 1.
            imageArray.clear();
            String transportPicString = result.optString("transportPic");
            if (!TextUtils.isEmpty(transportPicString)) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = transportPicString;
                imageArray.add(imageItem);
            }

            String goodsReceivePicString = result.optString("goodsReceivePic");
            if (!TextUtils.isEmpty(goodsReceivePicString)) {
                ImageItem imageItem1 = new ImageItem();
                imageItem1.path = goodsReceivePicString;
                imageArray.add(imageItem1);
            }

            String goodsSendPicString = result.optString("goodsSendPic");
            if (!TextUtils.isEmpty(goodsSendPicString)) {
                ImageItem imageItem2 = new ImageItem();
                imageItem2.path = goodsSendPicString;
                imageArray.add(imageItem2);
            }
            // A fresh adapter is needed so it draws the refilled list and reports deletes back
            // here.
            adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
            noScrollgridview.setAdapter(adapter);
            adapter.call = AccidentApplyActivityold.this;
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Any path containing "http" is fetched over the network, anything else is read as a local
     * file; both are scaled into 800 by 800 and bypass the memory cache, and network loads also
     * bypass the HTTP cache so a picture replaced on the server is shown fresh.
     */
    private void setImageView(ImageView imageView, String path) {
        Log.i("path", path);
        // An empty path is replaced so Picasso is never handed an empty string; "noData" then goes
        // down the local-file branch.
        if (path.equals("")) {
            path = "noData";
        }
        if (path.indexOf("https") != -1 || path.indexOf("http") != -1) {
            Picasso.get().load(path).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
        } else {
            Picasso.get().load(new File(path)).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        }

    }

    private void post() {

        // The dialog is shown before the snapshot and checks, so progress stays visible while
        // images are compressed inside getHttpParams on this thread.
        dialog.show();
        // getValues must run before validate and getHttpParams, which read the string fields it
        // fills.
        getValues();
        // Only new claims are validated; an edit is submitted with whatever changed, since
        // unchanged photos have empty paths by design of setView.
        if (result == null) {
            if (!validate()) {
                dialog.dismiss();
                return;
            }
        }

        HttpParams httpParams = getHttpParams();
        // getHttpParams has already shown a prompt and dismissed the dialog when it returns null.
        if (httpParams == null) {
            return;
        }
        // Text fields travel as one JSON string and images as file parts in the same multipart
        // request.
        PostRequest postRequest = OkGo.<Object>post("https://www.app-server.example/driverv1/insurance/driver/create").params(httpParams);
        postRequest.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                // The body is re-serialised with Gson and parsed again as a JSONObject so errcode
                // and message can be read; a missing errcode defaults to -1 and counts as failure.
                // Success closes the screen, while failure shows the server's message and keeps
                // the form.
                Gson gson = new Gson();
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        Prompt.show("提交成功");
                        finish();
                    } else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(Response<Object> response) {
                // The dialog is dismissed before the base callback handles the error.
                dialog.dismiss();
                super.onError(response);
            }
        });

    }

    /**
     * Returns false and shows one generic prompt at the first empty value. For a new claim sixteen
     * values are required: nine photo paths plus name, ID number, policy name, start timestamp,
     * line, order and date. The grid must hold at least one photo in either branch.
     */
    private boolean validate() {
        if (result == null) {
            String[] strs = new String[]{imageLeftValue, imageRightValue, imagEndLeftValue, imageEndRightValue,
                    goodsAllValue, goodsLabelValue, valueProveValue, policeProveValue, goodsDamagedValue
                    , nameTextValue, idCardTextValue, insuranceNameValue, insuranceStartValue, lineNameValue, orderNumValue
                    , dateValue};
            for (String str : strs) {
                if (TextUtils.isEmpty(str)) {
                    Prompt.show("请填写信息");
                    return false;
                }
            }
        } else {
            String[] strs = new String[]{imageLeftValue, imageRightValue, imagEndLeftValue, imageEndRightValue,
                    goodsAllValue, goodsLabelValue, valueProveValue, policeProveValue, goodsDamagedValue};
            for (String str : strs) {
                if (TextUtils.isEmpty(str)) {
                    Prompt.show("请填写信息");
                    return false;
                }
            }
        }
        // The grid is checked after the per-field list, so an empty grid is reported only when
        // every field passed.
        if (imageArray.size() == 0) {
            Prompt.show("请填写信息");
            return false;
        }
        return true;
    }


    /**
     * Reconfigures the shared picker and opens its grid screen for result. accient switches
     * multi-select on, which only the grid's add cell does; every caller passes crop false, so
     * cropping is off for all slots.
     */
    private void selectPhoto(boolean crop, int requestToAlbum, ArrayList<ImageItem> images, boolean accient) {
        imagePicker.setMultiMode(accient);
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(crop);        //允许裁剪（单选才有效）
        imagePicker.setSelectLimit(MaxPic);    //选中数量限制
        imagePicker.setSaveRectangle(crop); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
        Integer statusBarHeightLength = 140;
        // 140 dp becomes pixels for the current screen and is doubled for the crop box; at a
        // density of 3.0 that is 420 px, giving an 840 px box.
        int focusHeightLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, statusBarHeightLength, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(focusHeightLength * 2);   //裁剪框的宽度。单位像素（圆形自动取高度）
        imagePicker.setFocusHeight(focusHeightLength * 2);  //裁剪框的高度。单位像素（圆形自动取高度）
        imagePicker.setOutPutX(800);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);//保存文件的高度。单位像素
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Passing the current list preselects those items in the picker.
        intent.putExtra("IMAGES", images);   //传递默认选中的列表
        startActivityForResult(intent, requestToAlbum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1004 is handled below; any other result code leaves every list and view
        // as it was.
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (resultCode == 1004) {

            // Grid result: the returned list replaces imageArray outright, so the adapter is
            // rebuilt around the new object. Clearing first empties the old object that was passed
            // as preselection.
            if (data != null && requestCode == 100) {
                imageArray.clear();
                imageArray = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Log.i("imageArray.size()", imageArray.size() + "");
                adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
                noScrollgridview.setAdapter(adapter);
                adapter.call = AccidentApplyActivityold.this;
                adapter.notifyDataSetChanged();
            }

            // Single-slot results: the slot's list is replaced by the returned one and its first
            // item drawn into the matching ImageView. The request code alone decides the slot,
            // mirroring the table in imageClick.
            if (data != null && requestCode == 101) {

                left_images.clear();
                left_images = setPhotoView(left_images, data, image_left, false);
            } else if (data != null && requestCode == 102) {
                right_images.clear();
                right_images = setPhotoView(right_images, data, image_right, false);

            } else if (data != null && requestCode == 103) {

                end_left_images.clear();
                end_left_images = setPhotoView(end_left_images, data, image_end_left, false);
            } else if (data != null && requestCode == 104) {

                end_right_images.clear();
                end_right_images = setPhotoView(end_right_images, data, image_end_right, false);
            } else if (data != null && requestCode == 105) {

                goods_all_images.clear();

                goods_all_images = setPhotoView(goods_all_images, data, goods_all, false);

            } else if (data != null && requestCode == 106) {

                goods_label_images.clear();
                goods_label_images = setPhotoView(goods_label_images, data, goods_label, false);
            } else if (data != null && requestCode == 107) {

                transport_images.clear();
                transport_images = setPhotoView(transport_images, data, transport, false);
            } else if (data != null && requestCode == 108) {

                goods_transport_images.clear();
                goods_transport_images = setPhotoView(goods_transport_images, data, goods_transport, false);
            } else if (data != null && requestCode == 109) {

                receipt_transport_images.clear();
                receipt_transport_images = setPhotoView(receipt_transport_images, data, receipt_transport, false);
            } else if (data != null && requestCode == 110) {

                value_prove_images.clear();
                value_prove_images = setPhotoView(value_prove_images, data, value_prove, false);
            } else if (data != null && requestCode == 111) {

                police_prove_images.clear();
                police_prove_images = setPhotoView(police_prove_images, data, police_prove, false);
            } else if (data != null && requestCode == 112) {

                goods_damaged_images.clear();
                goods_damaged_images = setPhotoView(goods_damaged_images, data, goods_damaged, false);
            }
        }
    }

    private ArrayList<ImageItem> setPhotoView(ArrayList<ImageItem> array, Intent data, ImageView imageView, boolean isCircle) {
        // Reads the picker's returned items and shows only the first; the caller stores the
        // returned list, so the list passed in is not filled. Every caller passes isCircle false,
        // so the circle-transformed branch is not taken.
        ArrayList<ImageItem> array1 = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (isCircle) {
            Picasso.get().load(new File(array1.get(0).path)).centerInside().transform(new CircleTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(800, 800).into(imageView);

        } else {
            Picasso.get().load(new File(array1.get(0).path)).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        }
        return array1;
    }

    private void getValues() {
        // All text is read straight from the views, so for an edit these are the values setView
        // wrote.
        nameTextValue = name_text.getText().toString();
        idCardTextValue = id_card_text.getText().toString();
        phoneValue = drive_num_text.getText().toString();
        insuranceNameValue = insurance_name.getText().toString();
        dateValue = date.getText().toString();
        String start = insurance_start.getText().toString();
        // "起：" is two characters, so adding 2 skips past it. For example, "起：X" becomes "X". If
        // the prefix is missing, indexOf gives -1 and only the first character is dropped. An
        // empty start stays empty, and validate() asks for it.
        if (!start.isEmpty()) {
            start = start.substring(start.indexOf("起：") + 2);
        }
        Log.i("ssss", start);
        // The start text, minus its prefix, is converted with the yyyy-MM-dd HH:mm:ss pattern into
        // the value sent as insuranceValid.
        insuranceStartValue = DateUtils.getInstance().date2TimeStamp(start, "yyyy-MM-dd HH:mm:ss");
        insuranceEndValue = insurance_end.getText().toString();
        lineNameValue = line_name.getText().toString();
        orderNumValue = order_num.getText().toString();
        insurancePriceValue = insurance_price.getText().toString();
        // Each single slot contributes the path of its first picked item, or an empty string when
        // nothing was picked.
        if (left_images.size() > 0) {
            imageLeftValue = left_images.get(0).path;
        } else {
            imageLeftValue = "";
        }
        if (right_images.size() > 0) {
            imageRightValue = right_images.get(0).path;
        } else {
            imageRightValue = "";
        }
        if (end_left_images.size() > 0) {
            imagEndLeftValue = end_left_images.get(0).path;
        } else {
            imagEndLeftValue = "";
        }
        if (end_right_images.size() > 0) {
            imageEndRightValue = end_right_images.get(0).path;
        } else {
            imageEndRightValue = "";

        }
        if (goods_all_images.size() > 0) {
            goodsAllValue = goods_all_images.get(0).path;
        } else {
            goodsAllValue = "";

        }
        if (goods_label_images.size() > 0) {
            goodsLabelValue = goods_label_images.get(0).path;
        } else {
            goodsLabelValue = "";

        }
        // Grid positions map to upload parts in getHttpParams: index 0 to transport_pic, 1 to
        // goods_send_pic, 2 to goods_receive_pic. For a new claim every entry is used; for an
        // edit, entries whose path contains "http" are stored server pictures and become empty, so
        // only newly picked local files are sent. An edit with a URL at 0 and a local file at 1
        // sends only goods_send_pic.
        transportValue = "";
        goodsTransportValue = "";
        receiptTransportValue = "";
        // Each size branch covers one grid length; a longer list matches none and leaves all three
        // empty, which the picker limit of three normally prevents.
        if (imageArray.size() == 1) {
            if (result == null) {
                transportValue = imageArray.get(0).path;
            } else {
                if (imageArray.get(0).path.indexOf("https") != -1 || imageArray.get(0).path.indexOf("http") != -1) {
                    transportValue = "";
                } else {
                    transportValue = imageArray.get(0).path;
                }
            }

        }
        if (imageArray.size() == 2) {
            if (result == null) {
                transportValue = imageArray.get(0).path;
                goodsTransportValue = imageArray.get(1).path;
            } else {
                if (imageArray.get(0).path.indexOf("https") != -1 || imageArray.get(0).path.indexOf("http") != -1) {
                    transportValue = "";
                } else {
                    transportValue = imageArray.get(0).path;
                }
                if (imageArray.get(1).path.indexOf("https") != -1 || imageArray.get(1).path.indexOf("http") != -1) {
                    goodsTransportValue = "";
                } else {
                    goodsTransportValue = imageArray.get(1).path;
                }
            }
        }
        if (imageArray.size() == 3) {
            if (result == null) {
                transportValue = imageArray.get(0).path;
                goodsTransportValue = imageArray.get(1).path;
                receiptTransportValue = imageArray.get(2).path;
            } else {
                if (imageArray.get(0).path.indexOf("https") != -1 || imageArray.get(0).path.indexOf("http") != -1) {
                    transportValue = "";
                } else {
                    transportValue = imageArray.get(0).path;
                }
                if (imageArray.get(1).path.indexOf("https") != -1 || imageArray.get(1).path.indexOf("http") != -1) {
                    goodsTransportValue = "";
                } else {
                    goodsTransportValue = imageArray.get(1).path;
                }
                if (imageArray.get(2).path.indexOf("https") != -1 || imageArray.get(2).path.indexOf("http") != -1) {
                    receiptTransportValue = "";
                } else {
                    receiptTransportValue = imageArray.get(2).path;
                }

            }

        }
        if (value_prove_images.size() > 0) {
            valueProveValue = value_prove_images.get(0).path;
        } else {
            valueProveValue = "";

        }
        if (police_prove_images.size() > 0) {
            policeProveValue = police_prove_images.get(0).path;
        } else {
            policeProveValue = "";

        }
        if (goods_damaged_images.size() > 0) {
            goodsDamagedValue = goods_damaged_images.get(0).path;
        } else {
            goodsDamagedValue = "";

        }


    }

    private HttpParams getHttpParams() {
        // Builds the multipart body: token and text fields go into a map serialised as the "str"
        // part, then each non-empty image path is compressed and added as its own file part.
        HttpParams httpParams = new HttpParams();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", SharedPreferences.getInstance().getString("myToken"));
            params.put("driverName", nameTextValue);
            params.put("idNum", idCardTextValue);
            params.put("driverPhone", phoneValue);
            // The day string gets midnight appended so it fits the seconds pattern; the server
            // receives the start of the chosen day.
            params.put("insuranceDate", DateUtils.getInstance().date2TimeStamp(dateValue + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            params.put("insuranceLine", lineNameValue);
            params.put("insuranceName", insuranceNameValue);
            params.put("insuranceValid", insuranceStartValue);
            // Only an edit carries accidentId, taken from the record's id, or -1 if it has none.
            if (result != null) {
                params.put("accidentId", result.optLong("id", -1));

            }
            params.put("trackId", orderNumValue);
            httpParams.put("str", new JSONObject(params).toString());
            // Compression may throw IOException for any file, and one failure abandons the whole
            // request.
            if (!TextUtils.isEmpty(imageLeftValue)) {
                imageLeftPic = new File(imageLeftValue);
                if (imageLeftPic != null) {
                    imageLeftPic = new Compressor(this).compressToFile(imageLeftPic);
                    httpParams.put("front_left_pic", imageLeftPic);
                }

            }
            if (!TextUtils.isEmpty(imageRightValue)) {
                imageRightPic = new File(imageRightValue);
                if (imageRightPic != null) {
                    imageRightPic = new Compressor(this).compressToFile(imageRightPic);
                    httpParams.put("front_right_pic", imageRightPic);
                }
            }
            if (!TextUtils.isEmpty(imagEndLeftValue)) {
                imagEndLeftPic = new File(imagEndLeftValue);
                if (imagEndLeftPic != null) {
                    imagEndLeftPic = new Compressor(this).compressToFile(imagEndLeftPic);
                    httpParams.put("back_left_pic", imagEndLeftPic);
                }
            }
            if (!TextUtils.isEmpty(imageEndRightValue)) {
                imageEndRightPic = new File(imageEndRightValue);
                if (imageEndRightPic != null) {
                    imageEndRightPic = new Compressor(this).compressToFile(imageEndRightPic);
                    httpParams.put("back_right_pic", imageEndRightPic);
                }
            }
            if (!TextUtils.isEmpty(goodsAllValue)) {
                goodsAllPic = new File(goodsAllValue);
                if (goodsAllPic != null) {
                    goodsAllPic = new Compressor(this).compressToFile(goodsAllPic);
                    httpParams.put("goods_pic", goodsAllPic);
                }
            }
            if (!TextUtils.isEmpty(goodsLabelValue)) {
                goodsLabelPic = new File(goodsLabelValue);
                if (goodsLabelPic != null) {
                    goodsLabelPic = new Compressor(this).compressToFile(goodsLabelPic);
                    httpParams.put("goods_nameplate_pic", goodsLabelPic);
                }
            }
            // The three grid parts use the paths chosen in getValues, so in an edit only replaced
            // pictures appear here.
            if (!TextUtils.isEmpty(transportValue)) {
                transportPic = new File(transportValue);
                if (transportPic != null) {
                    transportPic = new Compressor(this).compressToFile(transportPic);
                    httpParams.put("transport_pic", transportPic);
                }
            }
            if (!TextUtils.isEmpty(goodsTransportValue)) {
                goodsTransportPic = new File(goodsTransportValue);
                if (goodsTransportPic != null) {
                    goodsTransportPic = new Compressor(this).compressToFile(goodsTransportPic);
                    httpParams.put("goods_send_pic", goodsTransportPic);
                }
            }
            if (!TextUtils.isEmpty(receiptTransportValue)) {
                receiptTransportPic = new File(receiptTransportValue);
                if (receiptTransportPic != null) {
                    receiptTransportPic = new Compressor(this).compressToFile(receiptTransportPic);
                    httpParams.put("goods_receive_pic", receiptTransportPic);
                }
            }
            if (!TextUtils.isEmpty(valueProveValue)) {
                valueProvePic = new File(valueProveValue);
                if (valueProvePic != null) {
                    valueProvePic = new Compressor(this).compressToFile(valueProvePic);
                    httpParams.put("goods_value_evidence_pic", valueProvePic);
                }
            }
            if (!TextUtils.isEmpty(policeProveValue)) {
                policeProvePic = new File(policeProveValue);
                if (policeProvePic != null) {
                    policeProvePic = new Compressor(this).compressToFile(policeProvePic);
                    httpParams.put("responsibility_confirmation_pic", policeProvePic);
                }
            }
            if (!TextUtils.isEmpty(goodsDamagedValue)) {
                goodsDamagedPic = new File(goodsDamagedValue);
                if (goodsDamagedPic != null) {
                    goodsDamagedPic = new Compressor(this).compressToFile(goodsDamagedPic);
                    httpParams.put("goods_detail_pic", goodsDamagedPic);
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


    /**
     * Opens a date-only picker bounded by beginTime and a far-future end, starting on the current
     * field text or, when that is empty, on now.
     */
    private void showSeleteDate(String beginTime, final TextView view) {
        // Now is formatted in the same yyyy-MM-dd HH:mm form the picker expects for its start
        // value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());

        CustomDatePicker datePickCallBack_simple = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {// 回调接口，获得选中的时间
                // The picker returns date and time separated by a space; only the date part is
                // kept, shown, saved in dataString and used to fetch lines for that day.
                view.setText(time.split(" ")[0]);
                dataString = time.split(" ")[0];
                getOrderLineName(time.split(" ")[0]);
            }


        }, beginTime, "3033-12-12 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        datePickCallBack_simple.showSpecificTime(false); // 不显示时和分
        datePickCallBack_simple.setIsLoop(false); // 不允许循环滚动
        // Reopening the picker starts on the day already chosen.
        String string = view.getText().toString();
        if (string.equals("")) {
            string = now;
        }
        datePickCallBack_simple.show(string);
    }

    /**
     * First lookup: posts the token and the chosen day's midnight timestamp as a JSON body and
     * fills the line picker.
     */
    private void getOrderLineName(String data) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("date", DateUtils.getInstance().date2TimeStamp(data + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));

        ((PostRequest) OkGo.<Object>post("https://www.app-server.example/driverv1/insurance/chooiceInsuranceInformation").
                upJson(new JSONObject(params))).execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                // A new date invalidates everything chosen after it, so line, order and policy
                // fields and all three lists are cleared before the response is read, whatever its
                // errcode.
                cardItem.clear();
                cardItemLineNumData.clear();
                cardItemData.clear();
                line_name.setText("");
                line_name.setHint("请选择投保线路");
                insurance_name.setText("");
                order_num.setText("");
                order_num.setHint("请选择投保出车单");
                insurance_start.setText("");
                insurance_end.setText("");
                insurance_price.setText("");
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        // Many rows can share a line name; only the first occurrence of each is
                        // kept, in response order, so picker row i is cardItem.get(i).
                        JSONArray reslut = jsonObject.getJSONArray("result");
                        for (int i = 0; i < reslut.length(); i++) {
                            String string = reslut.optJSONObject(i).optString("lineName");
                            if (!cardItem.contains(string)) {
                                cardItem.add(string);
                            }
                        }
                        pvCustomOptions.setPicker(cardItem);

                    } else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<Object> response) {
                // A failed request leaves the same cleared state as a fresh date, plus a network
                // prompt.
                super.onError(response);
                cardItem.clear();
                cardItemLineNumData.clear();
                cardItemData.clear();
                line_name.setText("");
                line_name.setHint("请选择投保线路");
                insurance_name.setText("");
                order_num.setText("");
                order_num.setHint("请选择投保出车单");
                insurance_start.setText("");
                insurance_end.setText("");
                insurance_price.setText("");
                Prompt.show("网络错误");
            }
        });

    }

    private void initCustomOptionPickerLineName() {
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1);
                // Picking a line shows it, remembers it in lineNameString and fetches the orders
                // for that day and line.
                line_name.setText(tx);
                lineNameString = tx;
                getOrderLineName(dataString, tx);

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ((TextView)v.findViewById(R.id.title)).setText("投保线路");
                        // The custom layout provides its own finish and cancel buttons; finish
                        // hands the wheel position to the select listener through returnData
                        // before closing, and cancel just closes.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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

    }

    /**
     * Second lookup: same endpoint with lineName added. Choosing a new line clears the order and
     * policy fields and the order list, but keeps the line list so another line can still be
     * picked.
     */
    private void getOrderLineName(String data, String lineName2) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("date", DateUtils.getInstance().date2TimeStamp(data + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        params.put("lineName", lineName2);
        ((PostRequest) OkGo.<Object>post("https://www.app-server.example/driverv1/insurance/chooiceInsuranceInformation").
                upJson(new JSONObject(params))).execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                cardItemData.clear();
                cardItemLineNumData.clear();
                insurance_name.setText("");
                order_num.setText("");
                order_num.setHint("请选择投保出车单");
                insurance_start.setText("");
                insurance_end.setText("");
                insurance_price.setText("");
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONArray reslut = jsonObject.getJSONArray("result");
                        for (int i = 0; i < reslut.length(); i++) {
                            JSONObject jsonObject1 = reslut.optJSONObject(i);

                            // Only distinct trackIds are kept, in response order, so the picker
                            // row index matches cardItemLineNumData.
                            if (!cardItemLineNumData.contains(jsonObject1.optString("trackId"))) {
                                cardItemLineNumData.add(jsonObject1.optString("trackId"));
                            }
                        }
                        lineOptions.setPicker(cardItemLineNumData);

                    } else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                // On failure the order and policy fields stay cleared and a network prompt is
                // shown.
                cardItemData.clear();
                cardItemLineNumData.clear();
                insurance_name.setText("");
                order_num.setText("");
                order_num.setHint("请选择投保出车单");
                insurance_start.setText("");
                insurance_end.setText("");
                insurance_price.setText("");
                Prompt.show("网络错误");
            }
        });
    }

    private void initCustomLineNumOptionPicker() {
        lineOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItemLineNumData.get(options1);
                // Picking an order shows its trackId and fetches the policy details for the saved
                // day, line and this order.
                order_num.setText(tx);
                getOrderLineName(dataString, lineNameString, tx);

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ((TextView)v.findViewById(R.id.title)).setText("投保出车单");
                        // Same finish and cancel wiring as the line picker.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lineOptions.returnData();
                                lineOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lineOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(false)
                .build();

    }

    /**
     * Third lookup: same endpoint with trackId added. It clears nothing first, so when a new order
     * returns no rows, details from an earlier order pick stay visible until the line is changed.
     */
    private void getOrderLineName(String data, String lineName2, String lineNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("date", DateUtils.getInstance().date2TimeStamp(data + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        params.put("lineName", lineName2);
        params.put("trackId", lineNum);
        ((PostRequest) OkGo.<Object>post("https://www.app-server.example/driverv1/insurance/chooiceInsuranceInformation").
                upJson(new JSONObject(params))).execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONArray reslut = jsonObject.getJSONArray("result");
                        if (reslut.length() == 0) {
                            Prompt.show("没有数据");
                        } else {
                            // Policy names from every row are joined with "/" and no trailing
                            // separator: rows named A and B give "A/B".
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < reslut.length(); i++) {
                                stringBuffer.append(reslut.optJSONObject(i).optString("insuranceName"));
                                if (i != reslut.length() - 1) {
                                    stringBuffer.append("/");
                                }
                            }
                            insurance_name.setText(stringBuffer.toString());
                            // Start time and price are taken from the first row only.
                            JSONObject jsonObject1 = reslut.optJSONObject(0);
                            // The start text gets the "起：" prefix that getValues strips again.
                            insurance_start.setText("起：" + DateUtils.getInstance().getTimeDetailFromTime(jsonObject1.optLong("releaseCarTime")));
                            insurance_end.setText("止：当次任务配送完成");
                            insurance_price.setText(jsonObject1.optString("insurancePrice"));
                        }


                    } else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<Object> response) {
                // Unlike the earlier lookups, a failure here clears nothing, so the fields keep
                // their previous contents.
                super.onError(response);
                Prompt.show("网络错误");
            }
        });
    }

}
