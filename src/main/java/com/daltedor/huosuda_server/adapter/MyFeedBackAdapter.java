/*
 * Binds user feedback entries to rows showing the content, the submission time, up to three
 * attached images and, when one exists, the platform's reply with its time. Because rows are
 * recycled, every bind first resets image visibility and cancels or clears earlier image loads
 * before applying the current entry.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.DateUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFeedBackAdapter extends BaseAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public MyFeedBackAdapter(Context mContext, List<JSONObject> list) {
        this.mContext = mContext;
        this.list = list;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.my_feed_back_item, null);
            mHolder = new ViewHolder();
            mHolder.time = (TextView) convertView.findViewById(R.id.time);
            mHolder.content = (TextView) convertView.findViewById(R.id.content);
            mHolder.platform_content = (TextView) convertView.findViewById(R.id.platform_content);
            mHolder.platform_time = (TextView) convertView.findViewById(R.id.platform_time);
            mHolder.platform_label = (TextView) convertView.findViewById(R.id.platform_label);
            mHolder.imageView1 = (ImageView) convertView.findViewById(R.id.image1);
            mHolder.imageView2 = (ImageView) convertView.findViewById(R.id.image2);
            mHolder.imageView3 = (ImageView) convertView.findViewById(R.id.image3);
            mHolder.image_layout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have had some image slots hidden by an earlier entry, so all three
        // are shown again before they are trimmed for this entry.
        mHolder.imageView1.setVisibility(View.VISIBLE);
        mHolder.imageView2.setVisibility(View.VISIBLE);
        mHolder.imageView3.setVisibility(View.VISIBLE);

        JSONObject json = list.get(position);
        mHolder.content.setText(json.optString("content"));

        JSONArray urls = json.optJSONArray("feedbackImg");

        // Pending loads are cancelled and drawables cleared so that an image from the previous
        // entry cannot appear or arrive late in this row.
        ImageView images[] = new ImageView[]{mHolder.imageView1, mHolder.imageView2, mHolder.imageView3};
        for (ImageView image : images) {
            Picasso.get().cancelRequest(image);
            image.setImageDrawable(null);
        }
        if (urls != null) {
            mHolder.image_layout.setVisibility(View.VISIBLE);
            // The number of URLs decides how many slots stay visible. One URL keeps only the first
            // slot, two keep the first two, and three keep all of them. The loop then fills the
            // slots in order.
            if (urls.length() == 1) {
                mHolder.imageView2.setVisibility(View.GONE);
                mHolder.imageView3.setVisibility(View.GONE);
            } else if (urls.length() == 2) {
                mHolder.imageView3.setVisibility(View.GONE);
            }
            for (int i = 0; i < urls.length(); i++) {
                // Memory and network caching are both bypassed, so each bind downloads the image
                // again.
                Picasso.get().load(urls.opt(i).toString()).centerInside().resize(800, 800)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).into(images[i]);
            }
        } else {
            mHolder.image_layout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(json.optString("feedbackTime",""))){
            // feedbackTime arrives as a string of digits. It is parsed to a long and formatted by
            // DateUtils; a non-numeric value throws NumberFormatException.
            mHolder.time.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(json.optString("feedbackTime"))));

        }
        // Reply views are made visible here and hidden again for rows without a reply.
        if (!TextUtils.isEmpty(json.optString("platformReply",""))){
            mHolder.platform_content.setText(json.optString("platformReply"));
            // The reply time is set only when present, but the reply views are shown whenever the
            // reply text is non-empty.
            if (!TextUtils.isEmpty(json.optString("replyTime",""))){
                mHolder.platform_time.setText(DateUtils.getInstance().getTimeDetailFromTime(Long.parseLong(json.optString("replyTime"))));
            }
            mHolder.platform_content.setVisibility(View.VISIBLE);
            mHolder.platform_time.setVisibility(View.VISIBLE);
            mHolder.platform_label.setVisibility(View.VISIBLE);
        } else {
            mHolder.platform_content.setVisibility(View.GONE);
            mHolder.platform_time.setVisibility(View.GONE);
            mHolder.platform_label.setVisibility(View.GONE);
        }
        return convertView;
    }


    public void clear() {
        list.clear();
    }

    static class ViewHolder {
        LinearLayout image_layout;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView time;
        TextView content;
        TextView platform_content;
        TextView platform_time;
        TextView platform_label;

    }
}
