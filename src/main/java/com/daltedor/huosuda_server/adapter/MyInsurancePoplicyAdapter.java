/*
 * Binds insurance policy JSON objects to rows with the insurance name and delivery time, plus
 * either a single line name or separate start and end addresses. The entry's type chooses which
 * layout block is visible. startLocation is read either as plain text or as a JSON string holding
 * an address.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

import java.util.List;

import org.json.JSONObject;

public class MyInsurancePoplicyAdapter extends BaseAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public MyInsurancePoplicyAdapter(Context mContext, List<JSONObject> list) {
        this.mContext = mContext;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.myinsurance_item, null);
            mHolder = new ViewHolder();
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.line_name = convertView.findViewById(R.id.line_name);
            mHolder.times = (TextView) convertView.findViewById(R.id.times);
            mHolder.end_address = convertView.findViewById(R.id.end_address);
            mHolder.start_address = convertView.findViewById(R.id.start_address);
            mHolder.end_address_layout = convertView.findViewById(R.id.end_address_layout);
            mHolder.start_address_layout = convertView.findViewById(R.id.start_address_layout);
            mHolder.line_name_layout = convertView.findViewById(R.id.line_name_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();

        }
        // Any parse failure inside this block is caught and printed. The row is then left with
        // whatever values were set before the failure, including values from a recycled row.
        try {
            JSONObject json = list.get(position);
            mHolder.name.setText(json.optString("insuranceName"));

                String type = list.get(position).optString("type");
                // An empty type or the specific type value checked here shows startLocation as raw
                // text in the single line-name block. Any other type parses both locations as
                // JSON.
                if (TextUtils.isEmpty(type) || type.equals("项目")) {
                    mHolder.line_name.setText(json.optString("startLocation"));
                    mHolder.line_name_layout.setVisibility(View.VISIBLE);
                    mHolder.end_address_layout.setVisibility(View.GONE);
                    mHolder.start_address_layout.setVisibility(View.GONE);
                }else {
                    // startLocation and endLocation hold JSON text, not nested objects. For
                    // example, "{\"address\":\"A\"}" displays A.
                    mHolder.start_address.setText(new JSONObject(list.get(position).optString("startLocation")).optString("address"));
                    mHolder.end_address.setText(new JSONObject(list.get(position).optString("endLocation")).optString("address"));
                    mHolder.line_name_layout.setVisibility(View.GONE);
                    mHolder.end_address_layout.setVisibility(View.VISIBLE);
                    mHolder.start_address_layout.setVisibility(View.VISIBLE);
                }

            // The delivery time is shown after a fixed prefix label.
            mHolder.times.setText("起:" + json.optString("deliveryTime"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void clear() {
        list.clear();
    }

    static class ViewHolder {
        TextView name;
        TextView line_name;
        TextView times;
        TextView start_address;
        TextView end_address;
        LinearLayout start_address_layout;
        LinearLayout end_address_layout;
        LinearLayout line_name_layout;

    }
}
