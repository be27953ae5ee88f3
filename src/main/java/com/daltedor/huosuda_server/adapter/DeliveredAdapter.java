/*
 * Lists delivery records, one JSON object per row from R.layout.delivered_item: address,
 * consignee, phone, arrival and creation times, a situation note and up to three delivery photos.
 * The status field chooses between two layouts: a problem delivery shows its icon, divider and
 * reason block, and any other status shows the photo strip. Photo slots are reset on every bind
 * before Picasso loads into them, so recycled rows start blank. The record list is shared with the
 * caller and emptied by clear().
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveredAdapter extends BaseAdapter {

    private static final String TAG = "DeliveredAdapter";
    private List<JSONObject> list;
    private Context mContext;
    public DeliveredAdapter(Context context, List<JSONObject> list) {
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
        Log.i(TAG, "getView: "+list);
        ViewHolder holder = null;
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivered_item, null);
            holder = new ViewHolder();
            holder.address = (TextView)view.findViewById(R.id.address);
            holder.people = (TextView)view.findViewById(R.id.people);
            holder.phone = (TextView)view.findViewById(R.id.phone);
            holder.time = (TextView)view.findViewById(R.id.time);
            holder.reason = (TextView)view.findViewById(R.id.reason);
            holder.leave_time = (TextView)view.findViewById(R.id.leave_time);
            holder.status = (ImageView)view.findViewById(R.id.status);
            holder.imageView1 = (ImageView)view.findViewById(R.id.image1);
            holder.imageView2 = (ImageView)view.findViewById(R.id.image2);
            holder.imageView3 = (ImageView)view.findViewById(R.id.image3);
            holder.image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
            holder.reason_layout = (LinearLayout) view.findViewById(R.id.reason_layout);
            holder.line = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        JSONObject object = list.get(position);

        holder.address.setText(object.optString("address"));
        holder.people.setText(object.optString("consignee"));
        holder.phone.setText(object.optString("phone"));
        // The formatter uses the device's default time zone and locale. A missing arriveTime or
        // createTime reads as 0 and formats as the epoch instant in that zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String time = simpleDateFormat.format(new Date(object.optLong("arriveTime"))) ;
        holder.time.setText(time);

        String leaveTime = simpleDateFormat.format(new Date(object.optLong("createTime"))) ;
        holder.leave_time.setText(leaveTime);
        holder.reason.setText(object.optString("situation"));
        JSONArray jsonArray = object.optJSONArray("deliveryImg");
        // Each bind cancels any Picasso request still aimed at a slot before clearing it. Without
        // the cancel, a slow load started for an earlier record could finish after rebinding and
        // put that record's photo into this row.
        ImageView[] images = {holder.imageView1, holder.imageView2, holder.imageView3};
        for (ImageView image : images) {
            Picasso.get().cancelRequest(image);
            image.setImageDrawable(null);
            image.setVisibility(View.VISIBLE);
        }
        if (jsonArray != null) {

            // Hides unused slots; every slot is cleared and made visible above, so a recycled row
            // shows no stale photos. With null or empty arrays the slots stay empty.
            if(jsonArray.length() == 1){
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
            }else if (jsonArray.length() == 2){
                holder.imageView3.setVisibility(View.GONE);
            }

            // The entry at index i goes to slot i, and opt(i).toString() turns each array entry
            // into its URL string. Loading uses the same 800x800 fit and no-memory-cache settings
            // as CarPasterHistoryAdapter.setImage.
            for (int i = 0; i<jsonArray.length(); i++) {
                Picasso.get().load(jsonArray.opt(i).toString())
                        .centerInside()
                        .resize(800, 800)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(images[i]);
            }
        }
        // Only the exact status notDeliveredProperly selects the problem layout. A missing status
        // gives an empty string and takes the normal branch with the photo strip shown. Both
        // branches set all four views, so a recycled row never keeps the other layout.
        if (object.optString("status").equals("notDeliveredProperly")){
            holder.status.setBackgroundResource(R.drawable.ic_wtt);
            holder.line.setVisibility(View.VISIBLE);
            holder.reason_layout.setVisibility(View.VISIBLE);
            holder.image_layout.setVisibility(View.GONE);
        }else {
            holder.status.setBackgroundResource(R.drawable.ic_ytt);
            holder.line.setVisibility(View.GONE);
            holder.reason_layout.setVisibility(View.GONE);
            holder.image_layout.setVisibility(View.VISIBLE);
        }
        return view;
    }
    public void clear() {
        list.clear();
    }
    /**
     * Holds the views of one inflated row; line is a plain View because it is only shown or
     * hidden.
     */
    static class ViewHolder {
        TextView time;
        TextView address;
        TextView people;
        TextView phone;
        TextView reason;
        TextView leave_time;
        ImageView status;
        LinearLayout image_layout;
        LinearLayout reason_layout;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        View line;
    }

}
