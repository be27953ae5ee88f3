/*
 * Collects a driver's identity, vehicle and document-photo details for certification, fills them
 * in from a cached user record, and submits them as one multipart request. On start, setView
 * decodes the cached user, fills each field and photo, and picks which controls are editable from
 * the certification status; Completion then turns the filled counts into three section
 * percentages. Tapping a photo slot opens the image picker with a request code from 101 to 109,
 * and onActivityResult replaces the matching image list and preview. A submission runs
 * getViewValues, validate and getHttpParams in that order, because the last two read the String
 * fields that the first one fills. Only values that differ from the cached user are sent, apart
 * from the token, the status and the plate number.
 */
package com.daltedor.huosuda_server.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.imageloader.GlideImageLoader;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.CheckIdCard;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.Permissionsutils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.VehicleUtils;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every section header, photo slot, picker field and button, and
 * onClick dispatches on the view id.
 */
public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout user_layout, car_layout, photo_layout;
    private LinearLayout care_type_layout;
    private TextView comlib, carcomlib, photocomlib, tip, car_type, car_data, edit;
    private EditText name, card_num, driver, car_num, care_brand, car_people;
    private View user_info_view, car_info_view, photo_info_view;
    /**
     * Each flag is true while its section body is hidden, so the next tap on the header shows the
     * body and clears the flag.
     */
    private boolean userView = true, carView = true, photoView = true;
    private Button submit;
    private ImagePicker imagePicker;
    private boolean isAudit = false;
    /**
     * Nine photo slots. Each one pairs with the ArrayList of the same name below and with one
     * request code from 101 to 109, used in onClick and onActivityResult.
     */
    private ImageView id_card_front, id_card_reverse, _card_front, car_driving, car_travel, car_operate,
            car_in, car_out,  insurance_photo;
    /**
     * Only element 0 of each list is ever read. setView fills a list with a cached remote URL,
     * onActivityResult replaces it with the picker's result, and getViewValues turns an empty list
     * into an empty path.
     */
    private ArrayList<ImageItem> id_card_front_images = new ArrayList<>(), //身份证正面
            id_card_reverse_images = new ArrayList<>(), //身份证反面
            _card_front_images = new ArrayList<>(), //手持身份证
            car_driving_images = new ArrayList<>(), //驾驶证
            car_travel_images = new ArrayList<>(), //行驶证正本
            car_operate_images = new ArrayList<>(), //行驶证附本
            car_in_images = new ArrayList<>(), //车内部照片
            car_out_images = new ArrayList<>(), //车头45度照片
            insurance_photo_images = new ArrayList<>();  //保险照片

    private Dialog bottomDialog;
    private List<VechileType> vechileTypes;
    private boolean showCarRule = false;
    /**
     * Vehicle type as JSON. setView parses it from the cached user, and getViewValues replaces it
     * with the picker's selection when isSeleteCar is set; if it is null the submitted type is
     * empty, which validate rejects.
     */
    private JSONObject jsonObject = null;
    /**
     * Set as soon as the vehicle-type picker opens. From then on getViewValues takes the type from
     * VehicleUtils instead of the cached value.
     */
    private boolean isSeleteCar = false;
    /**
     * Progress indicator shown from the start of a submission until the request ends or building
     * the parameters fails.
     */
    private CustomProgressDialog dialog;
    /**
     * Rejection-reason dialog created by getDialog. dialogMiss dismisses it and expects it to
     * exist.
     */
    private AlertDialog dia;
    /**
     * Cached user from getUser_2. getHttpParams compares each form value against it to decide what
     * to send.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("认证信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_information;
    }

    @Override
    protected void initView() {
        // setView must run only after every view here is bound, because it writes into them and
        // then calls Completion. Storage permissions are requested at the end, so the picker
        // usually finds them already granted.
        user_layout = (RelativeLayout) findViewById(R.id.user_info);
        car_layout = (RelativeLayout) findViewById(R.id.car_info);
        photo_layout = (RelativeLayout) findViewById(R.id.photo_info);
        care_type_layout = (LinearLayout) findViewById(R.id.care_type_layout);
        comlib = (TextView) findViewById(R.id.comlib);
        carcomlib = (TextView) findViewById(R.id.car_comlib);
        photocomlib = (TextView) findViewById(R.id.photo_comlib);
        tip = (TextView) findViewById(R.id.tip);
        user_info_view = findViewById(R.id.user_info_view);
        car_info_view = findViewById(R.id.car_info_view);
        photo_info_view = findViewById(R.id.photo_info_view);
        edit = (TextView) findViewById(R.id.edit);
        id_card_front = (ImageView) findViewById(R.id.id_card_front);
        id_card_reverse = (ImageView) findViewById(R.id.id_card_reverse);
        _card_front = (ImageView) findViewById(R.id._card_front);
        car_driving = (ImageView) findViewById(R.id.car_driving);
        car_travel = (ImageView) findViewById(R.id.car_travel);
        car_operate = (ImageView) findViewById(R.id.car_operate);
        car_in = (ImageView) findViewById(R.id.car_in);
        car_out = (ImageView) findViewById(R.id.car_out);
        insurance_photo = (ImageView) findViewById(R.id.insurance_photo);
        submit = (Button) findViewById(R.id.submit);
        user_layout.setOnClickListener(this);
        car_layout.setOnClickListener(this);
        photo_layout.setOnClickListener(this);
        submit.setOnClickListener(this);
        edit.setOnClickListener(this);
        id_card_front.setOnClickListener(this);
        id_card_reverse.setOnClickListener(this);
        _card_front.setOnClickListener(this);
        car_driving.setOnClickListener(this);
        car_travel.setOnClickListener(this);
        car_operate.setOnClickListener(this);
        car_in.setOnClickListener(this);
        car_out.setOnClickListener(this);
        insurance_photo.setOnClickListener(this);
        care_type_layout.setOnClickListener(this);
        driver = (EditText) findViewById(R.id.driver);

        car_type = (TextView) findViewById(R.id.car_type);
        care_brand = (EditText) findViewById(R.id.care_brand);
        car_num = (EditText) findViewById(R.id.car_num);
        car_data = (TextView) findViewById(R.id.car_data);
        car_people = (EditText) findViewById(R.id.car_people);
        name = (EditText) findViewById(R.id.name);
        card_num = (EditText) findViewById(R.id.card_num);
        car_data.setOnClickListener(this);
        // The picker is a shared instance, and selectPhoto rewrites its settings on each call.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader()); //设置图片加载器
        setView();
        // Created after setView; post is the first place that shows it.
        dialog = new CustomProgressDialog(this,
                "", R.drawable.frame);
        checkPermission();

    }

    /**
     * Maps the cached certification status onto the form. Status 2 shows the edit button, locks
     * everything and hides submit. Status 1 locks everything and disables submit with a pending
     * label. Status 3 shows the rejection reason and leaves the form editable, and any other value
     * also leaves it editable. Any exception, including a non-numeric status from parseInt, stops
     * the filling at that point, but Completion still runs, so the percentages match whatever was
     * filled.
     */
    private void setView() {
        try {
            user = getUser_2();
            if (user != null) {
                int status = Integer.parseInt(user.getCertifyStatus());
                Log.d("status", user.getCertifyStatus());
                if (status == 2) {
                    edit.setVisibility(View.VISIBLE);
                    setViewEnabled(false);
                    submit.setVisibility(View.GONE);
                    tip.setVisibility(View.GONE);
                } else if (status == 1) {
                    edit.setVisibility(View.GONE);
                    setViewEnabled(false);
                    submit.setEnabled(false);
                    submit.setBackgroundResource(R.drawable.button_active_2dp);
                    submit.setText("审核中，请等待");
                    tip.setVisibility(View.VISIBLE);
                } else if (status == 3) {
                    // getDialog reads user.getNotPassReason(), so it has to run after user is
                    // assigned above.
                    getDialog();
                    edit.setVisibility(View.GONE);
                    setViewEnabled(true);
                    submit.setEnabled(true);
                    submit.setText("审核未通过，请重新提交");
                    tip.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.GONE);
                    setViewEnabled(true);
                    tip.setVisibility(View.GONE);
                }
                // Text fields are set only when the cached value is non-null, so an absent value
                // keeps the layout's default text.
                if (user.getName() != null) {
                    name.setText(user.getName());
                }
                if (user.getIdcardNum() != null) {
                    card_num.setText(user.getIdcardNum());
                }
                // The licence field falls back to the ID number when the cached licence number is
                // null or empty.
                if (user.getLicenseNum() != null) {
                    if (TextUtils.isEmpty(user.getLicenseNum())) {
                        driver.setText(user.getIdcardNum());
                    } else {
                        driver.setText(user.getLicenseNum());
                    }
                } else {
                    driver.setText(user.getIdcardNum());
                }
                if (user.getVehicleBrand() != null) {
                    care_brand.setText(user.getVehicleBrand());
                }
                if (user.getPlateNum() != null) {
                    car_num.setText(user.getPlateNum());
                }
                // Zero means no registration date is stored. The stored value is divided by 1000
                // before DateUtils formats it.
                if (user.getRegistDate() != 0) {
                    car_data.setText(DateUtils.getInstance().getDateToStr(user.getRegistDate() / 1000));
                }
                if (user.getVehicleOwner() != null) {
                    car_people.setText(user.getVehicleOwner());
                }
                // The same JSON text is kept twice: Gson gives the typed object used for the
                // label, and jsonObject is the value getViewValues submits unless a new type is
                // picked.
                if (user.getVehicleType() != null) {
                    VechileType vechileType = new Gson().fromJson(user.getVehicleType(), VechileType.class);
                    jsonObject = new JSONObject(user.getVehicleType());
                    car_type.setText(VehicleUtils.getInstance().getVehicleType(vechileType));
                }
                isAudit = user.isAudit();
                // Each non-null picture URL is shown and also added to its image list. An
                // untouched cached photo therefore counts as filled, and later compares equal to
                // the cached value in getHttpParams, which then skips uploading it again.
                if (user.getIdcardPositivePic() != null) {
                    Log.d("id_card_front_images", user.getIdcardPositivePic());
                    setImageView(id_card_front, user.getIdcardPositivePic(), id_card_front_images);
                }
                Log.d("getIdcardReversePic", String.valueOf(user.getIdcardReversePic()));
                if (user.getIdcardReversePic() != null) {
                    setImageView(id_card_reverse, user.getIdcardReversePic(), id_card_reverse_images);
                }
                Log.d("getHandingIdcardPic", String.valueOf(user.getHandingIdcardPic()));
                if (user.getHandingIdcardPic() != null) {
                    setImageView(_card_front, user.getHandingIdcardPic(), _card_front_images);
                }
                Log.d("getLicensePic", String.valueOf(user.getLicensePic()));
                if (user.getLicensePic() != null) {
                    setImageView(car_driving, user.getLicensePic(), car_driving_images);
                }
                if (user.getPermitPositivePic() != null) {
                    setImageView(car_travel, user.getPermitPositivePic(), car_travel_images);
                }
                if (user.getPermitReversePic() != null) {
                    setImageView(car_operate, user.getPermitReversePic(), car_operate_images);
                }
                if (user.getVehicleInsidePic() != null) {
                    setImageView(car_in, user.getVehicleInsidePic(), car_in_images);
                }
                if (user.getVehicleSidePic() != null) {
                    setImageView(car_out, user.getVehicleSidePic(), car_out_images);
                }
                if (user.getVehicleInsurancePic() != null) {
                    setImageView(insurance_photo, user.getVehicleInsurancePic(), insurance_photo_images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Completion();
    }

    /**
     * Builds and shows the rejection dialog from a custom layout that holds the reason text and a
     * close icon. The dialog closes when the icon is tapped or when the user taps outside it. It
     * needs user to be set, since the reason comes from it.
     */
    private void getDialog() {
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout textview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
        TextView dialog_tv = (TextView) textview.findViewById(R.id.dialog_tv);
        ImageView close = (ImageView) textview.findViewById(R.id.close);
        dialog_tv.setText(user.getNotPassReason());

        dia = new AlertDialog.Builder(this).setView(textview).create();
        dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//使对话框的背景为透明
        dia.setCanceledOnTouchOutside(true);
        dia.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dia != null) {
                    dia.dismiss();
                }
            }
        });

    }

    /**
     * Dismisses the rejection dialog after the given delay in milliseconds. The no-argument
     * Handler binds to the calling thread's looper, so this must be called on the main thread, and
     * only after getDialog has set dia.
     */
    public void dialogMiss(long time) {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                dia.dismiss();
            }
        }, time);
    }


    /**
     * Reads the Base64 user JSON stored under cacheUser, decodes it, parses it with Gson, and
     * stores the result in the user field as well as returning it. An empty decoded string returns
     * null and leaves the field unchanged.
     */
    private User getUser_2() {
        User user = null;
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        if (!TextUtils.isEmpty(cacheUser)) {
            Log.d("cacheUser", cacheUser);
            Gson gson = new Gson();
            this.user = gson.fromJson(cacheUser, User.class);
            user = this.user;
        }
        return user;
    }

    /**
     * Shows a stored photo in a slot. An empty path leaves the list alone and sets the slot's
     * placeholder background, chosen by view id, with a generic add-photo image for any other id.
     * Otherwise the path is appended to the list and loaded to fit within 800 by 800 pixels,
     * skipping the memory cache.
     */
    private void setImageView(ImageView imageView, String path, ArrayList<ImageItem> images) {
        if (TextUtils.isEmpty(path)) {
            int id = imageView.getId();
            if (id == R.id.id_card_front) {
                imageView.setBackgroundResource(R.drawable.sfz_zm);
            } else if (id == R.id.id_card_reverse) {
                imageView.setBackgroundResource(R.drawable.sfz_fm);
            } else if (id == R.id._card_front) {
                imageView.setBackgroundResource(R.drawable.scsfz);
            } else if (id == R.id.car_driving) {
                imageView.setBackgroundResource(R.drawable.jsz);
            } else if (id == R.id.car_travel) {
                imageView.setBackgroundResource(R.drawable.xsz_zm);
            } else if (id == R.id.car_operate) {
                imageView.setBackgroundResource(R.drawable.xsz_fm);
            } else if (id == R.id.car_in) {
                imageView.setBackgroundResource(R.drawable.clsn);
            } else if (id == R.id.car_out) {
                imageView.setBackgroundResource(R.drawable.cl45);
            }else if (id == R.id.insurance_photo) {
                imageView.setBackgroundResource(R.drawable.clbx);
            } else {
                imageView.setBackgroundResource(R.drawable.addphotos);
            }
        } else {
            ImageItem imageItem = new ImageItem();
            imageItem.path = path;
            images.add(imageItem);



            if (path.equals("")) {
                path = "noData";
            }
            // A path containing http is fetched as a URL with the network cache turned off; any
            // other path is read as a local file.
            if (path.indexOf("https") != -1 || path.indexOf("http") != -1) {
                Picasso.get()
                        .load(path)
                        .centerInside()
                        .resize(800, 800)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(imageView);
            } else {
                Picasso.get()
                        .load(new File(path))
                        .centerInside()
                        .resize(800, 800)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageView);
            }

        }
    }

    /**
     * Locks or unlocks every text input, picker field and photo slot at once. setView uses it for
     * every status.
     */
    private void setViewEnabled(boolean enabled) {
        View[] view = new View[]{name, card_num, care_type_layout, driver, car_type, care_brand, car_num, car_data, car_people, id_card_front, id_card_reverse, _card_front, car_driving, car_travel, car_operate, car_in, car_out, insurance_photo};
        for (int i = 0; i < view.length; i++) {
            view[i].setEnabled(enabled);
            view[i].setFocusable(enabled);
        }
    }

    /**
     * Unlocks the vehicle fields and all photo slots after a status-2 record. Name, ID number and
     * licence number are not in this array, so they stay locked.
     */
    private void setSubViewEnabled(boolean enabled) {
        View[] view = new View[]{care_type_layout, car_type, care_brand, car_num, car_data, car_people, id_card_front, id_card_reverse, _card_front, car_driving, car_travel, car_operate, car_in, car_out,  insurance_photo};
        for (int i = 0; i < view.length; i++) {
            view[i].setEnabled(enabled);
            view[i].setFocusable(enabled);
        }
        // setFocusable(false) also cleared touch-mode focusability, and setFocusable(true) does
        // not restore it. These three text inputs need it set again so they can take focus from a
        // tap.
        care_brand.setFocusableInTouchMode(true);
        car_num.setFocusableInTouchMode(true);
        car_people.setFocusableInTouchMode(true);
    }


    /**
     * Counts filled entries per section and shows each count as a whole percentage with a colour
     * band: three identity fields, five vehicle fields and nine photos. The percentage is the
     * float's text cut at the decimal point, so it truncates rather than rounds.
     */
    private void Completion() {
        int a_ = 0, b_ = 0, c_ = 0;
        float j;
        float k;
        float m;
        if (!TextUtils.isEmpty(name.getText().toString())) {
            a_++;
        }
        if (!TextUtils.isEmpty(card_num.getText().toString())) {
            a_++;
        }

        if (!TextUtils.isEmpty(driver.getText().toString())) {
            a_++;
        }
        if (!TextUtils.isEmpty(car_type.getText().toString())) {
            b_++;
        }
        if (!TextUtils.isEmpty(care_brand.getText().toString())) {
            b_++;
        }
        if (!TextUtils.isEmpty(car_num.getText().toString())) {
            b_++;
        }
        if (!TextUtils.isEmpty(car_data.getText().toString())) {
            b_++;
        }
        if (!TextUtils.isEmpty(car_people.getText().toString())) {
            b_++;
        }

        if (id_card_front_images.size() > 0) {
            c_++;
        }
        if (id_card_reverse_images.size() > 0) {
            c_++;
        }
        if (_card_front_images.size() > 0) {
            c_++;
        }
        if (car_driving_images.size() > 0) {
            c_++;
        }
        if (car_travel_images.size() > 0) {
            c_++;
        }
        if (car_operate_images.size() > 0) {
            c_++;
        }
        if (car_in_images.size() > 0) {
            c_++;
        }
        if (car_out_images.size() > 0) {
            c_++;
        }
        // The insurance photo counts unless the last segment of its path is the literal text null.
        if (insurance_photo_images.size() > 0) {
            String path = insurance_photo_images.get(0).path;
            String facePath = path.substring(path.lastIndexOf("/") + 1);
            if (!facePath.equals("null") || path.equals("")) {
                c_++;
            }
        }
        // a_ runs from 0 to 3, so j is 0.0, 33.333332, 66.666664 or 100.0, shown as 0%, 33%, 66%
        // or 100%.
        j = (((float) a_) / 3) * 100;
        comlib.setText(String.valueOf(j).substring(0, String.valueOf(j).indexOf(".")) + "%");
        // For the identity and vehicle sections, below 50 and 50 to 70 use the same colour; only
        // values above 70 turn black.
        if (j < 50) {
            comlib.setTextColor(getResources().getColor(R.color.table_view_select));
        } else if (50 <= j && j <= 70) {
            comlib.setTextColor(getResources().getColor(R.color.table_view_select));
        } else {
            comlib.setTextColor(getResources().getColor(R.color.black));
        }

        // b_ out of 5 moves in exact steps of 20. Three filled fields give 60.0, shown as 60% in
        // the middle band.
        k = (((float) b_) / 5) * 100;
        carcomlib.setText(String.valueOf(k).substring(0, String.valueOf(k).indexOf(".")) + "%");
        if (k < 50) {
            carcomlib.setTextColor(getResources().getColor(R.color.table_view_select));
        } else if (50 <= k && k <= 70) {
            carcomlib.setTextColor(getResources().getColor(R.color.table_view_select));
        } else {
            carcomlib.setTextColor(getResources().getColor(R.color.black));
        }

        m = (((float) c_) / 9) * 100;
        photocomlib.setText(String.valueOf(m).substring(0, String.valueOf(m).indexOf(".")) + "%");
        // Photos use three bands. Four of nine gives 44.444443, shown as 44% in red; five of nine
        // gives 55% in yellow; seven of nine gives 77% in black.
        if (m < 50) {
            photocomlib.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        } else if (50 <= m && m <= 70) {
            photocomlib.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            photocomlib.setTextColor(getResources().getColor(R.color.black));
        }

    }

    /**
     * Dispatches on the tapped view's id. Section headers recompute the percentages before
     * toggling, so the number shown when a section opens or closes is current. Photo slots open
     * the picker with their own request code, and the other ids open the type or date picker,
     * unlock editing, or submit.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both arrows need bounds, because setCompoundDrawables draws nothing without them.
        // ic_pulldown marks a section that has just opened and ic_up one that has just closed.
        Drawable up = getResources().getDrawable(R.drawable.ic_pulldown);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight()); // 设置边界

        Drawable down = getResources().getDrawable(R.drawable.ic_up);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight()); // 设置边界
        switch (id) {
            case R.id.car_info:
                Completion();
                if (carView) {
                    car_info_view.setVisibility(View.VISIBLE);
                    carView = false;
                    carcomlib.setCompoundDrawables(null, null, up, null);
                } else {
                    car_info_view.setVisibility(View.GONE);
                    carView = true;
                    carcomlib.setCompoundDrawables(null, null, down, null);
                }
                break;
            case R.id.user_info:
                Completion();
                if (userView) {
                    user_info_view.setVisibility(View.VISIBLE);
                    userView = false;
                    comlib.setCompoundDrawables(null, null, up, null);
                } else {
                    userView = true;
                    user_info_view.setVisibility(View.GONE);
                    comlib.setCompoundDrawables(null, null, down, null);

                }
                break;
            case R.id.photo_info:
                Completion();
                if (photoView) {
                    photo_info_view.setVisibility(View.VISIBLE);
                    photoView = false;
                    photocomlib.setCompoundDrawables(null, null, up, null);
                } else {
                    photo_info_view.setVisibility(View.GONE);
                    photoView = true;
                    photocomlib.setCompoundDrawables(null, null, down, null);
                }
                break;
            case R.id.id_card_front:
                // Crop is off for every slot, and the request code must match the branch in
                // onActivityResult that updates this slot's list.
                selectPhoto(false, 101, id_card_front_images);
                break;
            case R.id.id_card_reverse:
                selectPhoto(false, 102, id_card_reverse_images);
                break;
            case R.id._card_front:
                selectPhoto(false, 103, _card_front_images);
                break;
            case R.id.car_driving:  //驾驶证
                selectPhoto(false, 104, car_driving_images);
                break;
            case R.id.car_travel:  //正本
                selectPhoto(false, 105, car_travel_images);
                break;
            case R.id.car_operate:  //副本
                selectPhoto(false, 106, car_operate_images);
                break;
            case R.id.car_in:  //内部照片
                selectPhoto(false, 107, car_in_images);
                break;
            case R.id.car_out:   //外部照片
                selectPhoto(false, 108, car_out_images);
                break;
            case R.id.insurance_photo:  //保险照
                selectPhoto(false, 109, insurance_photo_images);
                break;
            case R.id.care_type_layout:
                VehicleUtils.getInstance().showSeleteCarType(this, car_type);
                // The flag is set as soon as the picker opens, whatever the user does in it, so
                // getViewValues reads the type from VehicleUtils from then on.
                isSeleteCar = true;
                break;
            case R.id.car_data:
                // The picker allows dates from this start up to the current time.
                showSeleteDate("1998-01-01 00:00", car_data);
                break;
            case R.id.edit:
                // Reopens the vehicle and photo inputs and shows submit again, which setView hid
                // for status 2.
                setSubViewEnabled(true);
                submit.setVisibility(View.VISIBLE);
                break;
            case R.id.submit:
                post();
                break;
        }
    }

    /**
     * Snapshots the form and validates it, then shows the progress dialog while the parameters are
     * built, since each changed photo is compressed first. If building fails, getHttpParams has
     * already dismissed the dialog and shown a prompt, so the method returns without sending.
     */
    private void post() {
        getViewValues();
        if (validate()) {
            dialog.show();
            HttpParams params = getHttpParams();
            if (params == null) {
                return;
            }
            Log.d("tes", params.toString());

            OkGo.<Object>post("https://driver-api.example/driverv1/driverManage/driver/submit")
                    .params(params)
                    .isMultipart(true)       // 强制使用 multipart/form-data 表单上传
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            // The body is turned back into JSON text with Gson and parsed again,
                            // so errcode can be read whatever type the callback produced.
                            Gson gson = new Gson();
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                                // A missing errcode reads as -1 and takes the failure branch,
                                // which shows the server's message.
                                if (jsonObject.optInt("errcode", -1)==0){
                                    // On success the local audit flag is reset, the driver info is
                                    // reloaded with the stored token, and the screen closes.
                                    SharedPreferences.getInstance().setBoolean("isAudit", false);
                                    UserInfo.getInstance().getDriverInfo(SharedPreferences.getInstance().getString("myToken"));
                                    Prompt.show("认证信息已提交审核，请等待");
                                    finish();
                                }else {
                                    //操作失败
                                    Prompt.show(jsonObject.optString("message"));
                                }
                            } catch (JSONException e) {
                                // A body that cannot be parsed only dismisses the dialog and logs
                                // the parameters, so the user sees no prompt.
                                dialog.dismiss();
                                Log.e("Summit userInfo error", "params=" + params + ",getDriverInfo: fail to load userInfo, e=", e);
                            }

                        }

                        @Override
                        public void onError(Response<Object> response) {
                            // The dialog is dismissed before the base error handling runs.
                            dialog.dismiss();
                            super.onError(response);
                        }
                    });
        }
    }

    /**
     * Checks the snapshot from getViewValues in a fixed order and stops at the first failure with
     * a prompt. All sixteen values in the array must be non-empty. The insurance photo is not
     * among them, so a submission without it passes.
     */
    private boolean validate() {
        String[] value;

            value = new String[]{
                    nameValue,  //姓名
                    idcardValue,  //身份证号
                    driverValue,  //驾驶证号
                    carTypeValue,  //车辆类型
                    carBrandValue,  //车辆品牌
                    carNumValue,  //车牌号码
                    carDataValue,  //注册日期
                    carPeopleValue,  //车辆所有人
                    idCardFrontValue,  //身份证正面
                    idCardReverseValue,  //身份证反面
                    cardFrontValue,  //手持身份证
                    carDrivingValue,  //驾驶证
                    carTravelValue,   //行驶证正本
                    carOperateValue,  //行驶证副本
                    carInValue,  //车内部照片
                    carOutValue,   //车头部45度照片
            };
        // Accepts 2 to 15 characters, each a Latin letter or a CJK ideograph from U+4E00 to
        // U+9FA5. matches() requires the whole name to fit, so with the length checks below a
        // valid name is 2 to 15 such characters.
        Pattern pat = Pattern.compile("^([A-Za-z]|[\\u4E00-\\u9FA5]){2,15}");

        for (int i = 0; i < value.length; i++) {
            if (TextUtils.isEmpty(value[i])) {
                Prompt.show("请填写信息");
                return false;
            }
        }
        if (nameValue.length() <= 1) {
            Prompt.show("姓名必须大于一个字");
            return false;
        } else if (nameValue.length() > 20) {
            Prompt.show("姓名不能超过二十个字符");
            return false;
        } else if (!pat.matcher(nameValue).matches()) {
            Prompt.show("姓名不能出现数字或符号");
            return false;
        } else if (TextUtils.isEmpty(idcardValue)) {
            Prompt.show("请填写真实身份证号");
            return false;
        } else {
            // Returned text other than the empty literal is shown as the reason, and any exception
            // from the check also counts as an invalid number.
            try {
                String account = CheckIdCard.IDCardValidate(idcardValue);
                if (!(account == "")) {
                    Prompt.show(account);
                    return false;
                }
            } catch (Exception e) {
                Prompt.show("请填写真实身份证号");
                return false;
            }



            // Vehicle rules: the brand has no spaces and at most 20 characters; the plate has no
            // spaces and must pass VehicleUtils.checkVehicleNum; the owner has no spaces and 2 to
            // 20 characters.
            if (carBrandValue.indexOf(" ") > -1) {
                Prompt.show("车辆品牌不能出现空格");
                return false;
            } else if (carBrandValue.length() > 20) {
                Prompt.show("车辆品牌不能超过20个字");
                return false;
            } else if (carNumValue.indexOf(" ") > -1) {
                Prompt.show("车牌号码不能出现空格");
                return false;
            } else if (!VehicleUtils.checkVehicleNum(carNumValue)) {
                Prompt.show("请填写正确的车牌号码");
                return false;
            } else if (carPeopleValue.indexOf(" ") > -1) {
                Prompt.show("车辆所有人不能出现空格");
                return false;
            } else if (carPeopleValue.length() < 2 || carPeopleValue.length() > 20) {
                Prompt.show("车辆所有人必须在2-20个字符内");
                return false;
            } else {
                // Same character classes as the name, but up to 20 characters, matching the
                // owner's length range.
                pat = Pattern.compile("^([A-Za-z]|[\\u4E00-\\u9FA5]){2,20}");
                if (!pat.matcher(carPeopleValue).matches()) {
                    Prompt.show("车辆所有人不能出现数字或符号");
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * Builds the submission: a JSON string of text fields under str, plus each photo file whose
     * path differs from the cached value. A text field is included when its cached value is null
     * or different. For example, an unchanged cached name is left out, while token, certifyStatus
     * 1 and plateNum are always sent. Returns null after an IOException from compression.
     */
    private HttpParams getHttpParams()  {
        HttpParams httpParams = new HttpParams();
        try {
            Map<String, Object> params = new HashMap<>();
            // With no cached user, a new User object lets the comparisons below run without null
            // checks.
            if (user == null) {
                user = new User();
            }
            params.put("token", SharedPreferences.getInstance().getString("myToken"));
            params.put("certifyStatus", "1");
            if (user.getName() == null) {
                params.put("name", nameValue);
            } else if (!user.getName().equals(nameValue)) {
                params.put("name", nameValue);
            }
            if (user.getIdcardNum() == null) {
                params.put("idcardNum", idcardValue);
            } else if (!user.getIdcardNum().equals(idcardValue)) {
                params.put("idcardNum", idcardValue);
            }
            if (user.getLicenseNum() == null) {
                params.put("licenseNum", driverValue);
            } else if (!user.getLicenseNum().equals(driverValue)) {
                params.put("licenseNum", driverValue);
            }
            if (user.getVehicleType() == null) {
                params.put("vehicleType", carTypeValue);
            } else if (!user.getVehicleType().equals(carTypeValue)) {
                params.put("vehicleType", carTypeValue);
            }
            if (user.getVehicleBrand() == null) {
                params.put("vehicleBrand", carBrandValue);
            } else if (!user.getVehicleBrand().equals(carBrandValue)) {
                params.put("vehicleBrand", carBrandValue);
            }
            // The registration date is compared after DateUtils converts the picked text. A cached
            // 0 means no date was stored, so in that case the date is always sent.
            if (user.getRegistDate() == 0) {
                params.put("registDate", DateUtils.getInstance().getStringToDate(carDataValue));
            } else if (user.getRegistDate() != DateUtils.getInstance().getStringToDate(carDataValue)) {
                params.put("registDate", DateUtils.getInstance().getStringToDate(carDataValue));
            }
            // plateNum goes out on every submission, whether or not it changed.
            params.put("plateNum", carNumValue);
            if (user.getVehicleOwner() == null) {
                params.put("vehicleOwner", carPeopleValue);
            } else if (!user.getVehicleOwner().equals(carPeopleValue)) {
                params.put("vehicleOwner", carPeopleValue);
            }
            // The JSON is added before any file. If a compression throws IOException, null is
            // returned and post sends nothing after the prompt.
            httpParams.put("str", new JSONObject(params).toString(), new boolean[0]);
            // Every photo follows the same pattern. When the cached value is null or differs from
            // the slot's path, the path is wrapped in a File, compressed with Compressor and
            // attached under its field name. A slot that still holds its cached URL compares equal
            // and is skipped, so only newly picked local files are uploaded.
            if (user.getIdcardPositivePic() == null) {
                idcardPositivePic = new File(idCardFrontValue);
                if (idcardPositivePic != null) {
                    idcardPositivePic = new Compressor(this).compressToFile(idcardPositivePic);
                    httpParams.put("_idcard_positive_pic", idcardPositivePic);
                }
            } else if (!user.getIdcardPositivePic().equals(idCardFrontValue)) {
                idcardPositivePic = new File(idCardFrontValue);
                if (idcardPositivePic != null) {
                    idcardPositivePic = new Compressor(this).compressToFile(idcardPositivePic);
                    httpParams.put("_idcard_positive_pic", idcardPositivePic);
                }
            }
            if (user.getIdcardReversePic() == null) {
                idcardReversePic = new File(idCardReverseValue);
                if (idcardReversePic != null) {
                    idcardReversePic = new Compressor(this).compressToFile(idcardReversePic);
                    httpParams.put("_idcard_reverse_pic", idcardReversePic);
                }
            } else if (!user.getIdcardReversePic().equals(idCardReverseValue)) {
                idcardReversePic = new File(idCardReverseValue);
                if (idcardReversePic != null) {
                    idcardReversePic = new Compressor(this).compressToFile(idcardReversePic);
                    httpParams.put("_idcard_reverse_pic", idcardReversePic);
                }
            }
            if (user.getHandingIdcardPic() == null) {
                handingIdcardPic = new File(cardFrontValue);
                if (handingIdcardPic != null) {
                    //压缩文件
                    handingIdcardPic = new Compressor(this).compressToFile(handingIdcardPic);
                    httpParams.put("_handing_idcard_pic", handingIdcardPic);
                }
            } else if (!user.getHandingIdcardPic().equals(cardFrontValue)) {
                handingIdcardPic = new File(cardFrontValue);
                if (handingIdcardPic != null) {
                    handingIdcardPic = new Compressor(this).compressToFile(handingIdcardPic);
                    httpParams.put("_handing_idcard_pic", handingIdcardPic);
                }
            }
            if (user.getLicensePic() == null) {
                licensePic = new File(carDrivingValue);
                if (licensePic != null) {
                    licensePic = new Compressor(this).compressToFile(licensePic);
                    httpParams.put("_license_pic", licensePic);
                }
            } else if (!user.getLicensePic().equals(carDrivingValue)) {
                licensePic = new File(carDrivingValue);
                if (licensePic != null) {
                    licensePic = new Compressor(this).compressToFile(licensePic);
                    httpParams.put("_license_pic", licensePic);
                }
            }
            if (user.getPermitPositivePic()==null) {
                permitPic = new File(carTravelValue);
                if (permitPic != null) {
                    permitPic = new Compressor(this).compressToFile(permitPic);
                    httpParams.put("_permit_positive_pic", permitPic);
                }
            } else if (!user.getPermitPositivePic().equals(carTravelValue)) {
                permitPic = new File(carTravelValue);
                if (permitPic != null) {
                    permitPic = new Compressor(this).compressToFile(permitPic);
                    httpParams.put("_permit_positive_pic", permitPic);
                }
            }
            if (user.getPermitReversePic()==null) {
                operationPic = new File(carOperateValue);
                if (operationPic != null) {
                    operationPic = new Compressor(this).compressToFile(operationPic);
                    httpParams.put("_permit_reverse_pic", operationPic);
                }
            } else if (!user.getPermitReversePic().equals(carOperateValue)) {
                operationPic = new File(carOperateValue);
                if (operationPic != null) {
                    operationPic = new Compressor(this).compressToFile(operationPic);
                    httpParams.put("_permit_reverse_pic", operationPic);
                }
            }
            if (user.getVehicleInsidePic()==null) {
                vehicleInsidePic = new File(carInValue);
                if (vehicleInsidePic != null) {
                    vehicleInsidePic = new Compressor(this).compressToFile(vehicleInsidePic);
                    httpParams.put("_vehicle_inside_pic", vehicleInsidePic);
                }
            } else if (!user.getVehicleInsidePic().equals(carInValue)) {
                vehicleInsidePic = new File(carInValue);
                if (vehicleInsidePic != null) {
                    vehicleInsidePic = new Compressor(this).compressToFile(vehicleInsidePic);
                    httpParams.put("_vehicle_inside_pic", vehicleInsidePic);
                }
            }
            if (user.getVehicleSidePic()==null) {
                vehicleSidePic = new File(carOutValue);
                if (vehicleSidePic != null) {
                    vehicleSidePic = new Compressor(this).compressToFile(vehicleSidePic);
                    httpParams.put("_vehicle_side_pic", vehicleSidePic);
                }
            } else if (!user.getVehicleSidePic().equals(carOutValue)) {
                vehicleSidePic = new File(carOutValue);
                if (vehicleSidePic != null) {
                    vehicleSidePic = new Compressor(this).compressToFile(vehicleSidePic);
                    httpParams.put("_vehicle_side_pic", vehicleSidePic);
                }
            }
            if (user.getVehicleInsurancePic()==null) {
                // The insurance photo is optional. With no cached URL and no picked image nothing
                // is attached.
                insurancePic = new File(insurancePhotoValue);
                if (!TextUtils.isEmpty(insurancePhotoValue)) {
                    insurancePic = new Compressor(this).compressToFile(insurancePic);
                    httpParams.put("_vehicle_insurance_pic", insurancePic);
                }
            } else if (!user.getVehicleInsurancePic().equals(insurancePhotoValue)) {
                insurancePic = new File(insurancePhotoValue);
                if (insurancePic != null) {
                    insurancePic = new Compressor(this).compressToFile(insurancePic);
                    httpParams.put("_vehicle_insurance_pic", insurancePic);
                }
            }
        } catch (IOException  e) {
            e.printStackTrace();
            Prompt.show("存在不合法图片");
            dialog.dismiss();
            return null;
        }

        return httpParams;
    }

    /**
     * Compressed files from the last getHttpParams call. Each one is overwritten only when its
     * photo is attached.
     */
    private File idcardPositivePic, idcardReversePic, handingIdcardPic, licensePic, permitPic, operationPic, vehicleInsidePic, vehicleSidePic, insurancePic;

    /**
     * Photo paths taken from element 0 of each image list, or empty; set by getViewValues.
     */
    private String idCardFrontValue, idCardReverseValue, cardFrontValue, carDrivingValue, carTravelValue, carOperateValue, carInValue, carOutValue, insurancePhotoValue;
    /**
     * Text snapshot of the form. getViewValues must fill these before validate and getHttpParams
     * read them.
     */
    private String nameValue, idcardValue, driverValue, carTypeValue, carBrandValue, carNumValue, carDataValue, carPeopleValue;

    /**
     * Copies the form into the value fields. The vehicle type is the JSON text of jsonObject,
     * refreshed from VehicleUtils only once the type picker has been opened; with no type it
     * becomes empty, which validate then rejects. Each photo value is its first item's path,
     * either a cached http URL or a local file path from the picker, or empty when the list is
     * empty.
     */
    private void getViewValues() {
        nameValue = name.getText().toString();
        idcardValue = card_num.getText().toString();
        driverValue = driver.getText().toString();
        if (isSeleteCar) {
            jsonObject = VehicleUtils.getInstance().getSeleteCarTypeJsonObject();
        }
        if (jsonObject != null) {
            carTypeValue = jsonObject.toString();
        } else {
            carTypeValue = "";
        }
        carBrandValue = care_brand.getText().toString();
        carNumValue = car_num.getText().toString();
        carDataValue = car_data.getText().toString();
        carPeopleValue = car_people.getText().toString();

        if (id_card_front_images.size() > 0) {
            idCardFrontValue = id_card_front_images.get(0).path;
        } else {
            idCardFrontValue = "";
        }
        if (id_card_reverse_images.size() > 0) {
            idCardReverseValue = id_card_reverse_images.get(0).path;
        } else {
            idCardReverseValue = "";
        }
        if (_card_front_images.size() > 0) {
            cardFrontValue = _card_front_images.get(0).path;
        } else {
            cardFrontValue = "";
        }
        if (car_driving_images.size() > 0) {
            carDrivingValue = car_driving_images.get(0).path;
        } else {
            carDrivingValue = "";
        }
        if (car_travel_images.size() > 0) {
            carTravelValue = car_travel_images.get(0).path;
        } else {
            carTravelValue = "";
        }
        if (car_operate_images.size() > 0) {
            carOperateValue = car_operate_images.get(0).path;
        } else {
            carOperateValue = "";
        }
        if (car_in_images.size() > 0) {
            carInValue = car_in_images.get(0).path;
        } else {
            carInValue = "";
        }
        if (car_out_images.size() > 0) {
            carOutValue = car_out_images.get(0).path;
        } else {
            carOutValue = "";
        }
        if (insurance_photo_images.size() > 0) {
            insurancePhotoValue = insurance_photo_images.get(0).path;
        } else {
            insurancePhotoValue = "";
        }

    }

    /**
     * Opens the single-image picker for one slot and passes the slot's current list so the picker
     * starts from it; the result comes back in onActivityResult under requestCode. If any of the
     * three storage or camera permissions is missing, they are requested under code 300 and the
     * picker does not open, so the user has to tap the slot again.
     */
    private void selectPhoto(boolean crop, int requestCode, ArrayList<ImageItem> images) {
        String[] permissionsREAD = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Permissionsutils.getInstance().lacksPermissions(this, permissionsREAD)) {
            ActivityCompat.requestPermissions(this, permissionsREAD, 300);
            Prompt.show("您没有开启权限");
        } else {
            imagePicker.setMultiMode(false);                      //是否多选
            imagePicker.setShowCamera(true);                      //显示拍照按钮
            imagePicker.setCrop(crop);                           //是否裁剪
            imagePicker.setSaveRectangle(crop);                   //是否按矩形区域保存
            imagePicker.setStyle(CropImageView.Style.CIRCLE);      //裁剪框的形状
            // The crop frame radius is 140dp converted to pixels, which makes the frame 280dp
            // across. It matters only when crop is true.
            Integer radius = 140;
            radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
            imagePicker.setFocusWidth(radius * 2);                           //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
            imagePicker.setFocusHeight(radius * 2);                          //裁剪框的高度。单位像素（圆形自动取宽高最小值）
            imagePicker.setOutPutX(800);                         //保存文件的宽度。单位像素
            imagePicker.setOutPutY(800);                         //保存文件的高度。单位像素
            Intent intent = new Intent(this, ImageGridActivity.class);
            intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, images);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Handles only the picker's own result code. Each request code maps back to its slot: the old
     * list is cleared, the field is replaced by the picker's list, and the preview is reloaded.
     * Any other result, such as a cancel, leaves the slot as it was. Completion is not called
     * here, so the percentages refresh on the next header tap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 101) {
                id_card_front_images.clear();
                id_card_front_images = setPhotoView(id_card_front_images, data, id_card_front, false);
            } else if (data != null && requestCode == 102) {
                id_card_reverse_images.clear();
                id_card_reverse_images = setPhotoView(id_card_reverse_images, data, id_card_reverse, false);
            } else if (data != null && requestCode == 103) {
                _card_front_images.clear();
                _card_front_images = setPhotoView(_card_front_images, data, _card_front, false);
            } else if (data != null && requestCode == 104) {
                car_driving_images.clear();
                car_driving_images = setPhotoView(car_driving_images, data, car_driving, false);
            } else if (data != null && requestCode == 105) {
                car_travel_images.clear();
                car_travel_images = setPhotoView(car_travel_images, data, car_travel, false);
            } else if (data != null && requestCode == 106) {
                car_operate_images.clear();
                car_operate_images = setPhotoView(car_operate_images, data, car_operate, false);
            } else if (data != null && requestCode == 107) {
                car_in_images.clear();
                car_in_images = setPhotoView(car_in_images, data, car_in, false);
            } else if (data != null && requestCode == 108) {
                car_out_images.clear();
                car_out_images = setPhotoView(car_out_images, data, car_out, false);
            } else if (data != null && requestCode == 109) {
                insurance_photo_images.clear();
                insurance_photo_images = setPhotoView(insurance_photo_images, data, insurance_photo, false);
            }
        }

    }

    /**
     * Ignores the list it is given and returns the picker's result list from the intent. It loads
     * the first item as a local file into the view, fitted within 800 by 800 pixels, and circle
     * adds a round transform. The caller must assign the return value, because the parameter is
     * only reassigned locally.
     */
    private ArrayList<ImageItem> setPhotoView(ArrayList<ImageItem> array, Intent data, ImageView imageView, boolean circle) {
        array = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        if (circle) {
            Picasso.get()
                    .load(new File(array.get(0).path))
                    .centerInside()
                    .transform(new CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .resize(800, 800)
                    .into(imageView);
        } else {
            Picasso.get()
                    .load(new File(array.get(0).path))
                    .centerInside()
                    .resize(800, 800)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }
        return array;
    }

    @Override
    public void onBackPressed() {
        // onBack finishes the activity, and the slide animation is applied right after the finish
        // call.
        onBack();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void onBack() {
        finish();
    }

    /**
     * Shows a date-only picker limited to the range from startTime to the current minute. It opens
     * at the view's current text, or at now when the view is empty.
     */
    private void showSeleteDate(String startTime, final TextView view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        CustomDatePicker customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // split keeps only the text before the first space, dropping the hour and minute
                // the picker returns.
                view.setText(time.split(" ")[0]);
            }
        }, startTime, now); // 可选范围截止到当前时间
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
        String date = view.getText().toString();
        if (date.equals("")) {
            date = now;
        }
        customDatePicker1.show(date);
    }

    //检查权限
    private void checkPermission() {
        // Only the two storage permissions are requested here, under the same code 300 as
        // selectPhoto, so one handler covers both requests.
        String[] permissionsREAD = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Permissionsutils.getInstance().lacksPermissions(this, permissionsREAD)) {
            ActivityCompat.requestPermissions(this, permissionsREAD, 300);
        }
    }

    /**
     * Handles code 300 from both requests. Results are walked in order: each granted entry shows a
     * success prompt, and the first denied one shows a warning and stops. A partial grant can
     * therefore show both prompts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 300) {
            for (int i = 0; i < permissions.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Prompt.show("禁止权限系统可能无法使用");
                    return;
                } else {
                    Prompt.show("权限设置成功");
                }
            }
        }
    }
}
