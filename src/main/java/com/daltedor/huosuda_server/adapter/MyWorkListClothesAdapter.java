/*
 * Shows JSON order records as rows, each with a quantity picker capped by the record's
 * "unreceived" count and starting at its "Select_number". Every picker change stores the amount
 * under the row position in one shared map, then passes the whole map to the ViewChange callback.
 * Entries are keyed by position and stay until clearSelectValue is called, even after the list
 * changes.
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
import com.daltedor.huosuda_server.widget.AmountView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyWorkListClothesAdapter extends BaseAdapter {

    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.456
     * becomes "0.46".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private Context mContext;
    private List<JSONObject> list;
    /**
     * Maps a row position to the last amount picked on it; it is filled only while a callback is
     * set.
     */
    Map<Integer, Object> selectValue = new HashMap<>();

    public MyWorkListClothesAdapter(Context mContext, List<JSONObject> list) {
        this.mContext = mContext;
        this.list = list;
    }
    private ViewChange call;
    /**
     * With no callback set, picker changes are neither recorded nor reported.
     */
    public void setOnChange(ViewChange call) {
        this.call = call;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.my_wrok_clothes_list_item, null);
            holder = new ViewHolder();
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.number = (TextView) view.findViewById(R.id.number);
            holder.amount_view = (AmountView) view.findViewById(R.id.amount_view);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject orderInfo = list.get(i);
        int unreceived = orderInfo.optInt("unreceived");
        // optInt returns 0 when a key is missing, so such a row starts at 0 with a cap of 0.
        holder.amount_view.setAmount(orderInfo.optInt("Select_number"));
        holder.amount_view.setGoods_storage(unreceived);
        holder.amount_view.setInput(true);
        // A price of 12.5 shows as "¥ 12.50/件".
        holder.price.setText("¥ "+df.format(orderInfo.optDouble("price")) + "/件");
        holder.number.setText(" x "+unreceived);
        // The fixed fallback time is used when the record has no createTime.
        holder.time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(orderInfo.optLong("createTime",852048000000l)));
        // Replaced on every bind and captures position i, so a recycled row writes its amount
        // under the position it now shows.
        holder.amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                if(call!=null){
                    selectValue.put(i,amount);
                    call.change(selectValue);
                }
            }
        });
        return view;
    }

    public void clearSelectValue() {
        selectValue.clear();
    }

    static class ViewHolder {
        TextView price;
        TextView number;
        TextView time;
        AmountView amount_view;
    }
    /**
     * Empties the caller's list but leaves selectValue untouched; call clearSelectValue and
     * notifyDataSetChanged as well.
     */
    public void clear(){
       list.clear();
    }
    public interface ViewChange{
        void change(Map<Integer, Object> selectValue);
    }
}
