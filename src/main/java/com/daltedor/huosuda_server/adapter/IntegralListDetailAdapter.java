/*
 * Feeds a list widget with rows of a points history, one row per map in the held list. getView
 * inflates intergra_detail_item only when no recycled row is given and caches its three TextViews
 * in a ViewHolder stored as the view's tag. It then fills them from the map at that position,
 * turning known type codes into display labels. The list is kept by reference, so clear and any
 * caller changes act on the same data.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

import java.util.HashMap;
import java.util.List;

/**
 * 积分列表Adapter
 */
public class IntegralListDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each map must carry time, score and type keys, because getView calls toString on each value
	 * and a missing key throws.
	 */
	private List<HashMap<String,Object>> list;


	public IntegralListDetailAdapter(Context context,
                                     List<HashMap<String,Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public int getCount() {
		return list.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its views
		// looked up once; otherwise the tag set below supplies them.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.intergra_detail_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        HashMap<String,Object> map = list.get(position);
        holder.time.setText(map.get("time").toString());
        holder.score.setText(map.get("score").toString());
        // Only the codes matched here become labels; any other code, such as "BONUS", is shown
        // exactly as stored.
        String type = map.get("type").toString();
        if(type.equals("LOGIN_IN")) {
            type = " 每日首次登录";
        }else if (type.equals("LOGIN_IN_SEVEN")){
            type = " 连续登录7天";
        }else if (type.equals("FINISH_TASK")){
            type = " 每次完成出车任务";
        }else if (type.equals("FINISH_ADD_RUN_TASK")){
            type = " 完成加跑任务";
        }else if (type.equals("SHARE")){
            type = "  成功分享";
        }else if (type.equals("INVITE_REGISTER")){
            type = " 邀请司机注册";
        }else if (type.equals("COMPLETE_INFO")){
            type = " 完善基本资料";
        }else if (type.equals("CERTIFY_YES")){
            type = " 通过身份认证";
        }else if (type.equals("LATE")){
            type = "到仓签到迟到";
        }else if (type.equals("POINT_NOT_GOOD")){
            type = " 签到打点不完整";
        }else if (type.equals("ACCIDENT")){
            type = "  发生事故";
        }else if (type.equals("MISSED")){
            type = " 爽约";
        }
        holder.type.setText(type);


		return convertView;
	}

	/**
	 * Empties the caller's list itself, since the constructor kept a reference rather than a copy.
	 */
	public void clear() {
		list.clear();
	}


	static class ViewHolder {
		TextView time;
		TextView score;
		TextView type;
	}


}
