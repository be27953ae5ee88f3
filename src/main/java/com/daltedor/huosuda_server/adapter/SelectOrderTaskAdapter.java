/*
 * Lists order tasks as checkable rows, each backed by a JSONObject whose "click" boolean holds its
 * selection state. Rows of type "项目" show a line name with date and time. Other rows show start
 * and end addresses taken from nested JSON text. A checkbox tap updates that row's flag and
 * reports it to SelectOrderTaskActivity.selectOrderTaskActivity through setSelectValue, keyed by
 * trackId. It then tells the AllCheckListener whether every row is now checked. In "single" mode
 * all flags and the activity's selectValue are cleared first, so at most one row stays selected.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.model.AllCheckListener;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.SelectOrderTaskActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择运单
 */
public class SelectOrderTaskAdapter extends BaseAdapter {

    /**
     * The caller's list is kept, not copied; the adapter writes "click" flags into these objects,
     * and clear() empties this same list.
     */
    private List<JSONObject> list;
    private Context mContext;
    private AllCheckListener allCheckListener;
    /**
     * Compared with "single" on every tap; any other value lets several rows stay selected at
     * once.
     */
    private String selectMode;

    public SelectOrderTaskAdapter(Context c, List<JSONObject> list, AllCheckListener allCheckListener, String mSelectMode) {
        mContext = c;
        this.list = list;
        this.allCheckListener = allCheckListener;
        this.selectMode = mSelectMode;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView lineName;//线路名
        TextView date;//日期
        TextView distribution_time;//配送时间
        ImageView type_img;//订单类型
        TextView transport;
        TextView start_address;//起运地
        TextView end_address;//目的地
        TextView twoc_time;//到达时间
        LinearLayout start_address_layout;
        LinearLayout end_address_layout;
        LinearLayout twoc_time_layout;
        LinearLayout distribution_time_layout;
        LinearLayout date_layout;
        LinearLayout lineNamelayout;
        CheckBox checkBox;
    }

    /**
     * Rows are recycled through convertView, so each branch sets the visibility of all six layouts
     * and the type image, and a reused row does not keep the previous row's layout.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.select_order_task_item, null);
            holder = new ViewHolder();
            holder.lineName = (TextView) convertView.findViewById(R.id.lineName);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.distribution_time = (TextView) convertView.findViewById(R.id.distribution_time);
            holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
            holder.transport = (TextView) convertView.findViewById(R.id.transport);
            holder.start_address = (TextView) convertView.findViewById(R.id.start_address);
            holder.end_address = (TextView) convertView.findViewById(R.id.end_address);
            holder.twoc_time = (TextView) convertView.findViewById(R.id.twoc_time);
            holder.start_address_layout = (LinearLayout) convertView.findViewById(R.id.start_address_layout);
            holder.end_address_layout = (LinearLayout) convertView.findViewById(R.id.end_address_layout);
            holder.twoc_time_layout = (LinearLayout) convertView.findViewById(R.id.twoc_time_layout);
            holder.distribution_time_layout = (LinearLayout) convertView.findViewById(R.id.distribution_time_layout);
            holder.date_layout = (LinearLayout) convertView.findViewById(R.id.date_layout);
            holder.lineNamelayout = (LinearLayout) convertView.findViewById(R.id.lineNamelayout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // optString returns "" for a missing key, so a row with no type goes to the else branch
        // and gets the tab_yy image.
        String type = list.get(position).optString("type");
        if (type == null || type.equals("项目")) {
            holder.type_img.setImageResource(R.drawable.tab_xm);
            holder.lineName.setText(list.get(position).optString("startLocation"));
            // Project rows expect deliveryTime as "date time", e.g. "2020-01-02 08:30" splits into
            // "2020-01-02" and "08:30"; a value without a space leaves the time blank.
            String time = list.get(position).optString("deliveryTime");
            String[] timeArr = time.split(" ");
            holder.date.setText(timeArr[0]);
            holder.distribution_time.setText(timeArr.length > 1 ? timeArr[1] : "");
            holder.lineNamelayout.setVisibility(View.VISIBLE);
            holder.distribution_time_layout.setVisibility(View.VISIBLE);
            holder.date_layout.setVisibility(View.VISIBLE);

            holder.start_address_layout.setVisibility(View.GONE);
            holder.end_address_layout.setVisibility(View.GONE);
            holder.twoc_time_layout.setVisibility(View.GONE);


        } else {


            // "实时" gets tab_ss; every other non-project type, including an empty one, gets tab_yy.
            if (type != null && type.equals("实时")) {
                holder.type_img.setImageResource(R.drawable.tab_ss);
            } else {
                holder.type_img.setImageResource(R.drawable.tab_yy);
            }
            holder.lineNamelayout.setVisibility(View.GONE);
            holder.distribution_time_layout.setVisibility(View.GONE);
            holder.date_layout.setVisibility(View.GONE);

            holder.start_address_layout.setVisibility(View.VISIBLE);
            holder.end_address_layout.setVisibility(View.VISIBLE);
            holder.twoc_time_layout.setVisibility(View.VISIBLE);
            // For these rows startLocation and endLocation are JSON text parsed to read "address",
            // and an empty value blanks the field. A JSONException prints its stack trace, and any
            // field after the failing one is not set on this pass.
            try {

                if (TextUtils.isEmpty(list.get(position).optString("startLocation"))) {
                    holder.start_address.setText("");
                } else {
                    JSONObject startAdressobj = new JSONObject(list.get(position).optString("startLocation"));
                    String startAdress = startAdressobj.optString("address");
                    holder.start_address.setText(startAdress);
                }
                if (TextUtils.isEmpty(list.get(position).optString("endLocation"))) {
                    holder.end_address.setText("");
                } else {
                    JSONObject endAdressobj = new JSONObject(list.get(position).optString("endLocation"));
                    String endAdressobjAdress = endAdressobj.optString("address");
                    holder.end_address.setText(endAdressobjAdress);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When deliveryTime is empty, createTime is read as a long (0 if absent) and formatted
            // by DateUtils instead.
            if (!TextUtils.isEmpty(list.get(position).optString("deliveryTime"))) {
                holder.twoc_time.setText(list.get(position).optString("deliveryTime"));
            } else {
                holder.twoc_time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(list.get(position).optLong("createTime")));
            }
        }
        // trackId is shown for both row kinds and is also the key passed to setSelectValue.
        holder.transport.setText(list.get(position).optString("trackId"));
        // The checkbox is redrawn from the row's stored flag rather than from view state, so a
        // selection survives recycling.
        holder.checkBox.setChecked(list.get(position).optBoolean("click"));
        final ViewHolder finalHolder = holder;
        // A new listener is set on each bind, replacing the old one, so a recycled checkbox always
        // acts on the current position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    CheckBox ckb = finalHolder.checkBox;
                    String selectKey = list.get(position).optString("trackId");
                    // Single mode resets the activity's selection and every row's flag before
                    // applying this tap, which leaves at most one row flagged.
                    if (selectMode.equals("single")) {
                        SelectOrderTaskActivity.selectOrderTaskActivity.selectValue.clear();
                        for (JSONObject item : list) {
                            item.put("click", false);
                        }
                    }
                    // The CheckBox has already toggled itself when onClick runs, so isChecked() is
                    // the new state. Example: tapping an unchecked row gives true, which sets
                    // click=true and setSelectValue(trackId, true). In single mode, tapping the
                    // checked row gives false, so nothing ends up selected.
                    if (!ckb.isChecked()) {
                        ckb.setChecked(false);
                        list.get(position).put("click", false);
                        SelectOrderTaskActivity.selectOrderTaskActivity.setSelectValue(selectKey, false);
                    } else {
                        ckb.setChecked(true);
                        list.get(position).put("click", true);
                        SelectOrderTaskActivity.selectOrderTaskActivity.setSelectValue(selectKey, true);
                    }

                    // Other rows still show their old checkmarks until notifyDataSetChanged
                    // redraws them from the cleared flags. insuranceName is saved from the tapped
                    // row even when it was just unchecked.
                    if (selectMode.equals("single")) {
                        notifyDataSetChanged();
                        SharedPreferences.getInstance().setString("insuranceName", list.get(position).optString("insuranceName"));
                    }

                    // The listener receives true only if no row has a false or missing "click".
                    // Example: three rows flagged true, true, false give false.
                    Boolean isHaveNoCheck = false;
                    for (JSONObject item : list) {
                        if (!item.optBoolean("click")) {
                            isHaveNoCheck = true;
                            break;
                        }
                    }
                    if (isHaveNoCheck) {
                        allCheckListener.onCheckedChanged(false);
                    } else {
                        allCheckListener.onCheckedChanged(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * No notifyDataSetChanged is called here, so the caller must refresh the list view after
     * clearing.
     */
    public void clear() {
        list.clear();
    }


}
