/*
 * Shows wallet history, one wallet_history_item row for each Wallet record, with its time, a
 * status label, the amount followed by "元", and the bank name with the last four characters of the
 * bank number. Rows are recycled through a ViewHolder kept in the view's tag, and the list is the
 * caller's own, which clear() empties.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.Wallet;
import com.daltedor.huosuda_server.utils.DateUtils;

import java.util.List;

public class WalletHistoryAdapter extends BaseAdapter {

	/**
	 * Read live and not copied; the caller has to notify the adapter after changing it.
	 */
	private List<Wallet> list;

	private Context mContext;

	public WalletHistoryAdapter(Context context, List<Wallet> list) {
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
			convertView = inflater.inflate(R.layout.wallet_history_item, null);
			holder = new ViewHolder();
			holder.time = convertView.findViewById(R.id.wallet_time);
			holder.status = convertView.findViewById(R.id.status);
			holder.wallet_money = convertView.findViewById(R.id.wallet_money);
			holder.bank = convertView.findViewById(R.id.bank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Wallet wallet = list.get(position);
		// The time is stored as text and parsed to a long before formatting, so a null or
		// non-numeric value throws here.
		holder.time.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(wallet.getTime())));
		
		// "auditing", "processing" and "audited" all show as in progress, "fail" shows as failed,
		// and any other status shows as successful.
		if (wallet.getStatus().equals("auditing") || wallet.getStatus().equals("processing") || wallet.getStatus().equals("audited")) {
			holder.status.setText("处理中");
		} else if (wallet.getStatus().equals("fail")) {
			holder.status.setText("失败");
		} else {
			holder.status.setText("成功");
		}
		holder.status.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
		holder.wallet_money.setText(wallet.getPrice() + "元");
		
		String bank = wallet.getBank();
		String bankName = wallet.getBankName();
		// A missing bank name or bank number shows as "未知".
		if (bankName == null) {
			bankName = "未知";
		}
		// Math.max keeps the start index at zero, so "6222001234" gives "1234" and a short value
		// such as "12" is shown whole.
		String tail = bank == null ? "未知" : bank.substring(Math.max(0, bank.length()-4));
		holder.bank.setText(bankName + "（尾号" + tail + "）");
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView status;
		TextView wallet_money;
		TextView bank;
	}

	public void clear() {
		// Empties the shared list and does not call notifyDataSetChanged.
		list.clear();
	}
}
