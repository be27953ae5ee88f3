/*
 * Lists fee or income detail records from JSON objects in R.layout.income_detail_item: the date
 * from startTime via DateUtils, a signed amount, fee type, price status and company. The list
 * belongs to the caller, and clear() empties it in place.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class DepositProjectDetailAdapter extends BaseAdapter {

    private List<JSONObject> list;
    private Context mContext;
    DecimalFormat df = new DecimalFormat("######0.00");
    public DepositProjectDetailAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.income_detail_item, null);
            holder = new ViewHolder();
            holder.time = (TextView)view.findViewById(R.id.time);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.company = (TextView) view.findViewById(R.id.company);
            holder.price_status = (TextView) view.findViewById(R.id.price_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        JSONObject object = list.get(position);

        holder.time.setText(DateUtils.getInstance().getDateToStringsMmSs(object.optLong("startTime")));
        // Only amounts above zero get a leading plus sign; zero and negatives are printed as
        // formatted. For example, 5 shows "+5.00元", 0 shows "0.00元" and -3.2 shows "-3.20元".
        // optDouble returns NaN for a missing or non-numeric value, and NaN fails the > 0 test.
        Double price = object.optDouble("transportPrice");
        if (price > 0){
            holder.price.setText("+"+df.format(price)+"元");
        }else {
            holder.price.setText(df.format(price)+"元");
        }
        holder.type.setText(object.optString("feeType"));

        holder.price_status.setText(object.optString("price_status"));
        holder.company.setText(object.optString("company"));
        return view;
    }
    public void clear() {
        list.clear();
    }
    /**
     * Stored as the row tag, so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        TextView time;
        TextView price;
        TextView type;
        TextView company;
        TextView price_status;
    }

}
