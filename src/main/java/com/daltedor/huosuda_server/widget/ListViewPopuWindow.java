/*
 * Popup window showing a plain text list of the given strings. The constructor builds the ListView
 * and the window settings; setOnMyItemClickListener can be called afterwards because the item
 * listener reads the field at tap time.
 */
package com.daltedor.huosuda_server.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daltedor.huosuda_server.R;

/**
 * Popup list of the given items, width x height pixels, with the given window animation style
 * (0 = none). A tap reports the item's position and text to MyClickListener.
 */
public class ListViewPopuWindow extends PopupWindow {

    public interface MyClickListener {
        void ItemClick(int position, String txt);
    }

    private MyClickListener listener;

    public ListViewPopuWindow(Context context, final String[] items, int width, int height, int animationStyle) {
        super(width, height);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes the same array given to the adapter, so items[position] is
                    // the tapped row's text; taps made before a listener is set are dropped.
                    listener.ItemClick(position, items[position]);
                }
            }
        });
        setContentView(listView);
        // The background drawable is set together with outside-touchable so a tap outside the
        // popup dismisses it; focusable lets the popup take the back key.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.ui_bar_bg)));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(animationStyle);
    }

    public void setOnMyItemClickListener(MyClickListener listener) {
        this.listener = listener;
    }
}
