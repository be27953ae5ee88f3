/*
 * Binds a list of driver JSON objects to rows that show name, phone and a head image, reusing row
 * views through a ViewHolder kept in each view's tag. The head image is loaded by Picasso, either
 * from a local file or from a URL, and shown with a circular crop.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MyDriverAdapter extends BaseAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public MyDriverAdapter(Context mContext, List<JSONObject> list) {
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
        // Only a new row inflates the layout. A recycled row reuses its cached holder, and all of
        // its fields are overwritten below.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.my_driver_item, null);
            mHolder = new ViewHolder();
            mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            mHolder.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();

        }
        JSONObject json = list.get(position);
        mHolder.user_name.setText(json.optString("name"));
        mHolder.phone.setText(json.optString("phone"));
        String pic = json.optString("headPic", "");
        //照片
        if ((pic != null) || (!TextUtils.isEmpty(pic))) {
            // An empty headPic gets the default icon background, and an earlier Picasso image is
            // cleared from a recycled view.
            setImageView(mHolder.head, json.optString("headPic"), true);
        }
        return convertView;
    }

    /**
     * A URL with neither "https" nor "http" in it is treated as a file path and loaded from disk;
     * any other URL is fetched. isHead adds the circular crop, and both paths resize to fit inside
     * 800×800.
     */
    private void setImageView(ImageView imageView, String url, boolean isHead) {
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.drawable.ic_user);
        } else {
            if (isHead) {
                if ((url.indexOf("https") == -1) && (url.indexOf("http") == -1)) {
                    Picasso.get().load(new File(url)).centerInside().transform(new CircleTransform()).resize(800, 800).into(imageView);
                } else {
                    Picasso.get().load(url).centerInside().transform(new CircleTransform()).resize(800, 800).into(imageView);
                }
            } else {
                if ((url.indexOf("https") == -1) && (url.indexOf("http") == -1)) {
                    Picasso.get().load(new File(url)).centerInside().resize(800, 800).into(imageView);
                } else {
                    Picasso.get().load(url).centerInside().resize(800, 800).into(imageView);
                }
            }

        }
    }

    /**
     * Clears the caller's own list in place without notifying the ListView.
     */
    public void clear() {
        list.clear();
    }

    static class ViewHolder {
        TextView user_name;
        ImageView head;
        TextView phone;

    }
}
