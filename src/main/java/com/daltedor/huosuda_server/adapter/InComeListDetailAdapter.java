/*
 * Turns a list of maps, one per income entry, into rows for a ListView, reusing recycled rows
 * through a ViewHolder kept in each row's tag. The constructor stores the caller's list itself,
 * not a copy, so entries the caller adds and the clear() below both show once notifyDataSetChanged
 * is called.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

import java.util.HashMap;
import java.util.List;

/**
 * Income detail rows: time, signed amount, charge type, customer and adjust status, from the maps
 * IncomeDetailActivity fills (keys time, price, type, company, price_status).
 */
public class InComeListDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<HashMap<String, Object>> list;

    public InComeListDetailAdapter(Context context, List<HashMap<String, Object>> list) {
        this.mContext = context;
        this.list = list;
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
     * Builds the row's views only when convertView is null; a recycled row gets its five TextViews
     * back from the tag instead of calling findViewById again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates with a null parent, so any layout_width and layout_height set on the item's
            // root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.income_detail_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.price_status = (TextView) convertView.findViewById(R.id.price_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = list.get(position);
        // Each map must hold all five keys with non-null values; calling toString on a missing one
        // throws NullPointerException.
        holder.time.setText(map.get("time").toString());
        // Same sign rule as IncomeInfoActivity: "12.5" shows "+12.5元", "-3" shows "-3元".
        String price = map.get("price").toString();
        holder.price.setText((price.startsWith("-") ? "" : "+") + price + "元");
        holder.type.setText(map.get("type").toString());
        holder.company.setText(map.get("company").toString());
        holder.price_status.setText(map.get("price_status").toString());
        return convertView;
    }

    /**
     * Empties the shared list in place; the list does not redraw until notifyDataSetChanged is
     * called.
     */
    public void clear() {
        list.clear();
    }

    static class ViewHolder {
        TextView time;
        TextView price;
        TextView type;
        TextView company;
        TextView price_status;
    }
}
