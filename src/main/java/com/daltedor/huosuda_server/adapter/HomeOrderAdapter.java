/*
 * Binds a list of JSON order records to list rows and offers a detail dialog for a single
 * transport. For each row, getView picks one of two layouts from the record's scheduleType: an
 * address layout with start and end address, or a line layout with line name, delivery window and
 * depot arrival time. It then shows a grab button, a check mark or a status image, based on the
 * record's status and a comma-separated id list kept in preferences under "<userId>-rop". Tapping
 * the grab button passes the transport id and price to whichever of HomeActivity.instance and
 * ProOrderFragment.instance is set. getOrderInfo posts a transport id with the stored token, and
 * on errcode 0 passes the result to showRobOrderInfo, which builds the bottom dialog.
 */
package com.daltedor.huosuda_server.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.TransportRequestBody;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.daltedor.huosuda_server.view.HomeActivity;
import com.daltedor.huosuda_server.view.fragment.ProOrderFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页运力单列表
 */
public class HomeOrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so clear() also empties the caller's list.
     */
    private List<JSONObject> list;
    /**
     * Formats orderPrice with two decimals, e.g. 8 becomes "8.00" and 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");


    public HomeOrderAdapter(Context mContext, List<JSONObject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only once per
        // inflated row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.home_order_item, null);
            holder = new ViewHolder();
            /*找到布局文件中的各个组件*/
            holder.start_address = view.findViewById(R.id.start_address);
            holder.start_address_detail = view.findViewById(R.id.start_address_detail);
            holder.end_address = view.findViewById(R.id.end_address);
            holder.end_address_detail = view.findViewById(R.id.end_address_detail);
            holder.twoc_time = view.findViewById(R.id.twoc_time);
            holder.lineName = view.findViewById(R.id.line_name);
            holder.check = view.findViewById(R.id.check);
            holder.price = view.findViewById(R.id.price);
            holder.label = view.findViewById(R.id.label);
            holder.time = view.findViewById(R.id.time);
            holder.arrive_time = view.findViewById(R.id.arrive_time);
            holder.transport = (TextView) view.findViewById(R.id.transport);
            holder.rop_order = (Button) view.findViewById(R.id.rop_order);
            holder.status = (ImageView) view.findViewById(R.id.status);
            holder.type_img = (ImageView)view.findViewById(R.id.type_img);
            holder.start_address_layout = view.findViewById(R.id.start_address_layout);
            holder.end_address_layout = view.findViewById(R.id.end_address_layout);
            holder.twoc_time_layout = view.findViewById(R.id.twoc_time_layout);
            holder.line_name_layout = view.findViewById(R.id.line_name_layout);
            holder.arrive_time_layout = view.findViewById(R.id.arrive_time_layout);
            holder.time_layout = view.findViewById(R.id.time_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // optString returns "" for a missing key, so a record without scheduleType takes the
        // address layout; only exactly "business" takes the line layout.
        String scheduleType = list.get(i).optString("scheduleType");
        String publishStatus = list.get(i).optString("publishStatus");
        if(scheduleType!=null && !scheduleType.equals("business")){
            // Only "immediate" selects tab_ss; any other value, including a missing one, selects
            // tab_yy.
            if (publishStatus.equals("immediate")) {
                holder.type_img.setImageResource(R.drawable.tab_ss);
            } else {
                holder.type_img.setImageResource(R.drawable.tab_yy);
            }
            // Both branches set every layout's visibility because a recycled row may still show
            // the other layout.
            holder.line_name_layout.setVisibility(View.GONE);
            holder.arrive_time_layout.setVisibility(View.GONE);
            holder.time_layout.setVisibility(View.GONE);

            holder.start_address_layout.setVisibility(View.VISIBLE);
            holder.end_address_layout.setVisibility(View.VISIBLE);
            holder.twoc_time_layout.setVisibility(View.VISIBLE);
            holder.label.setText("订单号:");
            /*填充布局中的内容*/
            if (list.get(i).optJSONObject("firstLocation") == null) {
                holder.start_address.setText("");
                
            } else {
                String start = list.get(i).optJSONObject("firstLocation").optString("address");
                holder.start_address.setText(start);
            }

            if (list.get(i).optJSONObject("lastLocation") == null) {
                holder.end_address.setText("");
                
            } else {
                String end = list.get(i).optJSONObject("lastLocation").optString("address");
                holder.end_address.setText(end);
            }
            // Joins start time and depot arrival time with a space; a missing field contributes
            // "".
            holder.twoc_time.setText(list.get(i).optString("deliveryStartTime") + " " + list.get(i).optString("arrDepotTime"));

        }else {
            // Line layout, used for "business" schedules: the delivery window reads "start至end".
            holder.type_img.setImageResource(R.drawable.tab_xm);
            holder.lineName.setText(list.get(i).optString("traceName"));
            holder.time.setText(list.get(i).optString("deliveryStartTime") + "至" + list.get(i).optString("deliveryEndTime"));
            holder.arrive_time.setText(list.get(i).optString("arrDepotTime"));

            holder.line_name_layout.setVisibility(View.VISIBLE);
            holder.arrive_time_layout.setVisibility(View.VISIBLE);
            holder.time_layout.setVisibility(View.VISIBLE);

            holder.start_address_layout.setVisibility(View.GONE);
            holder.end_address_layout.setVisibility(View.GONE);
            holder.twoc_time_layout.setVisibility(View.GONE);
            holder.label.setText("运输单号:");
        }


        // For example, orderPrice 8 shows as "¥ 8.00".
        holder.price.setText("¥ " + df.format(list.get(i).optDouble("orderPrice")));
        // optLong yields 0 when transportId is missing, so such a row shows "0".
        holder.transport.setText(String.valueOf(list.get(i).optLong("transportId")));

        // The preference key is per user, e.g. userId "42" gives "42-rop"; its value is read as a
        // comma-separated list of transport ids.
        String key = SharedPreferences.getInstance().getString("userId") + "-rop";
        String rop = SharedPreferences.getInstance().getString(key);
        String status = list.get(i).optString("status");
        // Only "robbing" records can show the grab button or the check mark; every other status
        // shows the status image instead.
        if ("robbing".equals(status)) { //运力单才有抢单按钮
            // An empty id list means nothing is recorded for this user, so the grab button is
            // shown.
            if (rop.equals("")) {
                holder.status.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
                holder.rop_order.setVisibility(View.VISIBLE);
            } else {
                // For example, rop "101,205" with transportId 205 shows the check mark and hides
                // the button. Matching is exact string equality, so "101, 205" would not match
                // 205.
                List<String> list_key = new ArrayList<>(Arrays.asList(rop.split(",")));
                if (list_key.contains(String.valueOf(list.get(i).optLong("transportId")))) {
                    holder.status.setVisibility(View.GONE);
                    holder.rop_order.setVisibility(View.GONE);
                    holder.check.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setVisibility(View.GONE);
                    holder.rop_order.setVisibility(View.VISIBLE);
                    holder.check.setVisibility(View.GONE);
                }
            }

        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.rop_order.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
        }
        //抢单详情
        holder.rop_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trackId = String.valueOf(list.get(i).optLong("transportId"));
                // Uses orderPrice and falls back to "price" when it is empty. Double.valueOf is
                // applied to the chosen string, so it must be numeric.
                String price = list.get(i).optString("orderPrice", "");
                if (TextUtils.isEmpty(price)) {
                    price = list.get(i).optString("price");
                }

                // Each non-null instance is called, so both targets receive the order when both
                // are set, and neither does when both are null.
                if (HomeActivity.instance != null) {
                    HomeActivity.instance.getOrderInfo(trackId, Double.valueOf(price));
                }
                if (ProOrderFragment.instance != null) {
                    ProOrderFragment.instance.getOrderInfo(trackId, Double.valueOf(price));
                }
            }
        });

        return view;
    }

    /*承载组件内容的容器类*/
    static class ViewHolder {
        public TextView start_address;
        public TextView start_address_detail;
        public TextView end_address;
        public TextView end_address_detail;
        public TextView twoc_time;
        public TextView lineName;
        public TextView arrive_time;
        public TextView time;
        public TextView check;
        public TextView price;
        public TextView label;
        public TextView transport;
        public Button rop_order;
        public ImageView status;
        public ImageView type_img;

        public LinearLayout start_address_layout;
        public LinearLayout end_address_layout;
        public LinearLayout twoc_time_layout;
        public LinearLayout line_name_layout;
        public LinearLayout arrive_time_layout;
        public LinearLayout time_layout;

    }


    /**
     * Empties the shared backing list without notifying observers.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Sends a JSON body {transportId, token}, with the token read from preferences under
     * "myToken".
     */
    public void getOrderInfo(final String orderId) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("transportId", orderId);
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post("https://api.example/driverv1/trunkCenter/transport/get")
                .upJson(jsonObject)
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        try {
                            Gson g = new Gson();
                            // Gson turns the callback's body back into JSON text so org.json can
                            // read errcode, result and message.
                            JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                            // A missing errcode becomes -1, which takes the error branch.
                            int errorCode = jsonObject.optInt("errcode", -1); //-1表示解析错误
                            if (errorCode == 0) {
                                // The result is parsed again from its string form and then handed
                                // to the dialog builder.
                                JSONObject mJsonObject = new JSONObject(jsonObject.get("result").toString());
                                showRobOrderInfo(mJsonObject);
                            } else {
                                Prompt.show(jsonObject.get("message").toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                });
    }

    /*查看抢单详情*/
    private void showRobOrderInfo(JSONObject jsonObject) {
        // Bottom-anchored dialog, 30 pixels narrower than the screen, dismissed by tapping outside
        // or the close icon.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.home_list_info_layout, null);
        bottomDialog.setContentView(contentView);
        // Read after setContentView, which attaches the view, so the params exist to be edited.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 30; //这里是修改窗口的宽
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //设置点击外围解散
        bottomDialog.setCanceledOnTouchOutside(true);
        // Shown before the fields are filled; the views are populated while the dialog is already
        // visible.
        bottomDialog.show();

        TextView price = contentView.findViewById(R.id.price);
        TextView transport_num = contentView.findViewById(R.id.transport_num);
        TextView distribution_time = contentView.findViewById(R.id.distribution_time);
        TextView distribution_date = contentView.findViewById(R.id.distribution_date);
        TextView line_name = contentView.findViewById(R.id.line_name);
        TextView from = contentView.findViewById(R.id.from);
        TextView to = contentView.findViewById(R.id.to);
        TextView to_num = contentView.findViewById(R.id.to_num);
        TextView type = contentView.findViewById(R.id.type);
        TextView car = contentView.findViewById(R.id.car);
        TextView good_name = contentView.findViewById(R.id.good_name);
        TextView require = contentView.findViewById(R.id.require);
        TextView explain = contentView.findViewById(R.id.explain);
        TextView receipt = contentView.findViewById(R.id.receipt);
        TextView back_warehouse = contentView.findViewById(R.id.back_warehouse);
        TextView car_need = contentView.findViewById(R.id.car_need);

        //畅心保
        TextView insuranceFullPriceView = contentView.findViewById(R.id.insuranceFullPrice);
        TextView insuranceFull_Price = contentView.findViewById(R.id.insuranceFull_Price);

        ImageView label = contentView.findViewById(R.id.label);
        ImageView close = contentView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // A JSONException stops filling at the failing field, and later views keep their layout
        // defaults.
        try {
            // getJSONObject throws if transportTemp is absent, leaving every detail field
            // unfilled.
            JSONObject transportTempObject = jsonObject.getJSONObject("transportTemp");
            JSONArray locationObject = transportTempObject.optJSONArray("location");

            price.setText(transportTempObject.optString("price"));

            //畅心保险费
            String insuranceFullPrice = transportTempObject.optString("insuranceFullPrice", "1.99");
            Float f = Float.valueOf(transportTempObject.optString("price")) - Float.valueOf(insuranceFullPrice);

            insuranceFullPriceView.setText("畅心保价格:-" + insuranceFullPrice + "元");

            // This local pattern hides the field df; it keeps at least one integer digit and
            // exactly two decimals.
            DecimalFormat df = new DecimalFormat("######0.00");
            insuranceFull_Price.setText("司机收入 ¥:" + df.format(f));

            transport_num.setText(transportTempObject.optString("id"));
            distribution_time.setText(transportTempObject.optString("arrDepotTime"));
            distribution_date.setText(transportTempObject.optString("deliveryStartTime") + "至" + transportTempObject.optString("deliveryEndTime"));
            line_name.setText(transportTempObject.optString("traceName"));

            //城市和区县
            int typeLocation = locationObject.optJSONObject(0).optInt("type", -1);
            if (typeLocation == -1) {
                from.setText(locationObject.optJSONObject(0).optString("address"));
                String deliveryArea = transportTempObject.optString("deliveryArea");
                if (!TextUtils.isEmpty(deliveryArea)) {
                    to.setText(deliveryArea);
                } else {
                    to.setText(locationObject.optJSONObject(1).optString("address"));
                }
                to_num.setText(locationObject.length() - 1 + "");
            } else {
                // With typed locations, type 0 entries count as pickup and all others as
                // destinations, e.g. types [0,1,1] show the first type-1 address and a count of
                // "2".
                JSONArray deliver = new JSONArray();
                JSONArray destination = new JSONArray();
                for (int j = 0; j < locationObject.length(); j++) {
                    JSONObject jsonObjects = locationObject.optJSONObject(j);
                    if (jsonObjects.optInt("type") == 0) {
                        deliver.put(jsonObjects);
                    } else {
                        destination.put(jsonObjects);
                    }
                }
                from.setText(deliver.optJSONObject(0).optString("address"));
                to.setText(destination.optJSONObject(0).optString("address"));
                to_num.setText(destination.length() + "");
            }

            // 判断车辆
            car.setText(VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTempObject.getString("vehicleTypeReq"), VechileType.class)));

            //货物类型
            JSONArray jsonArray = new JSONArray(transportTempObject.optString("goodsType"));
            StringBuffer stringBuffer = new StringBuffer();
            if (jsonArray != null) {
                for (int v = 0; v < jsonArray.length(); v++) {
                    stringBuffer.append(jsonArray.optString(v));
                    stringBuffer.append("、");
                }
            }
            String s = stringBuffer.toString();
            if (!s.equals("")) {
                s = s.substring(0, s.length() - 1);
            }
            type.setText(s);

            good_name.setText(transportTempObject.optString("goodsName"));

            //装卸要求
            if (transportTempObject.optString("handlingReq", "").equals("")) {
                require.setText("无要求");
            } else {
                String handlingReq = new Gson().fromJson(transportTempObject.optString("handlingReq"), TransportRequestBody.class).display();
                if (TextUtils.isEmpty(handlingReq)) {
                    require.setText("无要求");
                } else {
                    require.setText(handlingReq);
                }

            }


            //是否拆后座，是否需要小推车
            String isDemolition;
            String isTrolley;
            JSONObject jsonObject1 = transportTempObject.optJSONObject("vehicleAddiReq");
            // Only the exact string "0" means no, so a missing flag (optString gives "") counts as
            // yes.
            if (jsonObject1.optString("isDemolition").equals("0")) {
                isDemolition = "否";
            } else {
                isDemolition = "是";
            }
            if (jsonObject1.optString("isTrolley").equals("0")) {
                isTrolley = "否";
            } else {
                isTrolley = "是";
            }

            // Yields zero, one or two lines, with a newline added only when both requirements
            // apply.
            StringBuffer stringBuffer1 = new StringBuffer();
            if (isDemolition.equals("是")) {
                stringBuffer1.append("需要车辆拆后座");
            }
            if (isTrolley.equals("是")) {
                if (isDemolition.equals("是")) {
                    stringBuffer1.append("\n");
                }
                stringBuffer1.append("需要自带小推车");
            }
            car_need.setText(stringBuffer1.toString());


            //是否要回单
            String receiptText = transportTempObject.optString("receipt");
            // receipt holds JSON text; a non-empty receiptWay inside it means a receipt is
            // required, and empty receipt text is treated as an empty object.
            JSONObject receiptValue = TextUtils.isEmpty(receiptText) ? new JSONObject() : new JSONObject(receiptText);
            String isAssign = transportTempObject.optString("isAssign");
            if (TextUtils.isEmpty(receiptValue.optString("receiptWay"))) {
                receipt.setText("否");
            } else {
                receipt.setText("是");
            }
            //是否要返仓库
            if (transportTempObject.optInt("isBackDepot") == 0) {
                back_warehouse.setText("否");
            } else {
                back_warehouse.setText("是");
            }

            //特殊说明
            if (transportTempObject.optString("handlingReq", "").equals("")) {
                explain.setText("");
            } else {
                explain.setText(transportTempObject.optJSONObject("handlingReq").optString("remark"));
            }
            //标签
            if (Integer.valueOf(transportTempObject.optString("publishStatus", "0")) == 0) {
                label.setImageResource(R.drawable.tab_cq);
            } else {
                label.setImageResource(R.drawable.tab_ls);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
