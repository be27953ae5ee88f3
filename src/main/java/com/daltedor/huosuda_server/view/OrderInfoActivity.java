/*
 * Shows the details of one order. onCreate takes the order id from the launching intent, and get()
 * asks an OrderDetail for the remote record. Its success callback parses the reply and hands it to
 * setView. setView reads the nested transportTemp object and, depending on scheduleType, fills
 * either the business layout through business() or the client layout through client(), hiding the
 * other group of containers. Both fill methods write the shared price views and then call
 * normalUser, which may hide the price block depending on the cached driver profile. Every view
 * field is bound once in initView and initTwoView, and the listeners set there act on whatever
 * text setView later writes.
 */
package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.StartAddressAdapter;
import com.daltedor.huosuda_server.adapter.ToAddressAdapter;
import com.daltedor.huosuda_server.adapter.TwoToAddressAdapter;
import com.daltedor.huosuda_server.bean.OrderDetail;
import com.daltedor.huosuda_server.bean.TransportRequestBody;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.ListScoreViewHelper;
import com.daltedor.huosuda_server.utils.OrderDataUtils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.VehicleUtils;
import com.daltedor.huosuda_server.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * getLayoutId and initView override hooks of BaseActivity. Every view field below stays null until
 * initView has run, so the detail reply must not reach setView before that.
 */
public class OrderInfoActivity extends BaseActivity {
    private static final String TAG = "OrderInfoActivity";

    /**
     * Raw value of the "order" intent extra. It must be a decimal long string, because onCreate
     * passes it to Long.valueOf.
     */
    private String orderId;

    /**
     * Section containers toggled by setView and business(). other_layouts, good_layouts and
     * base_layout form the business layout. The security and driver price rows are hidden when the
     * insurance price is "0". The run-reason and receipt rows only ever get switched on here,
     * never off.
     */
    private LinearLayout other_layouts, good_layouts, base_layout, price_layout_all, driver_price_layout, security_price_layout,
            run_reason_layout
            , receipt_way_layout, receipt_address_layout, pay_way_layout;
    private RelativeLayout votes_layout, people_layout;
    /**
     * Always shows two decimals and at least one integer digit. For example, 12.5 becomes "12.50"
     * and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * Containers of the client layout, made visible only when scheduleType is anything other than
     * business.
     */
    private View two_info, two_other;
    private TextView draw_num, transport_num, price, distribution_time, distribution_date, line_name, from, to, car_type,
            good_name, good_type, good_bulk, good_weight, votes, require, receipt, back_warehouse, explain,
            from_company,
            from_people, from_phone, to_company, to_people, to_phone, up, start_up, billCycle;
    private TextView security_price, driver_price;
    private TextView run_reason;
    private TextView last_time;
    /**
     * receipt_people_label and receipt_phone_label keep their layout text unless the receipt is
     * sent by courier, in which case business() relabels them for the recipient.
     */
    private TextView receipt_people, receipt_people_label, receipt_phone_label, receipt_phone, receipt_way, receipt_address,
            good_num, pay_way, need, dismantle, price_label;

    /**
     * middle_layout_ holds the first intermediate stop of the client route. billCycle_layout is
     * made visible only when business() finds a billCycle value.
     */
    private LinearLayout middle_layout_, billCycle_layout;
    private TextView two_from, two_end, two_middle_to, two_from_company, two_from_people, two_from_phone, two_end_company, two_end_people, two_end_phone,
            to_middle_company, to_middle_people, to_middle_phone, two_draw_num, two_time;
    private ImageView label, view2, up_image, start_view2, start_up_image, two_up_image, two_type_image;
    private TextView two_car_type, two_specialVehicleType, two_server, two_remark;

    /**
     * listView holds the business destinations after the first, from_other holds the start points
     * after the first, and two_middle_other holds the client stops after the first middle one.
     */
    private MyListView listView, from_other, two_middle_other;

    /**
     * Built in onCreate from the numeric order id. get() calls remoteSync on it.
     */
    private OrderDetail orderDetail;
    private TextView two_transport_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderId = getIntent().getStringExtra("order");
        // Logged before parsing, so a bad id still appears in the log before Long.valueOf throws.
        Log.i(TAG, "onCreate: orderId=" + orderId);

        getToolbarTitle().setText("订单详情");
        // Long.valueOf throws NumberFormatException for a null or non-numeric extra, so onCreate
        // never reaches get() without a valid id. The request is started immediately after the
        // object is built.
        orderDetail = new OrderDetail(Long.valueOf(orderId));
        get();
    }

    @Override
    protected int getLayoutId() {
        // A single layout carries both the business and the client sections; setView decides which
        // group is shown.
        return R.layout.activity_order_info;
    }

    /**
     * Binds the client-layout views, including two_up and two_good_info, which are declared
     * further down the class. It also wires their listeners. initView calls it first, so these
     * fields are set before the business-layout fields.
     */
    private void initTwoView() {
        middle_layout_ = (LinearLayout) findViewById(R.id.middle_layout_);
        billCycle_layout = (LinearLayout) findViewById(R.id.billCycle_layout);
        two_middle_other = (MyListView) findViewById(R.id.two_middle_other);

        two_up_image = (ImageView) findViewById(R.id.two_up_image);
        two_type_image = (ImageView) findViewById(R.id.two_type_image);

        two_draw_num = (TextView) findViewById(R.id.two_draw_num);
        billCycle = (TextView) findViewById(R.id.billCycle);
        two_transport_num = (TextView) findViewById(R.id.two_transport_num);
        two_time = (TextView) findViewById(R.id.two_time);

        two_from = (TextView) findViewById(R.id.two_from);
        two_from_company = (TextView) findViewById(R.id.two_from_company);
        two_from_people = (TextView) findViewById(R.id.two_from_people);
        two_from_phone = (TextView) findViewById(R.id.two_from_phone);

        two_middle_to = (TextView) findViewById(R.id.two_middle_to);
        two_up = (TextView) findViewById(R.id.two_up);
        to_middle_company = (TextView) findViewById(R.id.to_middle_company);
        to_middle_people = (TextView) findViewById(R.id.to_middle_people);
        to_middle_phone = (TextView) findViewById(R.id.to_middle_phone);

        two_end = (TextView) findViewById(R.id.two_end);
        two_end_company = (TextView) findViewById(R.id.two_end_company);
        two_end_people = (TextView) findViewById(R.id.two_end_people);
        two_end_phone = (TextView) findViewById(R.id.two_end_phone);

        two_car_type = (TextView) findViewById(R.id.two_car_type);
        two_specialVehicleType = (TextView) findViewById(R.id.two_specialVehicleType);
        two_server = (TextView) findViewById(R.id.two_server);
        two_good_info = (TextView) findViewById(R.id.two_good_info);

        two_remark = (TextView) findViewById(R.id.two_remark);

        // Each phone listener reads the view text at click time, so the dialog uses whatever
        // number setView last wrote, or the layout default if no data has arrived yet.
        two_from_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showPhone(OrderInfoActivity.this, two_from_phone.getText().toString(), "联系他");
            }
        });
        to_middle_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showPhone(OrderInfoActivity.this, to_middle_phone.getText().toString(), "联系他");
            }
        });
        two_end_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showPhone(OrderInfoActivity.this, two_end_phone.getText().toString(), "联系他");
            }
        });

        two_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the state flag: "收起" means the list is currently
                // expanded, so a click collapses it. Any other text expands it.
                if (two_up.getText().toString().equals("收起")) {
                    two_middle_other.setVisibility(View.GONE);
                    two_up.setText("展开");
                    two_up_image.setImageResource(R.drawable.down);
                } else {
                    two_middle_other.setVisibility(View.VISIBLE);
                    two_up.setText("收起");
                    // 按条目重新计算列表高度
                    ListScoreViewHelper.setListViewHeightByItem(two_middle_other, 0);
                    two_up_image.setImageResource(R.drawable.up);
                }
            }
        });
    }

    /**
     * Binds every view and wires the expand/collapse and phone listeners. These fields must be set
     * before setView runs, since business() and client() write into them without null checks.
     */
    @Override
    protected void initView() {
        initTwoView();

        two_info = findViewById(R.id.two_info);
        two_other = findViewById(R.id.two_other);

        votes_layout = (RelativeLayout) findViewById(R.id.votes_layout);
        other_layouts = (LinearLayout) findViewById(R.id.other_layouts);
        good_layouts = (LinearLayout) findViewById(R.id.good_layouts);
        base_layout = (LinearLayout) findViewById(R.id.base_layout);
        price_layout_all = (LinearLayout) findViewById(R.id.price_layout_all);
        driver_price_layout = (LinearLayout) findViewById(R.id.driver_price_layout);
        security_price_layout = (LinearLayout) findViewById(R.id.security_price_layout);
        run_reason_layout = (LinearLayout) findViewById(R.id.run_reason_layout);
        receipt_way_layout = (LinearLayout) findViewById(R.id.receipt_way_layout);
        receipt_address_layout = (LinearLayout) findViewById(R.id.receipt_address_layout);
        pay_way_layout = (LinearLayout) findViewById(R.id.pay_way_layout);
        people_layout = (RelativeLayout) findViewById(R.id.people_layout);
        receipt_way = (TextView) findViewById(R.id.receipt_way);
        run_reason = (TextView) findViewById(R.id.run_reason);
        receipt_people = (TextView) findViewById(R.id.receipt_people);
        receipt_people_label = (TextView) findViewById(R.id.receipt_people_label);
        security_price = (TextView) findViewById(R.id.security_price);
        driver_price = (TextView) findViewById(R.id.driver_price);
        receipt_phone_label = (TextView) findViewById(R.id.receipt_phone_label);
        receipt_phone = (TextView) findViewById(R.id.receipt_phone);
        receipt_address = (TextView) findViewById(R.id.receipt_address);
        good_num = (TextView) findViewById(R.id.good_num);
        pay_way = (TextView) findViewById(R.id.pay_way);
        need = (TextView) findViewById(R.id.need);
        dismantle = (TextView) findViewById(R.id.dismantle);
        transport_num = (TextView) findViewById(R.id.transport_num);
        last_time = (TextView) findViewById(R.id.last_time);
        votes = (TextView) findViewById(R.id.votes);
        price = (TextView) findViewById(R.id.price);
        distribution_time = (TextView) findViewById(R.id.distribution_time);
        distribution_date = (TextView) findViewById(R.id.distribution_date);
        line_name = (TextView) findViewById(R.id.line_name);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        car_type = (TextView) findViewById(R.id.car_type);
        good_name = (TextView) findViewById(R.id.good_name);
        good_type = (TextView) findViewById(R.id.good_type);
        good_bulk = (TextView) findViewById(R.id.good_bulk);
        good_weight = (TextView) findViewById(R.id.good_weight);
        require = (TextView) findViewById(R.id.require);
        receipt = (TextView) findViewById(R.id.receipt);
        back_warehouse = (TextView) findViewById(R.id.back_warehouse);
        explain = (TextView) findViewById(R.id.explain);

        from_company = (TextView) findViewById(R.id.from_company);
        from_people = (TextView) findViewById(R.id.from_people);
        from_phone = (TextView) findViewById(R.id.from_phone);
        to_company = (TextView) findViewById(R.id.to_company);
        to_people = (TextView) findViewById(R.id.to_people);
        to_phone = (TextView) findViewById(R.id.to_phone);

        draw_num = (TextView) findViewById(R.id.draw_num);
        price_label = (TextView) findViewById(R.id.price_label);
        up = (TextView) findViewById(R.id.up);
        start_up = (TextView) findViewById(R.id.start_up);
        label = (ImageView) findViewById(R.id.label);
        view2 = (ImageView) findViewById(R.id.view2);
        up_image = (ImageView) findViewById(R.id.up_image);
        start_view2 = (ImageView) findViewById(R.id.start_view2);
        start_up_image = (ImageView) findViewById(R.id.start_up_image);

        listView = (MyListView) findViewById(R.id.other);
        from_other = (MyListView) findViewById(R.id.from_other);
        // Sizes both lists once right after binding, before any adapter is set. business()
        // measures them again after giving them their adapters.
        ListScoreViewHelper.setListViewHeightByItem(from_other, 0);
        ListScoreViewHelper.setListViewHeightByItem(listView, 0);

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text-as-state toggle as two_up, but it also hides or shows the divider
                // view2 together with the list.
                if (up.getText().toString().equals("收起")) {
                    listView.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    up.setText("展开");
                    up_image.setImageResource(R.drawable.down);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    up.setText("收起");
                    // 按条目重新计算列表高度
                    ListScoreViewHelper.setListViewHeightByItem(listView, 0);
                    view2.setVisibility(View.VISIBLE);
                    up_image.setImageResource(R.drawable.up);
                }
            }
        });

        // The start-point counterpart of the up toggle, driving from_other and its divider
        // start_view2.
        start_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start_up.getText().toString().equals("收起")) {
                    from_other.setVisibility(View.GONE);
                    start_view2.setVisibility(View.GONE);
                    start_up.setText("展开");
                    start_up_image.setImageResource(R.drawable.down);
                } else {
                    from_other.setVisibility(View.VISIBLE);
                    start_up.setText("收起");
                    // 按条目重新计算列表高度
                    ListScoreViewHelper.setListViewHeightByItem(from_other, 0);
                    start_view2.setVisibility(View.VISIBLE);
                    start_up_image.setImageResource(R.drawable.up);
                }
            }
        });

        from_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showPhone(OrderInfoActivity.this, from_phone.getText().toString(), "联系他");
            }
        });
        to_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showPhone(OrderInfoActivity.this, to_phone.getText().toString(), "联系他");
            }
        });
    }

    private void get() {
        // Only onSuccess is handled here. The reply string is parsed into a JSONObject, and a
        // malformed reply is logged and leaves the screen unfilled.
        orderDetail.remoteSync(new OrderDetail.IOrderDetail() {
            @Override
            public void onSuccess(String orderDetail) {
                try {
                    JSONObject detailObj = new JSONObject(orderDetail);
                    setView(detailObj);
                } catch (Exception e) {
                    Log.i(TAG, "onSuccess: e=", e);
                }
            }
        });
    }

    /**
     * Fills the business layout from transportTemp in a fixed order: prices, dates, vehicle,
     * goods, requirements, receipt, then route. Any exception ends the filling at that step, so
     * fields later in the order keep their layout text. normalUser still runs afterwards, unless
     * the method returned early because location was missing.
     */
    private void business(JSONObject transportTemp) {
        try {
            // A missing status reads as "" and is labelled as an estimate. Only "finished" gets
            // the final-price label.
            String status = transportTemp.optString("status", "");
            if (status.equals("finished")) {
                price_label.setText("单趟总价格");
            } else {
                price_label.setText("单趟预估总价格");
            }
            draw_num.setText(transportTemp.optString("trackId"));
            transport_num.setText(transportTemp.optString("id"));
            //价格
            price.setText(df.format(Float.valueOf(transportTemp.optString("price"))) + "元");

            // price has no default, so an absent or non-numeric price makes Float.valueOf throw
            // before anything below is filled. A missing insurance price defaults to "0".
            String insuranceFullPrice = transportTemp.optString("insuranceFullPrice", "0");

            // Driver price is total minus insurance. For example, price "120" with
            // insuranceFullPrice "20" gives 100.0, shown as "100.00元", while the insurance row
            // shows "-20元".
            Float f = Float.valueOf(transportTemp.optString("price")) - Float.valueOf(insuranceFullPrice);
            //保价费，以及司机运费 字段名称
            if (insuranceFullPrice.equals("0")) {
                // The comparison is on the exact string, so only "0" hides the rows. A value such
                // as "0.00" leaves them visible with a zero charge.
                security_price_layout.setVisibility(View.GONE);
                driver_price_layout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(transportTemp.optString("billCycle"))) {
                // Shows the cycle as an offset; a billCycle of "7" reads "结算周期  N+7天".
                billCycle.setText("结算周期  N+" + transportTemp.optString("billCycle") + "天");
                billCycle_layout.setVisibility(View.VISIBLE);
            }
            security_price.setText("-" + insuranceFullPrice + "元");
            driver_price.setText(df.format(f) + "元");
            //配送日期时间
            distribution_time.setText(transportTemp.optString("arrDepotTime"));
            // The range text is built first but used only as the fallback, so deliveryTime wins
            // whenever it is present.
            String data = transportTemp.optString("deliveryStartTime") + "至" + transportTemp.optString("deliveryEndTime");
            distribution_date.setText(transportTemp.optString("deliveryTime", data));
            //线路名称
            line_name.setText(transportTemp.optString("traceName"));
            //是否需要拆卸
            JSONObject vehicleAddiReq = TextUtils.isEmpty(transportTemp.optString("vehicleAddiReq")) ? new JSONObject() : new JSONObject(transportTemp.optString("vehicleAddiReq"));
            // optInt returns 0 for a missing flag, so an absent or empty vehicleAddiReq shows "否"
            // for both demolition and trolley.
            dismantle.setText((vehicleAddiReq.optInt("isDemolition") == 0) ? "否" : "是");
            //是否需要推车
            need.setText((vehicleAddiReq.optInt("isTrolley") == 0) ? "否" : "是");
            //车型要求 //车辆类型
            Object listArray = new JSONTokener(transportTemp.optString("vehicleTypeReq")).nextValue();
            // nextValue throws on an empty string, so a missing vehicleTypeReq aborts the method
            // here, leaving the goods, receipt and route views unfilled.
            if (listArray instanceof JSONArray) {
                StringBuffer stringBuffer = new StringBuffer();
                // The peeked value is used directly, so a real JSON array and a string that only
                // contains an array both work here.
                JSONArray jsonArray = (JSONArray) listArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is re-serialised and read by Gson into VechileType, and
                    // VehicleUtils maps it to display text.
                    String text = VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(jsonArray.get(i).toString(), VechileType.class));
                    stringBuffer.append(text);
                    // Joins names with "、" and leaves no trailing separator; three types give
                    // "A、B、C".
                    if (i != jsonArray.length() - 1) {
                        stringBuffer.append("、");
                    }
                }
                car_type.setText(stringBuffer.toString());
            } else {
                // For the single-object form, the raw string value is parsed, so both an object
                // and a string holding one work.
                car_type.setText(VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTemp.getString("vehicleTypeReq"), VechileType.class)));
            }
            //配送物品
            good_name.setText(transportTemp.optString("goodsName"));
            //最晚到达时间
            last_time.setText(transportTemp.optString("lastArrTime"));
            // 货物类型
            JSONArray jsonArray1 = new JSONArray(transportTemp.optString("goodsType"));
            // goodsType must be JSON array text. An absent value makes the parse above throw and
            // ends the method, just as vehicleTypeReq does.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < jsonArray1.length(); i++) {
                buffer.append(jsonArray1.get(i));
                // A comma is appended after every element, including the last. The trailing one is
                // removed when good_type is set.
                buffer.append(",");
            }
            //中转原因
            String addRunReason = transportTemp.optString("addRunReason", "");
            if (!TextUtils.isEmpty(addRunReason)) {
                run_reason.setText(addRunReason);
                run_reason_layout.setVisibility(View.VISIBLE);
            }

            //物品数量
            good_num.setText(transportTemp.optString("goodsNum"));

            // Drops the final comma; ["a","b"] becomes "a,b," and then "a,b". An empty array shows
            // "".
            good_type.setText(buffer.length() > 0 ? buffer.toString().substring(0, buffer.toString().length() - 1) : "");
            good_bulk.setText(transportTemp.optString("totalVolume"));
            good_weight.setText(transportTemp.optString("totalWeight"));

            // Defaults to "0" only when the key is absent.
            votes.setText(transportTemp.optString("votes", "0"));
            //其他要求
            if (transportTemp.optString("handlingReq", "").equals("")) {
                require.setText("无要求");
            } else {
                // display() builds the text from the Gson-read TransportRequestBody. If it returns
                // empty text, the label "无要求" is shown instead of a blank.
                String handlingReq = new Gson().fromJson(transportTemp.getString("handlingReq"), TransportRequestBody.class).display();
                if (TextUtils.isEmpty(handlingReq)) {
                    require.setText("无要求");
                } else {
                    // Parses handlingReq a second time; the result is the same text as handlingReq
                    // above.
                    require.setText(new Gson().fromJson(transportTemp.getString("handlingReq"), TransportRequestBody.class).display());
                }

            }
            //回单信息
            String receiptText = transportTemp.optString("receipt");
            JSONObject receiptJsonObject = TextUtils.isEmpty(receiptText) ? new JSONObject() : new JSONObject(receiptText);
            // If "receipt" is absent or empty, it reads as an empty object and shows as no receipt.
            if (TextUtils.isEmpty(receiptJsonObject.optString("receiptWay"))) {
                receipt.setText("否");
            } else {
                receipt.setText("是");
                String receiptWay = receiptJsonObject.optString("receiptWay");
                people_layout.setVisibility(View.VISIBLE);
                receipt_way_layout.setVisibility(View.VISIBLE);
                receipt_way.setText(receiptWay);
                receipt_people.setText(receiptJsonObject.optString("receiptContact"));
                receipt_phone.setText(receiptJsonObject.optString("receiptNum"));
                // Only the courier way reveals the address and payment rows and switches the
                // contact labels to recipient wording. Other ways keep the default labels.
                if (receiptWay.equals("快递")) {
                    receipt_address_layout.setVisibility(View.VISIBLE);
                    pay_way_layout.setVisibility(View.VISIBLE);
                    receipt_address.setText(receiptJsonObject.optString("address"));
                    pay_way.setText(receiptJsonObject.optString("express"));
                    receipt_people_label.setText("收件人:");
                    receipt_phone_label.setText("收件人电话:");
                }
            }
            //是否返仓
            back_warehouse.setText((transportTemp.optString("isBackDepot").equals("0")) ? "否" : "是");
            //备注
            if (transportTemp.optString("handlingReq", "").equals("")) {
                // With no handlingReq the remark is cleared. Otherwise handlingReq must be a JSON
                // object, and its remark field is shown (empty if the field is absent).
                explain.setText("");
            } else {
                explain.setText((new JSONObject(transportTemp.optString("handlingReq"))).optString("remark"));
            }
            // A missing location array returns from the method here, which also skips the
            // normalUser call at the end. In that case the price block and the route views keep
            // their layout defaults.
            JSONArray jsonArray = transportTemp.optJSONArray("location");
            if (jsonArray == null) {
                return;
            }

            JSONArray start = new JSONArray();
            JSONArray end = new JSONArray();
            JSONObject jsonObjectType = jsonArray.optJSONObject(0);
            // -1 is the sentinel for an untyped first entry. An empty location array makes
            // jsonObjectType null and throws on optInt, which ends the method.
            int locationType = jsonObjectType.optInt("type", -1);
            // 没有type值时，第一个为起点，其余为终点
            if (locationType == -1) {
                // 老数据处理
                start.put(jsonObjectType);
                for (int i = 1; i < jsonArray.length(); i++) {
                    end.put(jsonArray.optJSONObject(i));
                }
            } else {
                // Typed entries split by value: type 0 goes to start, and any other value goes to
                // end. For example, types [0,0,1,2] give two starts and two ends, in array order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    int type = jsonObject.optInt("type");
                    if (type == 0) {
                        start.put(jsonObject);
                    } else {
                        end.put(jsonObject);
                    }
                }
            }
            // Logs the start and end counts for debugging the split.
            Log.i("start", "" + start.length());
            Log.i("start1", "" + end.length());
            //配送地点
            int startJsonSize = start.length();
            // The first start point fills the fixed "from" row. Its company comes from the
            // depotCompany key.
            if (startJsonSize > 0) {
                JSONObject startJsonObject = start.optJSONObject(0);
                from_company.setText(startJsonObject.optString("depotCompany"));
                from_people.setText(startJsonObject.optString("consignee"));
                from_phone.setText(startJsonObject.optString("phone"));
                from.setText(startJsonObject.optString("address"));
            }

            // Start points after the first go into from_other through StartAddressAdapter. With a
            // single start, the list, its divider and its toggle are all hidden.
            if (startJsonSize > 1) {
                List<JSONObject> startList = new ArrayList<>();
                startList.clear();
                for (int i = 1; i < startJsonSize; i++) {
                    startList.add(start.optJSONObject(i));
                }
                Log.i("start2", "" + startList.size());
                from_other.setAdapter(new StartAddressAdapter(this, startList));
                // The list is made non-focusable and measured again now that its adapter has
                // items.
                from_other.setFocusable(false);
                from_other.setVisibility(View.VISIBLE);
                start_view2.setVisibility(View.VISIBLE);
                ListScoreViewHelper.setListViewHeightByItem(from_other, 0);
            } else {
                from_other.setVisibility(View.GONE);
                start_view2.setVisibility(View.GONE);
                start_up.setVisibility(View.GONE);
                start_up_image.setVisibility(View.GONE);
            }

            int jsonSize = end.length();
            if (jsonSize > 0) {
                JSONObject jsonObject = end.optJSONObject(0);
                to.setText(jsonObject.optString("address"));
                // Destinations read their company from the "company" key, while start points use
                // "depotCompany".
                to_company.setText(jsonObject.optString("company"));
                to_people.setText(jsonObject.optString("consignee"));
                to_phone.setText(jsonObject.optString("phone"));
            }

            // Destinations after the first go into listView through ToAddressAdapter. Three ends
            // give a list of two.
            if (jsonSize > 1) {
                List<JSONObject> list = new ArrayList<>();
                list.clear();
                for (int i = 1; i < jsonSize; i++) {
                    list.add(end.optJSONObject(i));
                }
                Log.i("start3", "" + list.size());
                listView.setAdapter(new ToAddressAdapter(this, list));
                listView.setFocusable(false);
                listView.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                ListScoreViewHelper.setListViewHeightByItem(listView, 0);
            } else {
                // With a single destination, or none, the list, divider, toggle text and arrow are
                // all hidden, so the expand control cannot be used.
                listView.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                up.setVisibility(View.GONE);
                up_image.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The exception is printed and the remaining fields are left as they are. normalUser
            // below still runs, because it sits outside the try.
            e.printStackTrace();
        }
        normalUser();
    }

    /**
     * Client-layout views bound in initTwoView. two_good_info is bound but not written by
     * client().
     */
    private TextView two_good_info, two_up;

    /**
     * Fills the client layout: the order-type icon, the shared price views, the route split into
     * first, middle and last stops, and then the vehicle, service and remark texts. Exceptions end
     * the filling at the failing step, and normalUser runs afterwards regardless.
     */
    private void client(JSONObject transportTemp) {
        try {
            String publishStatus = transportTemp.optString("publishStatus");
            // Only "immediate" gets the ic_order_ss icon. Any other value, including a missing
            // one, shows ic_order_yy.
            if (publishStatus.equals("immediate")) {
                two_type_image.setImageResource(R.drawable.ic_order_ss);
            } else {
                two_type_image.setImageResource(R.drawable.ic_order_yy);
            }

            String status = transportTemp.optString("status", "");
            if (status.equals("finished")) {
                price_label.setText("单趟总价格");
            } else {
                price_label.setText("单趟预估总价格");
            }
            draw_num.setText(transportTemp.optString("trackId"));
            transport_num.setText(transportTemp.optString("id"));
            //价格
            price.setText(df.format(Float.valueOf(transportTemp.optString("price"))) + "元");

            String insuranceFullPrice = transportTemp.optString("insuranceFullPrice", "0");

            // Same price split as in business(): a price of "80" with insurance "5" shows
            // "75.00元". No billCycle is read in this layout.
            Float f = Float.valueOf(transportTemp.optString("price")) - Float.valueOf(insuranceFullPrice);

            if (insuranceFullPrice.equals("0")) {
                security_price_layout.setVisibility(View.GONE);
                driver_price_layout.setVisibility(View.GONE);
            }

            security_price.setText("-" + insuranceFullPrice + "元");
            driver_price.setText(df.format(f) + "元");

            // The track and order ids are written to both the business views and the client
            // copies, since client() shares the price and id views with business().
            two_draw_num.setText(transportTemp.optString("trackId"));
            two_transport_num.setText(transportTemp.optString("id"));

            // Joins start time and depot time with a space. If either is absent, that part is
            // empty.
            two_time.setText(transportTemp.optString("deliveryStartTime") + " " + transportTemp.optString("arrDepotTime"));
            JSONArray jsonArray = transportTemp.optJSONArray("location");
            // A missing location skips only the route views. The vehicle and service texts below
            // are still filled.
            if (jsonArray != null) {
                JSONObject startJsonObject = jsonArray.optJSONObject(0);
                two_from.setText(startJsonObject.optString("address"));
                two_from_company.setText(startJsonObject.optString("depotCompany"));
                two_from_people.setText(startJsonObject.optString("consignee"));
                two_from_phone.setText(startJsonObject.optString("phone"));


                // The last entry is the end point. With a single entry, both start and end show
                // that same stop, and an empty array throws on the null start object.
                JSONObject endJsonObject = jsonArray.optJSONObject(jsonArray.length() - 1);

                two_end.setText(endJsonObject.optString("address"));
                two_end_company.setText(endJsonObject.optString("depotCompany"));
                two_end_people.setText(endJsonObject.optString("consignee"));
                two_end_phone.setText(endJsonObject.optString("phone"));

                // Three or more stops show the middle section, with index 1 as its fixed row. For
                // five stops: start 0, middle 1, list [2,3], end 4.
                if (jsonArray.length() > 2) {
                    middle_layout_.setVisibility(View.VISIBLE);
                    // With exactly three stops there is nothing after the first middle stop, so
                    // the list and its toggle are hidden.
                    if (jsonArray.length() == 3) {
                        two_up.setVisibility(View.GONE);
                        two_up_image.setVisibility(View.GONE);
                        two_middle_other.setVisibility(View.GONE);
                    } else {
                        two_middle_other.setVisibility(View.VISIBLE);

                        List<JSONObject> end = new ArrayList<JSONObject>();
                        // Indices from 2 up to length-2 fill the middle list, excluding the fixed
                        // middle stop and the end stop.
                        for (int i = 2; i < jsonArray.length() - 1; i++) {
                            end.add(jsonArray.optJSONObject(i));
                        }
                        two_middle_other.setAdapter(new TwoToAddressAdapter(this, end));
                        ListScoreViewHelper.setListViewHeightByItem(two_middle_other, 0);
                    }

                    JSONObject middleJsonObject = jsonArray.optJSONObject(1);
                    two_middle_to.setText(middleJsonObject.optString("address"));
                    to_middle_company.setText(middleJsonObject.optString("depotCompany"));
                    to_middle_people.setText(middleJsonObject.optString("consignee"));
                    to_middle_phone.setText(middleJsonObject.optString("phone"));
                } else {
                    middle_layout_.setVisibility(View.GONE);
                }
            }

            //车辆类型
            Object listArray = new JSONTokener(transportTemp.optString("vehicleTypeReq")).nextValue();
            // The same array-or-object vehicle parsing as in business(), so an empty
            // vehicleTypeReq throws at nextValue here too.
            if (listArray instanceof JSONArray) {
                StringBuffer stringBuffer = new StringBuffer();
                JSONArray car_type_jsonArray = (JSONArray) listArray;
                for (int i = 0; i < car_type_jsonArray.length(); i++) {
                    String text = VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(car_type_jsonArray.get(i).toString(), VechileType.class));
                    stringBuffer.append(text);
                    if (i != car_type_jsonArray.length() - 1) {
                        stringBuffer.append("、");
                    }
                }
                two_car_type.setText(stringBuffer.toString());
            } else {
                // As in business(), this uses getString, so the single-object form is parsed from
                // the raw string value.
                two_car_type.setText(VehicleUtils.getInstance().getVehicleType(new Gson().fromJson(transportTemp.getString("vehicleTypeReq"), VechileType.class)));
            }

            // 车辆附属要求
            if (!TextUtils.isEmpty(transportTemp.optString("vehicleAddiReq"))) {
                // Runs only when the value is non-empty, which then must be JSON object text. If
                // it is absent, the view keeps its layout text. OrderDataUtils formats the object.
                JSONObject specialVehicleType = new JSONObject(transportTemp.optString("vehicleAddiReq"));
                two_specialVehicleType.setText(OrderDataUtils.getInstance().handleSpecialVehicleType(specialVehicleType));
            }

            //其他要求
            if (!TextUtils.isEmpty(transportTemp.optString("handlingReq"))) {
                // Same rule for handlingReq: it is parsed as an object and formatted by
                // handleAdditionalServices.
                JSONObject additionalServices = new JSONObject(transportTemp.optString("handlingReq"));
                two_server.setText(OrderDataUtils.getInstance().handleAdditionalServices(additionalServices));
            }

            //备注
            if (!TextUtils.isEmpty(transportTemp.optString("remark"))) {
                // Here remark is a top-level key holding JSON object text, not a plain string as
                // in the business layout.
                JSONObject remarkJsonObject = new JSONObject(transportTemp.optString("remark"));
                two_remark.setText(OrderDataUtils.getInstance().handleRemark(remarkJsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Price visibility is decided after the fill, so it overrides nothing that client() set
        // except through price_layout_all.
        normalUser();
    }

    /**
     * Unwraps transportTemp and picks the layout. transportTemp is stored as a string holding
     * JSON, so it is parsed a second time; if it is absent, the empty string makes the parse throw
     * and nothing is shown.
     */
    private void setView(JSONObject json) {
        try {
            Log.i("jsonjson", json.toString());
            JSONObject transportTemp = new JSONObject(json.optString("transportTemp"));

            //判断订单
            String scheduleType = transportTemp.optString("scheduleType");
            // Only "business" selects the business layout. Every other value, including an absent
            // one, goes to the client layout.
            if (scheduleType != null && scheduleType.equals("business")) {
                // business() runs before the containers are switched. An exception escaping it,
                // such as one from normalUser, lands in the catch below and skips these visibility
                // changes.
                business(transportTemp);

                other_layouts.setVisibility(View.VISIBLE);
                good_layouts.setVisibility(View.VISIBLE);
                base_layout.setVisibility(View.VISIBLE);

                two_info.setVisibility(View.GONE);
                two_other.setVisibility(View.GONE);
                billCycle.setVisibility(View.VISIBLE);
            } else {
                // In the client branch the containers are switched first, so they are already
                // correct even if client() later stops partway.
                other_layouts.setVisibility(View.GONE);
                good_layouts.setVisibility(View.GONE);
                base_layout.setVisibility(View.GONE);

                two_info.setVisibility(View.VISIBLE);
                two_other.setVisibility(View.VISIBLE);
                billCycle.setVisibility(View.GONE);
                client(transportTemp);

            }

        } catch (Exception e) {
            // Any parse failure for the wrapper leaves both layouts at their layout defaults.
            e.printStackTrace();
        }

    }


    /**
     * Reads the cached user and hides the whole price block for a "normal" driver whose type is
     * "company" or "team", showing it for anyone else. With no cached user, or a null driver
     * class, the visibility is left unchanged. It runs outside the callers' try blocks, so a Gson
     * failure here propagates up to setView's catch.
     */
    private void normalUser() {
        // The cached profile is stored Base64-encoded under "cacheUser" in the app's own
        // SharedPreferences helper. It is decoded before Gson reads it into User.
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(cacheUser)) {
            User mUser = gson.fromJson(cacheUser, User.class);

            String user_class = mUser.getDriverClass();
            String userType = mUser.getDriverType();
            if (user_class != null) {
                // userType may be null; a normal driver with no type is treated as neither company
                // nor team.
                if ((user_class.equals("normal") && "company".equals(userType)) || (user_class.equals("normal") && "team".equals(userType))) {
                    // "company".equals(userType) puts the constant first, so a null type is simply
                    // treated as a non-match.
                    price_layout_all.setVisibility(View.GONE);
                } else {
                    price_layout_all.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
