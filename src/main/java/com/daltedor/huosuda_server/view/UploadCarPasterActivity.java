/*
 * Lets a driver photograph the left, right and rear of a vehicle, stamps each picked photo with a
 * centred logo watermark and a date caption, and uploads the photos as a multipart form together
 * with the stored token. When the views are set up, it asks the server for the current upload's
 * audit status. If a status comes back, it shows the server's images: accepted or approving locks
 * the submit button, while rejected shows the reviewer's opinion in a dialog. Each side's photo
 * list is filled from the picker result matched by request code 101, 102 or 103, is kept across
 * recreation through the saved instance state, and is read by post(). statusString, set by the
 * status query, decides whether post() requires all three photos.
 */
package com.daltedor.huosuda_server.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.GlideImageLoader;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.ImageUtil;
import com.daltedor.huosuda_server.utils.Permissionsutils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadCarPasterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preview views for the left, right and rear photos; each one is also the tap target that
     * opens the picker for its side.
     */
    private ImageView img_left, img_right,img_end;
    /**
     * After a pick, each list holds the single watermarked photo for its side; post() and the
     * list-based setImageView() read only index 0, and an empty list means no photo has been
     * chosen yet.
     */
    private ArrayList<ImageItem> img_left_imags = new ArrayList<>(), img_right_imags = new ArrayList<>() ,img_end_imags=new ArrayList<>();
    private TextView title_btn,label_text_down2;
    private ImagePicker imagePicker;
    /**
     * Audit status from the last status query; it stays empty until a reply with a known status
     * arrives, and "rejected" lets post() skip the three-photo check.
     */
    private String statusString = "";
    /**
     * Progress dialog shown while the upload request is in flight; both upload callbacks dismiss
     * it.
     */
    private CustomProgressDialog dialog;

    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("车贴奖励");
        // The picker is a shared singleton, so takePhoto() reconfigures it before every launch.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);


        checkPermission();
        // After recreation, the lists come back from onSaveInstanceState() and the first photo of
        // each side is redrawn.
        if (savedInstanceState != null) {
            img_left_imags = savedInstanceState.getParcelableArrayList("img_left_imags");
            img_right_imags = savedInstanceState.getParcelableArrayList("img_right_imags");
            img_end_imags=savedInstanceState.getParcelableArrayList("img_end_imags");
            setImageView(img_left_imags, img_left);
            setImageView(img_right_imags, img_right);
            setImageView(img_end_imags, img_end);
        }
        long sysTime = System.currentTimeMillis();//获取系统时间
       Log.i("sysTime",sysTime+"，1564588799000");
        //在固定截止时间之前弹出提示框
        if (sysTime<1567267200000L){
            DialogUtils.getInstance().showDialogView(this);
        }
    }

    /**
     * Draws the first photo of a side from its local file, scaled to fit 800x800 with Picasso's
     * memory cache bypassed, so a file rewritten at the same path is read again; nothing is drawn
     * for an empty list.
     */
    private void setImageView(ArrayList<ImageItem> images, ImageView imgs) {
        if (images.size() != 0)
            Picasso.get().load(new File(images.get(0).path)).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_car_paster;
    }

    @Override
    protected void initView() {
        title_btn = findViewById(R.id.title_btn);
        label_text_down2=findViewById(R.id.label_text_down2);

        title_btn.setText("上传记录");
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        img_end=findViewById(R.id.img_end);
        submit = findViewById(R.id.submit);

        title_btn.setOnClickListener(this);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        img_end.setOnClickListener(this);
        submit.setOnClickListener(this);
        label_text_down2.setOnClickListener(this);

        // The status query starts as soon as the views are bound; its reply may later overwrite
        // the previews and lock the submit button.
        getMonthHistory();
    }

    /**
     * Posts the token as JSON. When errcode is 0 and the result carries one of the three known
     * audit statuses, it hands the result to setView(). Any other status leaves the screen
     * editable, a non-zero errcode shows the server message, and parse errors are only printed.
     */
    private void getMonthHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        OkGo.<Object>post("https://www.backend-host.example/driverv1/driverManage/vehicle_tags/query_upload_status")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> objectResponse) {
                        try {

                            Gson gson = new Gson();
                            // The body arrives as a generic object, so it is re-serialised with
                            // Gson and read through org.json's opt methods, which return defaults
                            // instead of throwing on missing keys.
                            JSONObject object = new JSONObject(gson.toJson(objectResponse.body()));
                            if (object.optInt("errcode", -1) == 0) {
                                JSONObject result = object.optJSONObject("result");
                                if (result != null) {
                                    String status = result.optString("auditStatus", "");
                                    if (status.equals("accepted") || status.equals("approving") || status.equals("rejected")) {
                                        setView(result);
                                    }
                                }
                            } else {
                                Prompt.show(object.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        Prompt.show("网络错误");
                    }
                });
    }


    /**
     * Shows the server-side photo for each side and records the status. Accepted and approving
     * turn the submit button into a disabled label. Rejected leaves the button active and pops up
     * the reviewer's opinion so the driver can submit again.
     */
    private void setView(JSONObject json) {
        setImageView(img_left, json.optString("leftTags"));
        setImageView(img_right, json.optString("rightTags"));
        setImageView(img_end,json.optString("behindTags"));
        statusString = json.optString("auditStatus");
        if (statusString.equals("accepted")) {
            submit.setText("通过");
            submit.setEnabled(false);
            submit.setFocusable(false);
            submit.setBackgroundResource(R.drawable.button_active_2dp);
        } else if (statusString.equals("rejected")) {
            getDialog(json.optString("opinion"));
        } else if (statusString.equals("approving")) {
            submit.setText("审批中");
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.button_active_2dp);
            submit.setFocusable(false);
        }
    }

    /**
     * Inflates the custom alert layout, puts the given reason into its text and shows it over a
     * transparent window background. Either the close icon or a touch outside dismisses it.
     */
    private void getDialog(String resone) {
        getLayoutInflater();
        View textview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
        TextView dialog_tv = textview.findViewById(R.id.dialog_tv);
        ImageView close = textview.findViewById(R.id.close);
        dialog_tv.setText(resone);
        final AlertDialog dia = new AlertDialog.Builder(this).setView(textview).create();
        dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dia.setCanceledOnTouchOutside(true);
        dia.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dia != null) {
                    dia.dismiss();
                }

            }
        });
    }

    /**
     * Any path containing "http" (which also covers "https") is fetched as a URL with both memory
     * and network caching off; anything else is loaded as a local file. A missing key gives ""
     * from optString, which is replaced by "noData", so it goes down the file branch rather than
     * reaching Picasso empty.
     */
    private void setImageView(final ImageView img, String path) {
        Log.i("path", path);
        if (path.equals("")) {
            path = "noData";
        }
        if (path.indexOf("https") == -1 && path.indexOf("http") == -1) {
            Picasso.get().load(new File(path)).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(img);

        } else {
            Picasso.get().load(path).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).into(img);
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes 101, 102 and 103 tie each picker launch to its side; onActivityResult()
        // matches on the same numbers.
        switch (v.getId()) {
            case R.id.img_left:
                takePhoto(101, img_left_imags);
                break;
            case R.id.img_right:
                takePhoto(102, img_right_imags);
                break;
            case R.id.img_end:
                takePhoto(103,img_end_imags);
                break;
            case R.id.title_btn:
                Intent intent = new Intent(UploadCarPasterActivity.this, CarPasterHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.label_text_down2:
                Intent intent2 = new Intent(UploadCarPasterActivity.this, WebViewActivity.class);
                // As written, the base string contains the host name, so the ":450" form of the
                // rules page address is the one built.
                String url= "https://www.backend-host.example";
                if (url.indexOf("backend-host.example")==-1){
                    url=url+"/protocol/#/adhesiveVinylExplain";
                }else {
                    url=url+":450"+"/protocol/#/adhesiveVinylExplain";
                }
                intent2.putExtra("url",url);
                intent2.putExtra("title","车贴规则");
                startActivity(intent2);
                break;
            case R.id.submit:
                post();
                break;
        }

    }

    /**
     * Unless the last status was "rejected", all three sides need a photo, and the first missing
     * one is reported in the order left, right, rear; after a rejection any subset may be sent.
     * Each photo present is compressed to a new file and added as a form file. The token goes in
     * as a JSON string under "str", and a zero errcode closes the screen.
     */
    private void post() {
        Map<String, Object> paramsMap = new HashMap<>();
        HttpParams params = new HttpParams();
        if (!statusString.equals("rejected")) {
            if (img_left_imags.size() == 0) {
                Prompt.show("请上传车辆左侧照片");
                return;
            }
            if (img_right_imags.size() == 0) {
                Prompt.show("请上传车辆右侧照片");
                return;
            }

            if (img_end_imags.size()==0){
                Prompt.show("请上传车辆后面照片");
                return;
            }
        }
        try {
            // Each photo is compressed before upload. If one compression throws, the user is told
            // and nothing is sent.
            if (img_end_imags.size()>0){
                params.put("behindTags", new Compressor(this).compressToFile(new File(img_end_imags.get(0).path)));
            }
            if (img_left_imags.size()>0){
                params.put("leftTags", new Compressor(this).compressToFile(new File(img_left_imags.get(0).path)));
            }
            if (img_right_imags.size()>0){
                params.put("rightTags", new Compressor(this).compressToFile(new File(img_right_imags.get(0).path)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Prompt.show("图片处理失败，请重试");
            return;
        }
        paramsMap.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("str", new JSONObject(paramsMap).toString());
        // The dialog is shown only after the checks and compression have passed, so the early
        // returns above never leave it open.
        dialog.show();
        // The request is forced to multipart so the File values go out as file parts alongside the
        // "str" text field.
        OkGo.<Object>post("https://www.backend-host.example/driverv1/driverManage/vehicle_tags/upload_vehicle_tags")
                .params(params)
                .isMultipart(true)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> objectResponse) {
                        // Dismissed before parsing, so it closes even when the reply cannot be
                        // read.
                        dialog.dismiss();

                        try {
                            Gson gson = new Gson();
                            JSONObject object = new JSONObject(gson.toJson(objectResponse.body()));
                            if (object.optInt("errcode", -1) == 0) {
                                Prompt.show("提交成功");
                                finish();
                            } else {
                                Prompt.show(object.optString("message"));
                            }

                        } catch (Exception e) {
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

    //选择图片
    private void takePhoto(int i, ArrayList<ImageItem> images) {
        // Picking needs camera and storage access. If any of them is missing, the request is
        // raised and this tap does nothing more, so the user must tap the image again after
        // granting.
        String[] permissionsREAD = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //看你要什么权限 往里面添加
        if (Permissionsutils.getInstance().lacksPermissions(UploadCarPasterActivity.this, permissionsREAD)) {
            ActivityCompat.requestPermissions(this, permissionsREAD, 300);//300请求码随便写
            Prompt.show("您没有开启权限");
        } else {
            imagePicker.setMultiMode(false);
            imagePicker.setShowCamera(true);
            imagePicker.setCrop(false);
            imagePicker.setSaveRectangle(false);
            imagePicker.setStyle(CropImageView.Style.CIRCLE);
            // The focus box is 140dp converted to pixels, then doubled; at a density of 3.0, 140dp
            // becomes 420px, giving an 840x840 box.
            Integer Width = 140;
            Width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Width, getResources().getDisplayMetrics());
            imagePicker.setFocusWidth(Width * 2);
            imagePicker.setFocusHeight(Width * 2);
            imagePicker.setOutPutX(800);
            imagePicker.setOutPutY(800);

            Intent intent = new Intent(this, ImageGridActivity.class);
            // The side's current list is handed to the picker along with the take-picture flag;
            // the request code comes back to onActivityResult().
            intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, images);
            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
            startActivityForResult(intent, i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry picked items are handled; any other result code keeps the side's
        // previous list and preview.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 101) {
                img_left_imags = setPhotoView(img_left_imags, data, img_left);
            } else if (data != null && requestCode == 102) {
                img_right_imags = setPhotoView(img_right_imags, data, img_right);
            }else if (data != null&&requestCode==103){
                img_end_imags=setPhotoView(img_end_imags,data,img_end);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("img_left_imags", img_left_imags);
        outState.putParcelableArrayList("img_right_imags", img_right_imags);
        outState.putParcelableArrayList("img_end_imags",img_end_imags);
    }

    /**
     * Decodes the picked photo, centres the resized logo over it, draws the current date at the
     * top centre, and saves the result under the original file name. It then replaces the picker's
     * list with a single item that points at the saved copy, and previews that copy. The returned
     * list replaces the side's list, so post() uploads the stamped file, not the original; only
     * index 0 of the picker result is used.
     */
    private ArrayList<ImageItem> setPhotoView(ArrayList<ImageItem> images, Intent data, ImageView imgView) {
        ArrayList<ImageItem> images_ = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        // Copied into a mutable RGB_565 bitmap so the watermark and text can be drawn onto it;
        // RGB_565 uses two bytes per pixel, half the size of ARGB_8888.
        Bitmap sourBitmap = BitmapFactory.decodeFile(images_.get(0).path).copy(Bitmap.Config.RGB_565, true);
        Bitmap waterBitmap = ImageUtil.changeBitmapSize(getResources(), R.drawable.logo_watermark, 460, 220).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap watermarkBitmap = ImageUtil.createWaterMaskCenter(sourBitmap, waterBitmap);

        Bitmap textBitmap = ImageUtil.drawTextToCenterTopDip(this, watermarkBitmap, DateUtils.getInstance().getDate(), 60, 0xFFFFFFFF, 270);
        File file1 = new File(images_.get(0).path);
        String name = file1.getName();
        String candid_path = ImageUtil.saveBitmap(UploadCarPasterActivity.this, textBitmap, name);
        File file = new File(candid_path);
        if (file.exists()) {
            Log.i("path0", "文件存在");
        } else {
            Log.i("path1", "文件不存在");
        }
        images_.clear();
        ImageItem image = new ImageItem();
        image.path = candid_path;
        image.name = name;
        images_.add(image);
        Picasso.get().load(new File(images_.get(0).path)).centerInside().resize(800, 800).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgView);
        return images_;
    }

    /**
     * Asks for storage access as soon as the screen is created, using the same request code 300 as
     * takePhoto(), so both requests report back through onRequestPermissionsResult().
     */
    private void checkPermission() {
        String[] permissionsREAD = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //看你要什么权限 往里面添加
        if (Permissionsutils.getInstance().lacksPermissions(UploadCarPasterActivity.this, permissionsREAD)) {
            ActivityCompat.requestPermissions(this, permissionsREAD, 300);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 300) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Prompt.show("禁止权限系统可能无法使用");
                    return;
                }
                Prompt.show("权限设置成功");


            }
        }
    }
}
