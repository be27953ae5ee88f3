/*
 * Sets a ListView's layout height to the sum of its rows' measured heights, its dividers and an
 * extra pixel count, so the list shows every row without scrolling itself.
 */
package com.daltedor.huosuda_server.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a ScrollView to the full height of its rows, plus extra
 * pixels.
 */
public class ListScoreViewHelper {

    public static void setListViewHeightByItem(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Rows are measured up to the list's width once it has been laid out, otherwise with no
        // width limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers: three 100-pixel rows, divider 2 and extra 10 give 314, and an
        // empty adapter gives just extra.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
        listView.setLayoutParams(params);
    }
}
