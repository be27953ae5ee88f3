/*
 * Shows selectable lines, each a HighSecurityModel with a name and a line number, as checkbox rows
 * of R.layout.checkbox_item_list. A tap anywhere on the row flips both the checkbox and the
 * model's flag. It then passes the line number, new state and price to HighSecurityActivity's
 * static instance and reports through AllCheckListener whether every model is checked. The list
 * belongs to the caller, and models are changed in place.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.model.AllCheckListener;
import com.daltedor.huosuda_server.model.HighSecurityModel;
import com.daltedor.huosuda_server.view.HighSecurityActivity;

import java.util.List;

/**
 * info : 复选框适配器
 */
public class HighSecurityCheckboxAdapter extends BaseAdapter {

    private List<HighSecurityModel> data;
    private Context context;
    private AllCheckListener allCheckListener;

    public HighSecurityCheckboxAdapter(List<HighSecurityModel> data, Context context, AllCheckListener allCheckListener) {
        this.data = data;
        this.context = context;
        this.allCheckListener = allCheckListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoder hd;
        if (view == null) {
            hd = new ViewHoder();
            view = LayoutInflater.from(context).inflate(R.layout.checkbox_item_list,null);
            hd.textView = (TextView) view.findViewById(R.id.text_title);
            hd.line_num = (TextView) view.findViewById(R.id.line_num);
            hd.checkBox = (CheckBox) view.findViewById(R.id.ckb);
            view.setTag(hd);
        } else {
            hd = (ViewHoder) view.getTag();
        }
        final HighSecurityModel mModel = data.get(i);
        hd.textView.setText(mModel.getLineName());
        hd.line_num.setText(mModel.getLineNum());
        Log.e("myadapter", mModel.getLineName() +"------"+mModel.ischeck());
        // The holder is kept in a final local so the click listener can reach this row's checkbox.
        // The listener is replaced on every bind, so a recycled row acts on its current position
        // i.
        final ViewHoder hdFinal = hd;
        // The checkbox has no change listener, so setting it from the model here updates nothing
        // else.
        hd.checkBox.setChecked(mModel.ischeck());

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox check=hdFinal.checkBox;
                data.get(i).getLineNum();
                data.get(i).getPrice();
                // The new state is taken from the checkbox, which was set from the model at bind
                // time, and the model is set to match. Example: a model with ischeck false shows
                // unchecked, and a tap checks the box, sets ischeck to true and sends true to
                // setSelectValue.
                if(check.isChecked()){
                    check.setChecked(false);
                    data.get(i).setIscheck(false);
                }else{
                    check.setChecked(true);
                    data.get(i).setIscheck(true);
                }
                HighSecurityActivity.highSecurityActivity.setSelectValue(data.get(i).getLineNum(), check.isChecked(), data.get(i).getPrice());
                // Sends false as soon as any model is unchecked, and true only when all are.
                for (HighSecurityModel model : data) {
                    if (!model.ischeck()) {
                        allCheckListener.onCheckedChanged(false);
                        return;
                    }
                }
                allCheckListener.onCheckedChanged(true);
            }
        });
        return view;
    }

    class ViewHoder {
        TextView textView;
        CheckBox checkBox;
        TextView  line_num;

    }
}
