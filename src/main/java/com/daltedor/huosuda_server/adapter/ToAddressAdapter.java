package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.List;

/**
 * Extra destinations of a business order, after the first one shown above the list (so the first
 * row is stop 2). Same rows and call dialog as StartAddressAdapter; the company is under "company".
 */
public class ToAddressAdapter extends StartAddressAdapter {

    public ToAddressAdapter(Context c, List<JSONObject> list) {
        super(c, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The company must be set after super fills the row, or the base adapter's text would
        // overwrite it.
        View view = super.getView(position, convertView, parent);
        ((ViewHolder) view.getTag()).to_company.setText(((JSONObject) getItem(position)).optString("company"));
        return view;
    }
}
