/*
 * Records one delivery checkpoint of a road trace. The launching intent supplies track and
 * transport ids and a JSON array of candidate stops. The driver picks a stop and first posts an
 * arrival, then posts a result: delivered with up to three photos, or not delivered with a reason.
 * On start, a server query decides whether the arrival step or the result step is shown. A
 * successful result stores a serialized RoadTraceMessage in shared preferences under a per-pair
 * sequence number, raises a pending-report counter and closes the screen. The shared processing
 * flag keeps a second submission from starting while one request is in flight.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.ImagerGridAdapter;
import com.daltedor.huosuda_server.adapter.SpinnerAdapter;
import com.daltedor.huosuda_server.bean.RoadTraceMessage;
import com.daltedor.huosuda_server.bean.TransportProperDelivery;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.GlideImageLoader;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.KeyBoardUtil;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every button click itself and serves as the photo grid's delete callback, so all user
 * actions flow through onClick, delete and the picker listeners.
 */
public class DeliveredActivity extends BaseActivity implements View
        .OnClickListener, ImagerGridAdapter.DeleteCallback {

    private TextView arrive;
    private LinearLayout view; // 外部layout
    private LinearLayout phone_contact_layout, address_arrive, deliver_layout; // 到达地址
    private TextView address_view, phone_contact, time, selete_address; // 到达地址
    private RelativeLayout address_arrive_layout; // 到达地址
    private LinearLayout image_layout, resone_layout;
    private EditText resone_edittext;
    private Spinner address_spinner; // 打点地址
    private Button delivered, no_delivered, submit; // 打点
    /**
     * Both ids come from intent extras, defaulting to 0. They are sent with every post and form
     * the preference keys for the sequence and the stored records.
     */
    private Long track_id, transport_id;
    private GridView noScrollgridview;
    private ImagerGridAdapter adapter;
    private ImagePicker imagePicker;
    /**
     * deliverType is either "properDelivery" or "notDeliveredProperly", switched by the two toggle
     * buttons. For a result post it is sent as the status and decides whether photos or a reason
     * are required. The address, contact and coordinate fields hold the stop being reported; they
     * come from the server's arrival record or from location[spinnerIndex].
     */
    private String deliverType = "properDelivery", address, people, phone, resone_text;
    private double latitude, longitude;
    private CustomProgressDialog dialog;
    /**
     * Photos currently selected; the picker result replaces the whole list, and delete removes
     * single entries.
     */
    private ArrayList<ImageItem> imageArray = new ArrayList<ImageItem>();
    /**
     * Index into location for the chosen stop. Both the spinner and the options picker write it,
     * and getValues(0) reads it.
     */
    private int spinnerIndex = 0;
    /**
     * Photo cap, passed to both the grid adapter and the image picker's select limit.
     */
    private int MaxPic = 3;
    private JSONArray addressResult = new JSONArray();
    private OptionsPickerView pvCustomOptions;
    private List<String> cardItem = new ArrayList<>();
    /**
     * Parsed stops from the intent; cardItem holds their shortened display addresses at matching
     * indices.
     */
    private JsonArray location;
    private SharedPreferences spInstance = SharedPreferences.getInstance();
    /**
     * Last stored delivery sequence for this transport/track pair; each successful delivery post
     * increments it before saving.
     */
    private Long sequence;
    /**
     * Set at the start of post and cleared on validation failure, image failure, or any server
     * response, so taps during a request are ignored.
     */
    boolean processing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("打点");
        // getLongExtra returns a primitive long, which is boxed into the Long field; a missing
        // extra yields 0.
        track_id = getIntent().getLongExtra("track_id", 0);
        transport_id = getIntent().getLongExtra("transport_id", 0);

        initCustomOptionPicker();

        // Key format "proper_collect_sequence_<transport>_<track>": transport 12 and track 7 give
        // "proper_collect_sequence_12_7", the same key post writes back after a delivery.
        sequence = spInstance.getLong("proper_collect_sequence_" + transport_id + "_" + track_id);

    }

    @Override
    protected void initView() {
        view = (LinearLayout) findViewById(R.id.view);
        phone_contact_layout = (LinearLayout) findViewById(R.id.phone_contact_layout);
        address_arrive = (LinearLayout) findViewById(R.id.address_arrive);
        deliver_layout = (LinearLayout) findViewById(R.id.deliver_layout);
        arrive = (TextView) findViewById(R.id.arrive);
        address_arrive_layout = (RelativeLayout) findViewById(R.id.address_arrive_layout);
        selete_address = findViewById(R.id.selete_address);
        address_view = (TextView) findViewById(R.id.address);
        phone_contact = (TextView) findViewById(R.id.phone_contact);
        time = (TextView) findViewById(R.id.time);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        address_spinner = (Spinner) findViewById(R.id.address_spinner); // 打点地址
        resone_edittext = (EditText) findViewById(R.id.resone_edittext);
        resone_layout = (LinearLayout) findViewById(R.id.resone_layout);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        submit = (Button) findViewById(R.id.submit);
        delivered = (Button) findViewById(R.id.delivered);
        no_delivered = (Button) findViewById(R.id.no_delivered);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        submit.setOnClickListener(this);
        delivered.setOnClickListener(this);
        no_delivered.setOnClickListener(this);
        arrive.setOnClickListener(this);
        selete_address.setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        Log.i("location", getIntent().getStringExtra("location"));
        // The "location" extra must be a JSON array string; every stop-related lookup in this
        // class indexes into it.
        location = new JsonParser().parse(getIntent().getStringExtra("location")).getAsJsonArray();
        String[] mStringArray = new String[location.size()];
        for (int i = 0; i < location.size(); i++) {
            try {
                // Each element is re-parsed with org.json so optString can read the address with
                // an empty default.
                JSONObject jsonObject = new JSONObject(location.get(i).toString());
                String address = jsonObject.optString("address");
                // Keeps only the text after the first "市". If the character is absent, indexOf
                // gives -1, so the start is 0 and the full address stays. For "A省B市C路1号" the label
                // becomes "C路1号".
                address = address.substring(address.indexOf("市") + 1, address.length());
                cardItem.add(address);
                mStringArray[i] = address;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Shows the first stop by default; this needs at least one element in location, or get(0)
        // throws.
        selete_address.setText(cardItem.get(0));
        try {
            // Fills the contact line for that same first stop, which matches spinnerIndex's
            // initial value of 0.
            JSONObject jsonObject = new JSONObject(location.get(0).toString());
            String people = jsonObject.optString("consignee");
            String phone = jsonObject.optString("phone");
            phone_contact.setText(people + "\t" + phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("mStringArray", mStringArray.toString());
        SpinnerAdapter mAdapter = new SpinnerAdapter(DeliveredActivity.this, mStringArray);
        address_spinner.setAdapter(mAdapter);
        // Spinner selection only records the index; unlike the options picker, it does not refresh
        // the label or contact line.
        address_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 添加图片相关
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapter = new ImagerGridAdapter(DeliveredActivity.this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        // The adapter reports deletions through this field, so it must be set again every time a
        // new adapter is created.
        adapter.call = this; // 注册删除图片回调
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 隐藏软键盘
                KeyBoardUtil.getInstance().closeKeyBoard(DeliveredActivity.this,
                        address_spinner);
                // Only a tap on the cell just past the last photo opens the picker; taps on
                // existing photos do nothing here.
                if (arg2 == imageArray.size()) {
                    // Passes the current list so the picker can start from it; request code 0 is
                    // not checked in onActivityResult.
                    selectPhoto(false, 0,
                            imageArray);
                }
            }
        });

        // Runs last because its callback changes the visibility of views bound above.
        getHasAddress();
    }

    /**
     * VISIBLE shows the arrival step (contact, stop choice, arrive button) and hides the result
     * section. Any other value shows the result section and applies that value to the arrival
     * widgets; the callers pass GONE.
     */
    private void viewVisiable(int visiable) {
        if (visiable == View.VISIBLE) {
            phone_contact_layout.setVisibility(visiable);
            phone_contact.setVisibility(visiable);
            address_arrive.setVisibility(visiable);
            arrive.setVisibility(visiable);
            address_arrive_layout.setVisibility(View.GONE);
            deliver_layout.setVisibility(View.GONE);
            image_layout.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        } else {
            address_arrive_layout.setVisibility(View.VISIBLE);
            deliver_layout.setVisibility(View.VISIBLE);
            image_layout.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            phone_contact_layout.setVisibility(visiable);
            phone_contact.setVisibility(visiable);
            address_arrive.setVisibility(visiable);
            arrive.setVisibility(visiable);
        }
    }

    /**
     * Shows the result section and the stop row without changing any other view.
     */
    private void viewVisiable() {
        address_arrive.setVisibility(View.VISIBLE);
        deliver_layout.setVisibility(View.VISIBLE);
        image_layout.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server whether this track already has an arrival, and so which step the screen
     * should start in.
     */
    private void getHasAddress() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        // Reads the extra again instead of track_id; the value and default match what onCreate
        // stored.
        params.put("trackId", getIntent().getLongExtra("track_id", 0L));
        OkGo.<Object>post("https://app-server.example/driverv1/roadTrace/state/arrive")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            Gson gson = new Gson();
                            // The Gson-deserialized body is re-serialized to JSON so org.json can
                            // read it with defaults; a missing errcode becomes -1 and is treated
                            // as failure.
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            int errcode = jsonObject.optInt("errcode", -1);
                            if (errcode == 0) {
                                // A null result means no arrival has been recorded yet, so the
                                // arrival step is shown.
                                if (jsonObject.optJSONObject("result") == null) {
                                    viewVisiable(View.VISIBLE);
                                } else {
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                                    address_view.setText(jsonObject1.optString("address"));
                                    // createTime is passed to DateUtils as a long timestamp and
                                    // shown after the "到达时间" label.
                                    time.setText("到达时间" + DateUtils.getInstance()
                                            .getDateToStringsMmSs(jsonObject1.optLong("createTime")));
                                    // Copying the server's record into the fields means a later
                                    // post(1) reports the stop the driver actually arrived at,
                                    // since getValues(1) does not overwrite them.
                                    address = jsonObject1.optString("address");
                                    longitude = jsonObject1.optDouble("longitude");
                                    latitude = jsonObject1.optDouble("latitude");
                                    people = jsonObject1.optString("consignee");
                                    phone = jsonObject1.optString("phone");
                                    viewVisiable(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误！");
                        // A network failure hides the entire outer layout, leaving no controls to
                        // submit with.
                        view.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void delete(int i) {
        imageArray.remove(i);
        adapter = new ImagerGridAdapter(DeliveredActivity.this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        adapter.call = this; // 注册删除图片回调
        adapter.notifyDataSetChanged();
    }

    /**
     * name : 获取布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivered;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two toggles only change deliverType and which input (photos or reason) is
            // visible; nothing is sent until submit.
            case R.id.delivered:
                deliverType = "properDelivery"; //已打点
                setView(0);
                break;
            case R.id.no_delivered:
                deliverType = "notDeliveredProperly"; // 未打点
                setView(1);
                break;
            case R.id.arrive:
                // Arrival post, status 0.
                post(0); // 到达打点地
                break;
            case R.id.more:
                Intent intent = new Intent(this, HitDotHistoryActivity.class);
                // The history screen receives the track id under the key "trackId".
                intent.putExtra("trackId", track_id);
                startActivity(intent);
                break;
            case R.id.selete_address:
                pvCustomOptions.show();
                break;
            case R.id.submit:
                // Result post, status 1, using the current deliverType.
                post(1);
                break;
        }

    }

    /**
     * Index 0 highlights "delivered" and shows the photo grid. Any other index highlights "not
     * delivered" and shows the reason box instead.
     */
    private void setView(int index) {
        // 此时index为1，表示为未打点，需要填写信息
        if (index == 0) {
            delivered.setBackgroundResource(R.drawable.check_light);
            no_delivered.setBackgroundResource(R.drawable.check_normal);
            image_layout.setVisibility(View.VISIBLE);
            resone_layout.setVisibility(View.GONE);
        } else {
            delivered.setBackgroundResource(R.drawable.check_normal);
            no_delivered.setBackgroundResource(R.drawable.check_light);
            image_layout.setVisibility(View.GONE);
            resone_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * getValues runs first so the checks see the current data. Both steps need a non-empty
     * address. Only the result step (way 1) adds a rule: at least one photo when delivered,
     * otherwise a non-empty reason.
     */
    private boolean verification(int way) {
        getValues(way);
        if (TextUtils.isEmpty(address)) {
            Prompt.show("请选择妥投地址");
            return false;
        }
        if (way == 1) {
            if (deliverType.equals("properDelivery")) {
                if (imageArray.size() == 0) {
                    Prompt.show("请添加妥投照片");
                    return false;
                }
            } else if (TextUtils.isEmpty(resone_text)) {
                Prompt.show("请填写未妥投原因");
                return false;
            }
        }

        return true;
    }

    /**
     * name : 获取用户输入数据
     */
    private void getValues(int way) {
        // Only the arrival step copies the chosen stop from location[spinnerIndex]. For way 1, the
        // address and contact stay as set by getHasAddress or the last successful arrival.
        if (way == 0) { // 到达打点地
            try {
                JSONObject jsonObject = new JSONObject(location.get(spinnerIndex).toString());
                address = jsonObject.optString("address");
                longitude = jsonObject.optDouble("longitude");
                latitude = jsonObject.optDouble("latitude");
                people = jsonObject.optString("consignee");
                phone = jsonObject.optString("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The reason text is read on every call but is only checked and sent for
        // "notDeliveredProperly".
        resone_text = resone_edittext.getText().toString();
    }

    /**
     * name : 提交
     */
    private void post(final int status) {
        Log.i("", "post: processing..." + processing);
        // Check-then-set guard: a second call while a request is pending returns immediately
        // without validating.
        if (!processing) {
            processing = true;
        } else {
            return;
        }
        if (!verification(status)) {
            // Validation failure must clear the flag, or every later tap would be ignored.
            processing = false;
            return;
        }
        HttpParams params = new HttpParams();
        // Photos are attached only for a "delivered" result. Each one is compressed and sent as
        // file0, file1, …, up to MaxPic entries.
        if (status == 1 && deliverType.equals("properDelivery")) {
            try {
                for (int i = 0; i < imageArray.size(); i++) {
                    params.put("file" + i, new Compressor(this).compressToFile(new File(imageArray.get(i).path)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Prompt.show("上传图片格式有误");
                processing = false;
                return;
            }
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", SharedPreferences.getInstance().getString("myToken"));
        paramsMap.put("trackId", track_id);
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        paramsMap.put("address", address);
        paramsMap.put("transportId", transport_id);
        paramsMap.put("consignee", people);
        paramsMap.put("phone", phone);

        // An arrival always sends "arriveDeliveryPoint". A result sends deliverType, and the
        // reason goes under "situation" only when not delivered.
        if (status == 0) {
            paramsMap.put("status", "arriveDeliveryPoint");
        } else {
            paramsMap.put("status", deliverType);
            if (deliverType.equals("notDeliveredProperly")) {
                paramsMap.put("situation", resone_text);
            }
        }
        // All text fields travel as one JSON string in the multipart form field "str", next to the
        // file parts.
        params.put("str", new JSONObject((Map) paramsMap).toString(), new boolean[0]);
        // The progress dialog stays up until one of the callbacks dismisses it.
        dialog.show();
        Log.i("params", params.toString());
        OkGo.<Object>post("https://app-server.example/driverv1/roadTrace/state/delievered")
                .params(params)
                .isMultipart(true)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(final Response<Object> response) {
                        dialog.dismiss();
                        try {
                            // The flag is cleared for any parsed response, including errcode
                            // failures, so the driver can retry.
                            processing = false;
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                            int errcode = jsonObject.optInt("errcode", -1);
                            if (errcode == 0) {
                                Prompt.show("提交成功");

                                // After an arrival, the screen stays open: it shows the chosen
                                // address and the server-returned timestamp in result, then
                                // switches to the result step.
                                if (status == 0) {
                                    address_view.setText(address);
                                    time.setText("到达时间" + DateUtils.getInstance().
                                            getDateToStringsMmSs(jsonObject.optLong("result")));
                                    viewVisiable(View.GONE);
                                } else {
                                    // For a stored sequence of 4, the record is saved under
                                    // "proper_12_7_5" (transport 12, track 7) and the sequence key
                                    // becomes 5. Later records therefore never overwrite earlier
                                    // ones.
                                    sequence += 1;
                                    TransportProperDelivery transportProperDelivery = new TransportProperDelivery();
                                    transportProperDelivery.setTransportId(transport_id);
                                    Log.i("", "onSuccess: trackId : " + track_id);
                                    transportProperDelivery.setTrackId(track_id);
                                    // The server's result value is stored as the record's
                                    // timestamp.
                                    transportProperDelivery.setTimeStamp(jsonObject.optLong("result"));
                                    transportProperDelivery.setSequence(sequence);

                                    RoadTraceMessage<TransportProperDelivery> roadTraceMessage = new RoadTraceMessage<>(
                                            RoadTraceMessage.ROADTRACE_PROPER_DELIVERY,
                                            SharedPreferences.getInstance().getString("myToken"),
                                            transportProperDelivery
                                    );

                                    // The message is stored as Gson JSON built from the delivery
                                    // type constant, the token and the delivery record.
                                    spInstance.setString("proper_" + transport_id + "_" +
                                                    track_id + "_" + sequence,
                                            new Gson().toJson(roadTraceMessage));

                                    spInstance.setLong(
                                            "proper_collect_sequence_" + transport_id + "_" + track_id,
                                            sequence
                                    );

                                    // Single counter shared by all transports and tracks, raised
                                    // by 1 for every stored delivery record.
                                    spInstance.setLong(
                                            "leftDeliveryToReport",
                                            spInstance.getLong("leftDeliveryToReport") + 1
                                    );

                                    finish();
                                }

                            } else {
                                // A non-zero errcode leaves the screen and its inputs unchanged so
                                // the driver can submit again.
                                Prompt.show("提交失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误！");
                        dialog.dismiss();
                        // Clearing the flag after a transport error re-enables submission.
                        processing = false;
                    }
                });
    }

    /**
     * Builds the same payload as post, but as a nested map under "str". It always uses deliverType
     * as the status and puts the reason under "remark" instead of "situation".
     */
    private Map<String, Map<String, Object>> getHttpParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Map<String, Object>> paramsMap = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("trackId", track_id);
        params.put("transportId", transport_id);
        params.put("status", deliverType);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);
        params.put("consignee", people);
        params.put("phone", phone);
        if (deliverType.equals("notDeliveredProperly")) {
            params.put("remark", resone_text);
        }
        paramsMap.put("str", params);
        Log.i("str:", paramsMap + "");

        return paramsMap;
    }

    /**
     * name : 相册相关
     */
    private void selectPhoto(boolean crop, int requestCode, ArrayList<ImageItem> images) {
        // Multi-select with a camera button, capped at MaxPic. The crop settings below apply only
        // when crop is true, and the one caller passes false.
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(true); //显示拍照按钮
        imagePicker.setSelectLimit(MaxPic); //选中数量限制
        imagePicker.setCrop(crop); //是否裁剪
        imagePicker.setSaveRectangle(crop); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        // 140 dp converted to pixels for the current density: at density 3.0 the radius is 420 px,
        // so the focus box is 840 px square.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(radius * 2);  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(radius * 2); //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        // Cropped output is saved at 800×800 pixels.
        imagePicker.setOutPutX(800);  //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);  //保存文件的高度。单位像素
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("IMAGES", images);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's item result is handled, and requestCode is not checked.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            imageArray.clear();
            //添加图片展示对象
            imageArray = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            adapter = new ImagerGridAdapter(DeliveredActivity.this, imageArray, MaxPic);
            noScrollgridview.setAdapter(adapter);
            adapter.call = this;
            adapter.notifyDataSetChanged();
        }
    }

    // 自定义布局的选项选择器
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // options1 indexes cardItem and location. Saving it in spinnerIndex makes the next arrival
        // post use this stop, and the label and contact line update to match.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                spinnerIndex = options1;
                String tx = cardItem.get(options1);
                selete_address.setText(tx);
                try {
                    JSONObject jsonObject = new JSONObject(location.get(options1).toString());
                    String people = jsonObject.optString("consignee");
                    String phone = jsonObject.optString("phone");
                    phone_contact.setText(people + "\t" + phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel position to
                                // onOptionsSelect before the panel closes; cancel closes without
                                // changing the selection.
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
        // Single-level options drawn from the shortened addresses that initView put into cardItem.
        pvCustomOptions.setPicker(cardItem);
    }

}
