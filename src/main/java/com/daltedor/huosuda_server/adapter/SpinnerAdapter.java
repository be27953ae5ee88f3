/*
 * Backs a Spinner with a fixed String array. The closed spinner and its drop-down list both render
 * the item text through one helper and differ only in the platform layout they inflate. Item ids
 * are the positions.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner of plain text items.
 */
public class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {
    private Context mContext;
    private String[] items;

    public SpinnerAdapter(Context context, String[] items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    /**
     * Reuses convertView when it is given. Otherwise it inflates the layout with parent, so layout
     * params apply, but without attaching it, because the Spinner attaches the row itself.
     */
    private View row(int layout, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(items[position]);
        return convertView;
    }
}
