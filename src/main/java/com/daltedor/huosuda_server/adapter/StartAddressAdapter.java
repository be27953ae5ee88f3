/*
 * Lists delivery stops from JSONObjects, showing address, company, consignee and phone, with a
 * stop number and a divider under every row except the last. Tapping a phone number opens a
 * centred dialog. Its confirm button calls callPhone, which places a call directly when CALL_PHONE
 * is granted. Otherwise it shows a prompt and asks for the permission through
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.view.HomeActivity;

import java.util.List;

import org.json.JSONObject;

public class StartAddressAdapter extends BaseAdapter {

    private List<JSONObject> list;
    private Context mContext;

    public StartAddressAdapter(Context c, List<JSONObject> list) {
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
     * Caches the row's child views; view2 is the divider image toggled per row.
     */
    static class ViewHolder {
        TextView to_num;//数字
        TextView to;//地址
        TextView to_company;//公司
        TextView to_people;//人名
        TextView to_phone;//手机号
        ImageView view2;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.start_address_item, null);
            holder = new ViewHolder();
            holder.to_num = (TextView) convertView.findViewById(R.id.to_num);
            holder.to = (TextView) convertView.findViewById(R.id.to);
            holder.to_company = (TextView) convertView.findViewById(R.id.to_company);
            holder.to_people = (TextView) convertView.findViewById(R.id.to_people);
            holder.to_phone = (TextView) convertView.findViewById(R.id.to_phone);
            holder.view2 = (ImageView) convertView.findViewById(R.id.view2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.d("list", "" + list.size());
        Log.d("i", "" + position);

        // Only the final row hides its divider; with three items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position == list.size() - 1) {
            holder.view2.setVisibility(View.GONE);
        } else {
            holder.view2.setVisibility(View.VISIBLE);
        }
        try {


            final JSONObject jsonObject = list.get(position);

            // Numbering is offset by two, so position 0 shows "2" and position 1 shows "3".
            holder.to_num.setText((position + 2) + "");
            holder.to.setText(jsonObject.optString("address"));
            // The key "compamy" is read exactly as spelled here.
            holder.to_company.setText(jsonObject.optString("compamy"));
            holder.to_people.setText(jsonObject.optString("consignee"));
            holder.to_phone.setText(jsonObject.optString("phone"));
            // A fresh listener on each bind captures this row's jsonObject, so a recycled row
            // dials its current phone number.
            holder.to_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhone(jsonObject.optString("phone"), jsonObject.optString("consignee"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void clear() {
        list.clear();
    }

    /**
     * Builds a new dialog on each tap. Its width is the screen width minus 150 pixels, for example
     * 1080 minus 150 gives 930.
     */
    private void showPhone(final String phone, String seller) {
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
        // Both the seller and user labels get the same fixed text; the seller argument is not
        // shown anywhere.
        seller_tv.setText("联系他");

        TextView user_tv = (TextView) contentView.findViewById(R.id.user);
        user_tv.setText("联系他");

        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        Button sure = (Button) contentView.findViewById(R.id.sure);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // Confirming calls callPhone but does not dismiss the dialog; only cancel or a touch
        // outside closes it.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(phone);
            }
        });

    }

    /**
     * If permission is missing, this method shows the prompt, requests CALL_PHONE from
     * HomeActivity.instance with request code 100, and returns without dialing.
     */
    public void callPhone(String phoneNum) {
        int permisionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        if (permisionCheck != PackageManager.PERMISSION_GRANTED) {
            Prompt.show("您没有开启权限");
            ActivityCompat.requestPermissions(HomeActivity.instance, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            //拨打电话
            Intent dialIntent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL with a "tel:" URI starts the call directly and needs the CALL_PHONE
            // permission checked above.
            Uri data = Uri.parse("tel:" + phoneNum);
            dialIntent.setData(data);
            mContext.startActivity(dialIntent);
        }
    }
}
