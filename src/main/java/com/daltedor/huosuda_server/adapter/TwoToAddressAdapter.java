package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.List;

/**
 * Extra middle stops of a client order, after the first one shown above the list (so the first
 * row is stop 2). Same rows and call dialog as StartAddressAdapter; the company is under
 * "depotCompany", as for the other stops of a client order.
 */
public class TwoToAddressAdapter extends StartAddressAdapter {

    public TwoToAddressAdapter(Context c, List<JSONObject> list) {
        super(c, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must run after super fills the row; a stop without "depotCompany" shows empty text,
        // because optString gives "" for a missing key.
        View view = super.getView(position, convertView, parent);
        ((ViewHolder) view.getTag()).to_company.setText(((JSONObject) getItem(position)).optString("depotCompany"));
        return view;
    }
}
