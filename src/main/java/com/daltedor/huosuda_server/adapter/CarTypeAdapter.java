/*
 * Renders VechileType beans as two text lines in R.layout.car_type_item: the name with an optional
 * length, then a line of feature labels. The list comes from the constructor, and clear() empties
 * it in place.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.VechileType;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

    private List<VechileType> list;
    private Context mContext;
    public CarTypeAdapter(Context context, List<VechileType> list) {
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
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_type_item, null);
            holder = new ViewHolder();
            holder.text = (TextView)view.findViewById(R.id.text);
            holder.text2 = (TextView)view.findViewById(R.id.text2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // All binding sits in one try block. Any exception, such as a getter returning null so
        // that isEmpty throws, stops binding that row and is not rethrown, leaving the view with
        // whatever text it held before.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(list.get(position).getName());
            if (!list.get(position).getLength().isEmpty()){
                stringBuffer.append(" ").append(list.get(position).getLength());
            }
            holder.text.setText(stringBuffer.toString());

            // The certificate value is appended as stored. The tail-board, electric and cold
            // fields are only tested for being non-empty and add fixed labels. Each label is
            // preceded by a space, so with an empty certificate and only the cold field set, the
            // text starts with a space.
            StringBuffer parameter = new StringBuffer();

            if (!list.get(position).getIsCertificate().isEmpty()){
                parameter.append(list.get(position).getIsCertificate());
            }
            if (!list.get(position).getIsTailBoard().isEmpty()){
                parameter.append(" ").append("带尾板");
            }
            if (!list.get(position).getIsElectric().isEmpty()){
                parameter.append(" ").append("电动");
            }
            if (!list.get(position).getIsCold().isEmpty()){
                parameter.append(" ").append("冷藏");
            }
            // The second line is hidden when no feature applies, which also stops a recycled row
            // from showing the previous type's features.
            if (!parameter.toString().isEmpty()){
                holder.text2.setText(parameter.toString());
                holder.text2.setVisibility(View.VISIBLE);
            }else {
                holder.text2.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        return view;
    }
    public void clear() {
        list.clear();
    }
    static class ViewHolder {
        TextView text;
        TextView text2;
    }

}
