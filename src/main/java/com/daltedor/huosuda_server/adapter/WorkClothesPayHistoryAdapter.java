/*
 * Shows deposit transactions given as raw JSON objects, one work_clothes_history_item row each,
 * with the transaction status text, the formatted creation time and a deposit-paid or
 * deposit-refunded line. The remark field picks the wording, and amounts are formatted by the
 * shared DecimalFormat df. Rows are recycled through a ViewHolder kept in the view's tag.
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

public class WorkClothesPayHistoryAdapter extends BaseAdapter {

	private List<JSONObject> list;

	private Context mContext;
	
	public WorkClothesPayHistoryAdapter(Context context, List<JSONObject> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.work_clothes_history_item, null);
			holder = new ViewHolder();
			holder.time = convertView.findViewById(R.id.time);
			holder.content = convertView.findViewById(R.id.content);
			holder.status = convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject item = list.get(position);
		// optString gives an empty string when the key is missing, so the status is blank and not
		// "null".
		String transactionStatus = item.optString("transactionStatus");
		holder.status.setText(transactionStatus);
		String remark = item.optString("remark");
		// Only the exact remark "交押金" shows as a payment; every other remark, including a missing
		// one, shows as a refund.
		if ("交押金".equals(remark)) {
			// A missing createTime becomes 0 through optLong before formatting.
			holder.time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(item.optLong("createTime")));
			holder.content.setText("缴纳押金"+df.format(item.optDouble("transactionMoney"))+"元");
		} else {
			holder.time.setText(DateUtils.getInstance().getTimeDetailFromTimeMM(item.optLong("createTime")));
			holder.content.setText("退押金"+df.format(item.optDouble("transactionMoney"))+"元");
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView status;
		TextView content;
	}

	public void clear() {
		// Empties the caller's list; the caller has to notify the view.
		list.clear();
	}
	
	/**
	 * Instance fields are set up before the constructor body runs, so df is ready for getView
	 * despite being declared last; the pattern keeps at least one whole digit and exactly two
	 * decimals, so 50 gives "50.00" and 0.5 gives "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");   
}
