/*
 * Shows a list of drivers held as JSON objects, where each row has a button to designate that
 * driver for the track given by trackId. A tap first posts the driver's userId, the trackId and
 * the stored token to a check endpoint. An errcode of 0 opens a plain confirmation dialog. Codes
 * 1, 2 and 3 open a dialog that shows the driver's name followed by a reason text. Confirming
 * either dialog calls postDesignate, which posts the same fields to a replace endpoint. On success
 * it dismisses the dialog held in the shared dialog field, finishes the hosting Activity and saves
 * from under "backFrom".
 */
package com.daltedor.huosuda_server.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyDesignateDriverAdapter extends BaseAdapter {
    private Context mContext;
    private List<JSONObject> list;
    /**
     * Holds the most recently shown confirmation dialog. postDesignate and each cancel button
     * dismiss whatever this field refers to at that moment.
     */
    private Dialog dialog;
    /**
     * Both requests parse this with Long.valueOf, so it must hold a decimal number by the time a
     * designate button is tapped. The two-argument constructor leaves it null.
     */
    private String trackId;
    /**
     * After a successful designation this is stored under the "backFrom" preference key. Only the
     * four-argument constructor sets it; otherwise the stored value is null.
     */
    private String from;

    public MyDesignateDriverAdapter(Context mContext, List<JSONObject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public MyDesignateDriverAdapter(Context mContext, List<JSONObject> list,String trackId) {
        this.mContext = mContext;
        this.list = list;
        this.trackId=trackId;
    }
    public MyDesignateDriverAdapter(Context mContext, List<JSONObject> list,String trackId,String from) {
        this.mContext = mContext;
        this.list = list;
        this.trackId=trackId;
        this.from=from;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mHolder;
        // A new row inflates the layout once and caches its views in a ViewHolder kept in the
        // view's tag. A recycled row reuses that holder, so every field below is overwritten on
        // each bind.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.my_designate_driver_item, null);
            mHolder = new ViewHolder();
            mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            mHolder.car_type = (TextView) convertView.findViewById(R.id.car_type);
            mHolder.car_num = (TextView) convertView.findViewById(R.id.car_num);
            mHolder.designate = (TextView) convertView.findViewById(R.id.designate);
            mHolder.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();

        }
        JSONObject json = list.get(position);
        mHolder.user_name.setText(json.optString("driverName"));
        mHolder.phone.setText(json.optString("phone"));
        // Gson converts the nested vehicleType object into a VechileType, and VehicleUtils turns
        // it into the text shown for the car type.
        mHolder.car_type.setText(VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(json.optJSONObject("vehicleType").toString(), VechileType.class)));
        mHolder.car_num.setText(json.optString("plateNum"));
        String pic = json.optString("headPic", "");
        //照片
        if ((pic != null) || (!TextUtils.isEmpty(pic))) {
            setImageView(mHolder.head, json.optString("headPic"), true);
        }
        // The listener is set again on every bind, so a recycled row designates the driver at its
        // current position rather than the one it showed before.
        mHolder.designate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId and driverName are read from the list when the button is tapped, not when
                // the row is bound.
                getDesignateTask(list.get(position).optString("userId"),list.get(position).optString("driverName"));
            }
        });


        return convertView;
    }

    private void setImageView(ImageView imageView, String url, boolean isHead) {
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.drawable.ic_user);
        } else {
            if (isHead) {
                if ((url.indexOf("https") == -1) && (url.indexOf("http") == -1)) {
                    Picasso.get().load(new File(url)).centerInside().transform(new CircleTransform()).resize(800, 800).into(imageView);
                } else {
                    Picasso.get().load(url).centerInside().transform(new CircleTransform()).resize(800, 800).into(imageView);
                }
            } else {
                if ((url.indexOf("https") == -1) && (url.indexOf("http") == -1)) {
                    Picasso.get().load(new File(url)).centerInside().resize(800, 800).into(imageView);
                } else {
                    Picasso.get().load(url).centerInside().resize(800, 800).into(imageView);
                }
            }

        }
    }

    /**
     * Empties the list object that was passed in, which the caller shares, and does not notify the
     * ListView of the change.
     */
    public void clear() {
        list.clear();
    }

    static class ViewHolder {
        TextView user_name;
        ImageView head;
        TextView phone;
        TextView car_type;
        TextView car_num;
        TextView designate;

    }

    //校验司机是否可指派
    private void getDesignateTask(final String userId,final String name) {
        Map<String, Object> parma = new HashMap<>();
        parma.put("token", SharedPreferences.getInstance().getString("myToken"));
        // Both ids are sent as JSON numbers, so a userId that is not numeric throws
        // NumberFormatException here, before any request is made.
        parma.put("userId", Long.valueOf(userId));
        parma.put("trackId", Long.valueOf(trackId));

        OkGo.<Object>post("https://api.freight-service.example/driverv1/trunkCenter/transport/track/driver/task/check")
                .upJson(new JSONObject(parma))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {

                        try {
                            Gson gson = new Gson();
                            // The response body is serialized back to JSON by Gson and re-parsed
                            // so that errcode can be read. A missing errcode becomes -1 and falls
                            // through to showing the server's message.
                            JSONObject json = new JSONObject(gson.toJson(response.body()));
                            int code = json.optInt("errcode", -1);
                            // Code 0 means the driver can be designated directly. Codes 1 to 3
                            // each choose a different reason text, but every one still lets the
                            // user confirm.
                            if (code == 0) {
                                showSure(userId,name);
                            } else if (code == 1) {
                                showSureReason(userId,name,"师傅在该时段已有其他任务且车型与客户需求车型不匹配,请您确认后再指派");
                            } else if (code == 2) {
                                showSureReason(userId,name,"师傅在该时段已有其他任务,请您确认后再指派");
                            } else if (code == 3) {
                                showSureReason(userId,name,"师傅的车型与客户需求车型不匹配,请您确认后再指派");
                            } else {
                                Prompt.show(json.optString("message"));
                            }

                        } catch (Exception e) {
                            Prompt.show("系统异常");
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

    //指定司机
    private void postDesignate(String userId) {
        Map<String, Object> parma = new HashMap<>();
        parma.put("token", SharedPreferences.getInstance().getString("myToken"));
        parma.put("userId", Long.valueOf(userId));
        parma.put("trackId", Long.valueOf(trackId));

        OkGo.<Object>post("https://api.freight-service.example/driverv1/trunkCenter/transport/track/driver/replace")
                .upJson(new JSONObject(parma))
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {

                        try {
                            Gson gson = new Gson();
                            JSONObject json = new JSONObject(gson.toJson(response.body()));
                            int code = json.optInt("errcode", -1);
                            // On success a prompt is shown, the current dialog is dismissed, and
                            // the host screen is finished when the context is an Activity. The
                            // "backFrom" value is then saved. With a non-Activity context, only
                            // the dialog is dismissed.
                            if (code == 0) {
                                Prompt.show("指派成功");
                                dialog.dismiss();
                                if (Activity.class.isInstance(mContext)) {
                                    Activity activity = (Activity) mContext;
                                    activity.finish();
                                }
                                SharedPreferences.getInstance().setString("backFrom",from);

                            } else {
                                Prompt.show(json.optString("message"));
                            }

                        } catch (Exception e) {
                            Prompt.show("系统异常");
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
     * Builds a centered dialog that cannot be dismissed by touching outside it, and stores it in
     * the dialog field. Confirm sends the designation and cancel only dismisses it. Each call
     * creates a new dialog and replaces the field's reference.
     */
    private void showSure(String userId,String nameString) {
        dialog = new Dialog(mContext, R.style.BottomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.designate_sure, null);
        dialog.setContentView(view);
        // The layout params are read after setContentView because a view inflated with a null
        // parent only gets params once it is added to the dialog's content.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width is the screen width less 100 px; for example, a 1080 px screen gives a 980 px
        // dialog.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels - 100;
        view.setLayoutParams(lp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView sure=view.findViewById(R.id.sure);
        TextView name=view.findViewById(R.id.name);
        name.setText(nameString);
        TextView cancel=view.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDesignate(userId);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Works the same as showSure, but inflates the reason layout and sets its label to the name
     * joined directly to the reason with no separator.
     */
    private void showSureReason(String userId,String nameString,String reason) {
        dialog = new Dialog(mContext, R.style.BottomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.designate_reason, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels - 100;
        view.setLayoutParams(lp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView sure=view.findViewById(R.id.sure);
        TextView label=view.findViewById(R.id.label);
        label.setText(nameString+reason);
        TextView cancel=view.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDesignate(userId);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
