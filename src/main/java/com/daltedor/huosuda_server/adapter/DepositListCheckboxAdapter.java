/*
 * Shows deposit items as checkable rows with formatted amounts and keeps each DepositProject's
 * checked flag in step with its checkbox. Toggling a box updates the model, asks
 * DepositListActivity's static instance to recompute the selection, and reports through
 * AllCheckListener whether every item is now checked. Items with a negative amount are shown
 * checked and cannot be toggled by the user.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.model.AllCheckListener;
import com.daltedor.huosuda_server.model.DepositProject;
import com.daltedor.huosuda_server.view.DepositListActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * info : 复选框适配器
 */
public class DepositListCheckboxAdapter extends BaseAdapter {

    /**
     * Formats with at least one integer digit and exactly two decimals, so 12.5 becomes "12.50"
     * and 0.456 becomes "0.46" under DecimalFormat's default half-even rounding.
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private List<DepositProject> data;
    private Context context;
    private AllCheckListener allCheckListener;

    public DepositListCheckboxAdapter(List<DepositProject> data, Context context, AllCheckListener allCheckListener) {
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
        ViewHolder hd;
        if (view == null) {
            hd = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.deposit_list_item_list,null);
            hd.project_name = (TextView) view.findViewById(R.id.project_name);
            hd.project_money = (TextView) view.findViewById(R.id.project_money);
            hd.checkBox = (CheckBox) view.findViewById(R.id.ckb);
            hd.line = view.findViewById(R.id.line);
            view.setTag(hd);
        } else {
            hd = (ViewHolder) view.getTag();
        }
        final DepositProject mModel = data.get(i);
        hd.project_name.setText(mModel.getProjectName());
        hd.project_money.setText(df.format(mModel.getProjectMoney()));
        // On a recycled view the old listener still holds the previous row's index. setChecked
        // would fire it, writing this row's state into another model and calling the activity.
        hd.checkBox.setOnCheckedChangeListener(null); //必须位于选中状态之前。
        // The divider under the row is hidden only for the last position.
        if (i == data.size() - 1) {
            hd.line.setVisibility(View.GONE);
        } else {
            hd.line.setVisibility(View.VISIBLE);
        }
        // A negative amount forces the box on whatever the model flag says, and the setClickable
        // and setFocusable calls below stop the user from changing it.
        if (mModel.getProjectMoney() < 0 || mModel.isIscheck()) { //判断对于哪几个复选框显示正常的选中状态
            hd.checkBox.setChecked(true);
        } else {
            hd.checkBox.setChecked(false);
        }
        if (mModel.getProjectMoney() < 0){ //判断对于哪几个复选框是置灰的
            hd.checkBox.setClickable(false);
            hd.checkBox.setFocusable(false);
        }else {
            hd.checkBox.setClickable(true);
            hd.checkBox.setFocusable(true);
        }

        hd.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    data.get(i).setIscheck(true);
                } else {
                    data.get(i).setIscheck(false);
                }
                DepositListActivity.depositListActivity.setSelectValue();
                // The all-checked test reads only each model's ischeck flag, not what its checkbox
                // shows, so a negative-amount item counts as checked only if its flag was set. It
                // reports false at the first unchecked item and true otherwise.
                for (DepositProject model : data) {
                    if (!model.isIscheck()) {
                        allCheckListener.onCheckedChanged(false);
                        return;
                    }
                }
                allCheckListener.onCheckedChanged(true);

            }
        });
        return view;
    }

    class ViewHolder {
        TextView project_name;
        TextView project_money;
        CheckBox checkBox;
        View line;
    }
}
