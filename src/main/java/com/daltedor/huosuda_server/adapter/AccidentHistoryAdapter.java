/*
 * Binds a list of accident-claim JSON records to rows of R.layout.accident_item. The list passed
 * to the constructor belongs to the caller and is read on every call, and clear() empties that
 * same list, so the widget redraws only after notifyDataSetChanged. getView reuses a recycled row
 * through its ViewHolder tag, then fills in type, amount, time and audit status from the record at
 * that position.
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

import java.util.List;

import org.json.JSONObject;

public class AccidentHistoryAdapter extends BaseAdapter {

    private List<JSONObject> list;
    private Context mContext;
    public AccidentHistoryAdapter(Context context, List<JSONObject> list) {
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
        // The ViewHolder is created once per inflated row and stored as the view's tag, so a
        // recycled view skips the four findViewById lookups.
        ViewHolder holder = null;
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.accident_item, null);
            holder = new ViewHolder();
            holder.type = (TextView)view.findViewById(R.id.type);
            holder.price = (TextView)view.findViewById(R.id.price);
            holder.status = (TextView)view.findViewById(R.id.status);
            holder.time = (TextView)view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        JSONObject object = list.get(position);

        holder.type.setText(object.optString("driverInsurance"));
        holder.price.setText("¥"+object.optString("driverInsuranceMoney"));
        holder.time.setText(DateUtils.getInstance().getTimeDetailFromTime(object.optLong("createTime")));
        // optString returns an empty string for a missing key, so equals never sees null. A status
        // outside the four listed values sets no text, and a recycled row then keeps the label it
        // showed before.
        String status = object.optString("auditStatus");
        if (status.equals("inquiring")){
            holder.status.setText("调查中");
        }else if (status.equals("approving")){
            holder.status.setText("审批中");
        }else if (status.equals("accepted")){
            holder.status.setText("已理赔");
        }else if (status.equals("rejected")){
            holder.status.setText("未理赔");
        }
        return view;
    }
    public void clear() {
        list.clear();
    }
    static class ViewHolder {
        TextView type;
        TextView price;
        TextView status;
        TextView time;
    }

}
