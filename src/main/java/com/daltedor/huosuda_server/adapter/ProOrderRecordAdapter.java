/*
 * Binds Order objects into order-record rows with the same ViewHolder reuse. Each row shows the
 * trace name, dates, price and track id, a tag icon chosen by publishStatus, and a status label
 * chosen by status. A row's phone control opens a centered dialog showing the contact and phone
 * number, and its confirm button calls callPhone. callPhone places the call directly when
 * CALL_PHONE is granted, and otherwise shows a prompt and requests the permission through
 * HomeActivity.instance.
 */
package com.daltedor.huosuda_server.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.Order;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.view.HomeActivity;

import java.util.List;

/**
 * Keeps the caller's list by reference, so clear() and outside edits change what the adapter
 * shows.
 */
public class ProOrderRecordAdapter extends BaseAdapter
{
    private Context mContext;
    private List<Order> list;
    public ProOrderRecordAdapter(Context mContext, List<Order> list)
    {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as item ids, so ids shift when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pro_order_record_item, null);
            holder = new ViewHolder();
            holder.lineName = convertView.findViewById(R.id.lineName);
            holder.date = convertView.findViewById(R.id.date);
            holder.price = convertView.findViewById(R.id.price);
            holder.distribution_time = convertView.findViewById(R.id.distribution_time);
            holder.pro_lable = convertView.findViewById(R.id.pro_lable);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.status_text = convertView.findViewById(R.id.status_text);
            holder.pro_time = convertView.findViewById(R.id.pro_time);
            holder.transport = convertView.findViewById(R.id.transport);
            // The holder stored as the tag is what lets the else branch reuse a recycled row
            // without further lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both pro_time and lineName show the trace name, and transport shows the track id.
        holder.pro_time.setText(list.get(position).getTraceName());
        holder.lineName.setText(list.get(position).getTraceName());
        holder.date.setText(list.get(position).getDeliveryTime());
        holder.price.setText(list.get(position).getOrderPrice());
        holder.transport.setText(list.get(position).getTrackId());
        holder.distribution_time.setText(list.get(position).getArrDepotTime());
        String pubStatus = list.get(position).getPublishStatus();
        // Only an exact match with this literal selects the long-term icon. A null or any other
        // publishStatus gets the other icon.
        if("长期".equals(pubStatus))
        {
            holder.pro_lable.setImageResource(R.drawable.tab_cq);
        }
        else
        {
            holder.pro_lable.setImageResource(R.drawable.tab_ls);
        }
        String status = list.get(position).getStatus();
        // Five known status keys map to fixed labels. A null or unrecognised status shows the
        // fallback abnormal label.
        if ("canceled".equals(status))
        {
            holder.status_text.setText("取消");
        }
        else if ("robbing".equals(status))
        {
            holder.status_text.setText("抢单中...");
        }
        else if ("waiting".equals(status))
        {
            holder.status_text.setText("等待中...");
        }
        else if ("running".equals(status))
        {
            holder.status_text.setText("配送中...");
        }
        else if ("finished".equals(status))
        {
            holder.status_text.setText("完成");
        }
        else
        {
            holder.status_text.setText("异常");
        }
        // The listener reads the list at click time using the captured position. If the list
        // changed after binding, it uses whatever order is now at that index.
        holder.phone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPhone(list.get(position).getPhone(),list.get(position).getContacts());
            }
        });
        return convertView;
    }
    public void clear()
    {
        list.clear();
    }

    static class ViewHolder
    {
        ImageView pro_lable;
        TextView lineName;
        TextView date;
        TextView price;
        TextView distribution_time;
        TextView phone;
        TextView status_text;
        TextView pro_time;
        TextView transport;
    }

    /**
     * Builds a dialog centered on screen whose width is the screen width minus 150 pixels. Unlike
     * the confirm button, touching outside or cancel closes it.
     */
    private void showPhone(final String phone, String seller)
    {
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.contact_seller, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - 150;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        TextView phone_tv = (TextView) contentView.findViewById(R.id.phone);
        phone_tv.setText(phone);
        TextView seller_tv = (TextView) contentView.findViewById(R.id.seller);
        seller_tv.setText("联系商家:" + seller);
        Button btn_cancel = (Button) contentView.findViewById(R.id.cancel);
        Button btn_callPhone = (Button) contentView.findViewById(R.id.sure);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bottomDialog.dismiss();
            }
        });
        btn_callPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog stays open after the call attempt, so a user refused permission can
                // tap again once it is granted.
                callPhone(phone);
            }
        });
    }

    /**
     * With the permission denied, this click places no call. The request uses code 100, and its
     * result is delivered to HomeActivity, so HomeActivity.instance must be non-null here.
     */
    public void callPhone(String phoneNum)
    {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            Prompt.show("您没有开启权限");
            ActivityCompat.requestPermissions(HomeActivity.instance, new String[]{Manifest.permission.CALL_PHONE}, 100);
        }
        else
        {
            // ACTION_CALL starts the call directly without a dialer confirmation step, which is
            // why the CALL_PHONE check above is required.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            callIntent.setData(data);
            mContext.startActivity(callIntent);
        }
    }
}
