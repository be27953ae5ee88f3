/*
 * Shows invitation history rows from JSONObjects, each giving the invitee's name and phone,
 * vehicle type, registration time, and a certification status code mapped to a Chinese label.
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

import java.util.List;

import org.json.JSONObject;

/**
 * 分享邀请
 */
public class ShareHistoryAdapter extends BaseAdapter {
    private static final String TAG = "NewTaskAdapter";

    private List<JSONObject> list;
    private Context mContext;

    public ShareHistoryAdapter(Context c, List<JSONObject> list) {
        mContext = c;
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

    /**
     * Caches the four text views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {

        TextView people;//被邀请人
        TextView car_type;//车型
        TextView time;//注册时间
        TextView status;//认证状态
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.share_history_item, null);
            holder = new ViewHolder();
            holder.people = (TextView) convertView.findViewById(R.id.people);
            holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        JSONObject data = list.get(position);

        // Missing keys give empty strings; for example, name "A" and phone "138" render as
        // "被邀请人:A(138)".
        holder.people.setText("被邀请人:" + data.optString("inviteeName")
                + "(" + data.optString("inviteePhone") + ")");
        holder.car_type.setText("车型:" + data.optString("vehicleType"));
        // inviteeRegiestTime is read as a long, 0 when absent, and formatted by
        // DateUtils.getTimeDetailFromTime.
        holder.time.setText("注册时间:" + DateUtils.getInstance().getTimeDetailFromTime(data.optLong("inviteeRegiestTime")));
        // Only these three codes set a label. Any other status sets no text, so the view keeps
        // what it showed before, including a previous row's label after recycling.
        String status = data.optString("inviteeStatus");
        if (status.equals("certify_timeout")) {
            holder.status.setText("认证超时");
        } else if (status.equals("certify_success")) {
            holder.status.setText("认证成功");
        } else if (status.equals("un_certifiy")) {
            holder.status.setText("未认证");
        }

        return convertView;
    }

    /**
     * Empties the list shared with the caller without refreshing the view.
     */
    public void clear() {
        list.clear();
    }
}
