/*
 * Collects a feedback form and posts it as one multipart request: a category chosen from five
 * labels, a suggestion of 5–200 characters and up to three pictures. Tapping a label calls
 * setView, which highlights it and stores its text in type. The grid's trailing cell opens the
 * image picker, whose result replaces imageArray in onActivityResult, and the adapter's delete
 * callback removes single pictures. On submit, vailte checks the text and category. feedback then
 * compresses each picture into file0, file1, … beside a JSON "str" part, and the screen closes
 * once the server answers errcode 0. The title button opens MyFeedBackActivity.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.ImagerGridAdapter;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.GlideImageLoader;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ImagerGridAdapter.DeleteCallback {

    private Button submit;
    private TextView type1;
    private TextView type2;
    private TextView type3;
    private TextView type4;
    private TextView type5;
    /**
     * Text of the selected category label. It stays null until setView runs, which vailte reports
     * as a missing category.
     */
    private String type;
    private EditText idea;
    private TextView title_btn;
    private EditText people;
    private EditText phone;
    private EditText email;
    private Spinner address_spinner;


    private ImagerGridAdapter adapter;
    private ImagePicker imagePicker;
    /**
     * Shown just before the upload starts and dismissed in both the success and the error
     * callback.
     */
    private CustomProgressDialog dialog;
    private GridView noScrollgridview;
    /**
     * The adapter is built around this list object. onActivityResult replaces the reference, so
     * the adapter there is rebuilt rather than only notified.
     */
    private ArrayList<ImageItem> imageArray = new ArrayList<>();
    /**
     * Caps both the picker's selection limit and the adapter's grid.
     */
    private int MaxPic = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("意见反馈");
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        type1 = (TextView) findViewById(R.id.type1);
        type2 = (TextView) findViewById(R.id.type2);
        type3 = (TextView) findViewById(R.id.type3);
        type4 = (TextView) findViewById(R.id.type4);
        type5 = (TextView) findViewById(R.id.type5);
        title_btn = (TextView) findViewById(R.id.title_btn);
        title_btn.setText("我的反馈");
        idea = (EditText) findViewById(R.id.idea);
        people = (EditText) findViewById(R.id.people);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        submit = (Button) findViewById(R.id.submit);
        address_spinner = (Spinner) findViewById(R.id.address_spinner);

        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);
        type5.setOnClickListener(this);

        submit.setOnClickListener(this);
        title_btn.setOnClickListener(this);

        // Only the suggestion field is watched. Typing in people, phone or email does not call
        // afterTextChanged, although its condition reads them.
        idea.addTextChangedListener(this);

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImagerGridAdapter(this, imageArray, MaxPic);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        noScrollgridview.setAdapter(adapter);
        // The adapter reports picture removals back through this field to delete. It must be set
        // again on every new adapter, as onActivityResult and delete do.
        adapter.call = this;
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyBoardUtil.getInstance().closeKeyBoard(FeedBackActivity.this, address_spinner);
                // the cell after the last image is the "add" button
                if (position == imageArray.size()) {
                    // Request code 0 and no cropping; the current list is handed to the picker
                    // through EXTRAS_IMAGES.
                    selectPhoto(false, 0, imageArray);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode. The returned list replaces imageArray
        // as a whole, so it alone decides which pictures remain.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            imageArray.clear();
            imageArray = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // A new adapter is needed because the old one still refers to the previous list
            // object.
            adapter = new ImagerGridAdapter(FeedBackActivity.this, imageArray, MaxPic);
            noScrollgridview.setAdapter(adapter);
            adapter.call = this;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开图片选择器
     */
    private void selectPhoto(boolean isCrop, int requestcode, ArrayList<ImageItem> imageArray) {
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setSelectLimit(MaxPic);    //选中数量限制
        imagePicker.setCrop(isCrop);        //是否裁剪
        //不进行裁剪 图片显示完整
        imagePicker.setSaveRectangle(isCrop);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        Integer width = 140;
        // 140 dp is converted to pixels for this screen's density, for example 420 px at density
        // 3.0. It is then doubled for the crop box, giving 840 px.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(width * 2);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(width * 2);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(800);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);//保存文件的高度。单位像素
        Intent intent = new Intent(FeedBackActivity.this, ImageGridActivity.class);
        intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, imageArray);
        // The chosen images come back through onActivityResult.
        startActivityForResult(intent, requestcode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type1:
                // The five labels map to indexes 0–4 in setView, in order.
                setView(0);
                break;
            case R.id.type2:
                setView(1);
                break;
            case R.id.type3:
                setView(2);
                break;
            case R.id.type4:
                setView(3);
                break;
            case R.id.type5:
                setView(4);
                break;
            case R.id.submit:
                feedback();

                break;
            case R.id.title_btn:
                Intent intent = new Intent(FeedBackActivity.this, MyFeedBackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cast requires submit's background to be a ColorDrawable. setView and this method
        // both set it with setBackgroundColor.
        Drawable drawable = submit.getBackground();
        ColorDrawable colorDrawable = (ColorDrawable) drawable;
        int stateColor = colorDrawable.getColor();
        // Once any of the four fields holds text, the submit button takes the active colors.
        // Nothing here restores the inactive look when the fields are emptied again.
        if (stateColor != R.color.btn_click &&
                (!TextUtils.isEmpty(idea.getText().toString()) ||
                        !TextUtils.isEmpty(people.getText().toString()) ||
                        !TextUtils.isEmpty(phone.getText().toString()) ||
                        !TextUtils.isEmpty(email.getText().toString()))) {
            submit.setBackgroundColor(getResources().getColor(R.color.btn_click));
            submit.setTextColor(getResources().getColor(R.color.pro_btn));
        }
    }

    /**
     * Gives the chosen label the yellow outline and every other label the plain outline. It then
     * records that label's text as type and switches the submit button to the active colors. An
     * index outside 0–4 changes nothing.
     */
    private void setView(int i) {
        if (i == 0) {
            type1.setBackground(getResources().getDrawable(R.drawable.round_line_yellow));
            type2.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type3.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type4.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type5.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type = type1.getText().toString();
            submit.setBackgroundColor(getResources().getColor(R.color.btn_click));
            submit.setTextColor(getResources().getColor(R.color.pro_btn));
        } else if (i == 1) {
            type1.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type2.setBackground(getResources().getDrawable(R.drawable.round_line_yellow));
            type3.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type4.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type5.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type = type2.getText().toString();
            submit.setBackgroundColor(getResources().getColor(R.color.btn_click));
            submit.setTextColor(getResources().getColor(R.color.pro_btn));
        } else if (i == 2) {
            type1.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type2.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type3.setBackground(getResources().getDrawable(R.drawable.round_line_yellow));
            type4.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type5.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type = type3.getText().toString();
            submit.setBackgroundColor(getResources().getColor(R.color.btn_click));
            submit.setTextColor(getResources().getColor(R.color.pro_btn));
        } else if (i == 3) {
            type1.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type2.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type3.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type4.setBackground(getResources().getDrawable(R.drawable.round_line_yellow));
            type5.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type = type4.getText().toString();
            submit.setBackgroundColor(getResources().getColor(R.color.btn_click));
            submit.setTextColor(getResources().getColor(R.color.pro_btn));
        } else if (i == 4) {
            type1.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type2.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type3.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type4.setBackground(getResources().getDrawable(R.drawable.round_line_deposit));
            type5.setBackground(getResources().getDrawable(R.drawable.round_line_yellow));
            type = type5.getText().toString();
            submit.setBackgroundColor(getResources().getColor(R.color.btn_click));
            submit.setTextColor(getResources().getColor(R.color.pro_btn));
        }
    }

    private void feedback() {
        // No files are compressed and nothing is sent unless vailte passes.
        if (vailte()) {
            HttpParams httpParams = new HttpParams();
            // Each picture is compressed into a new file sent as file0, file1, file2. The first
            // failure shows a format toast and returns before any request is made, so no picture
            // goes out partly.
            for (int i = 0; i < imageArray.size(); i++) {
                try {
                    File actualImage = new Compressor(this).compressToFile(new File(imageArray.get(i).path));
                    httpParams.put("file" + i, actualImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Prompt.show("上传图片格式有误");
                    return;
                }
            }
            // The text fields travel together as one JSON string in the "str" part, beside the
            // file parts. people, phone, email and the spinner are not included.
            Map map = new HashMap();
            map.put("token", SharedPreferences.getInstance().getString("myToken"));
            map.put("content", idea.getText().toString());
            map.put("feedbackSource", "driverApp");
            map.put("type", type);
            JSONObject jsonObject1 = new JSONObject(map);
            httpParams.put("str", jsonObject1.toString());

            // The dialog appears only after every file has been prepared.
            dialog.show();
            OkGo.<Object>post("https://www.freight-driver.example/driverv1/serviceCenter/customer_service/feedback")
                    .params(httpParams)
                    .isMultipart(true)
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(gson.toJson(response.body()));
                                int err = jsonObject.optInt("errcode", -1);
                                // Only errcode 0 closes the screen. Any other code, or a JSON
                                // parse error, leaves the form open with the dialog dismissed and
                                // no message.
                                if (err == 0) {
                                    FeedBackActivity.this.finish();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            dialog.dismiss();
                            Prompt.show("网络错误！");
                        }
                    });
        }
    }

    /**
     * Checks run in order: empty suggestion, then no category, then length outside 5..200. The
     * first failure shows its toast and returns false. For example, "abcd" with a category chosen
     * fails only the length check.
     */
    private boolean vailte() {
        boolean b = false;
        if (TextUtils.isEmpty(idea.getText().toString())) {
            Prompt.show("请填写建议");
        } else if (TextUtils.isEmpty(type)) {
            Prompt.show("请选择类型");
        } else if (!(idea.getText().length() >= 5 && idea.getText().length() <= 200)) {
            Prompt.show("建议请输入5-200个字符");
        } else {
            b = true;
        }
        return b;
    }

    @Override
    public void delete(int i) {
        // i is the grid position reported by the adapter. The adapter is then rebuilt around the
        // shortened list, as onActivityResult does.
        imageArray.remove(i);

        adapter = new ImagerGridAdapter(FeedBackActivity.this, imageArray, MaxPic);
        noScrollgridview.setAdapter(adapter);
        adapter.call = this;
        adapter.notifyDataSetChanged();
    }
}
