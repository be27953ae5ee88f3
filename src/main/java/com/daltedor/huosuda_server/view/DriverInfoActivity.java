/*
 * Fetches one driver's profile from the server and shows it read-only. initView binds every view
 * and then calls getData, which posts the stored token and the "userId" intent extra as JSON. When
 * the reply carries errcode 0, its "result" object fills the text fields, and setImageView loads
 * the head picture into the avatar. BaseActivity supplies the layout through getLayoutId and calls
 * initView. The views must be bound before getData runs, because its callback writes into them.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DriverInfoActivity extends BaseActivity {
    private ImageView head;
    private TextView nickname;
    private TextView phone;
    private TextView remark_phone;
    private TextView car_type;
    private TextView car_num;
    private TextView often_address;
    /**
     * setImageView appends to this list and always draws entry 0 of it, so a later append does not
     * change which picture is shown.
     */
    private ArrayList<ImageItem> head_images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("个人资料");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_driver_info;
    }

    @Override
    protected void initView() {
        head = (ImageView) findViewById(R.id.head);
        nickname = (TextView) findViewById(R.id.nickname);
        phone = (TextView) findViewById(R.id.phone);
        remark_phone = (TextView) findViewById(R.id.remark_phone);
        car_type = (TextView) findViewById(R.id.car_type);
        car_num = (TextView) findViewById(R.id.car_num);
        often_address = (TextView) findViewById(R.id.often_address);

        // getData comes last because its success callback sets text on the fields found above.
        getData();
    }

    private void getData() {
        Map<String,Object> map=new HashMap<>();
        // The token is read from the app's stored preferences under "myToken". The user id is
        // whatever the starting intent put under "userId", and getStringExtra gives null when the
        // extra is absent.
        map.put("token",SharedPreferences.getInstance().getString("myToken"));
        map.put("userId",getIntent().getStringExtra("userId"));
        JSONObject jsonObject1=new JSONObject(map);
        OkGo.<Object>post("https://www.freight-driver.example/driverv1/driverManage/driver/driver_info")
                .upJson(jsonObject1)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        Gson gson=new Gson();
                        JSONObject jsonObject;
                        try {
                            // The body arrives as a plain Object, so Gson writes it back to JSON
                            // text and it is parsed into a JSONObject for opt lookups. A missing
                            // errcode reads as -1 and, like any non-zero code, leaves every view
                            // untouched.
                            jsonObject=new JSONObject(gson.toJson(response.body()));
                            int err=jsonObject.optInt("errcode",-1);
                            if(err==0){
                                JSONObject result=jsonObject.optJSONObject("result");
                                ImageItem imageItem=new ImageItem();
                                // The true flag selects the circle-cropped branch in setImageView.
                                setImageView(head,result.optString("headPic"),imageItem,head_images,true);

                                nickname.setText(result.optString("name"));
                                phone.setText(result.optString("phone"));
                                remark_phone.setText(result.optString("sphone"));
                                // vehicleType is a JSON string nested inside result. It is parsed
                                // into VechileType, and VehicleUtils turns that into the text
                                // shown.
                                VechileType vechileType=new Gson().fromJson(result.optString("vehicleType"), VechileType.class);
                                car_type.setText(VehicleUtils.getInstance().getVehicleType(vechileType));
                                car_num.setText(result.optString("plateNum"));
                                often_address.setText(result.optString("usualRunArea"));
                            }

                        } catch (Exception e) {
                            // Any failure here is only printed, including a missing result object
                            // reached through optJSONObject, so the screen keeps its empty layout.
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
     * An empty or null URL only sets the default user icon as the background and leaves the list
     * unchanged. Otherwise the item takes the path and is appended, and Picasso loads entry 0
     * scaled to 800x800; bl true adds CircleTransform for a round avatar.
     */
    private void setImageView(ImageView head, String result, ImageItem imageItem, ArrayList<ImageItem> head_images, boolean bl) {
        if (TextUtils.isEmpty(result)) {
            head.setBackgroundResource(R.drawable.ic_user);
        } else {
            imageItem.path = result;
            head_images.add(imageItem);
            Log.d("head", result);
            if(bl){
                if(head_images.get(0).path.indexOf("https")==-1&&head_images.get(0).path.indexOf("http")==-1){
                    Picasso.get()
                            .load(new File(head_images.get(0).path))
                            .centerInside()
                            .transform(new CircleTransform())
                            .resize(800,800)
                            .into(head);
                }else {
                    Picasso.get()
                            .load(head_images.get(0).path)
                            .centerInside()
                            .transform(new CircleTransform())
                            .resize(800,800)
                            .into(head);
                }
            }else {
                if(head_images.get(0).path.indexOf("https")==-1&&head_images.get(0).path.indexOf("http")==-1){
                    Picasso.get()
                            .load(new File(head_images.get(0).path))
                            .centerInside()
                            .resize(800,800)
                            .into(head);
                }else {
                    Picasso.get()
                            .load(head_images.get(0).path)
                            .centerInside()
                            .resize(800,800)
                            .into(head);
                }
            }
        }
    }
}
