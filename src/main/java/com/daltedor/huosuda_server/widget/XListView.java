/*
 * ListView that adds a collapsible header row and a footer in its constructor and drives both from
 * its own touch and scroll handling. onTouchEvent grows the header by a damped pull distance and,
 * on release, either starts a refresh or collapses the header; the footer click and stopping at
 * the end of the list share startLoadMore. The refreshing and loading flags block repeat calls
 * until the owner calls stopRefresh or stopLoadMore.
 */
package com.daltedor.huosuda_server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

/**
 * A ListView with a pull-to-refresh header row (always row 0) and a load-more footer.
 * Pulling the header past its full height and releasing calls onRefresh; tapping the footer, or
 * scrolling to the end when auto-load is on, calls onLoadMore. stopRefresh/stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private View header;
    /**
     * This is the inner view's layout_height value itself, so it is a pixel size only when the XML
     * gives a fixed height; pulling past it arms a refresh, and the header stays at this height
     * while refreshing.
     */
    private int headerContentHeight;
    private TextView headerHint, headerTime;
    private ProgressBar headerProgress;
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean pullRefreshEnable = true, pullLoadEnable = true, autoLoadEnable;
    private boolean refreshing, loading;
    /**
     * -1 means no gesture in progress; it is reset on every up or cancel.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContentHeight = ((ViewGroup) header).getChildAt(0).getLayoutParams().height;
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        // The header starts at zero height and is added as a non-selectable row, so adapter rows
        // start at position 1.
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        // Acts only while a refresh is running, so extra calls do nothing.
        if (refreshing) {
            refreshing = false;
            headerProgress.setVisibility(View.GONE);
            headerHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerProgress.setVisibility(View.GONE);
            footerHint.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Ignored while loading is disabled or a load is already running, so repeated taps send a
        // single onLoadMore.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed once per event before the switch; a pull counts only while the list is at its
        // top and no refresh is running.
        boolean canPull = pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (canPull && (getHeaderHeight() > 0 || dy > 0)) {
                    // Movement is divided by 1.8 for a resistant feel: a 90-pixel drag grows the
                    // header by 50 pixels, and setHeaderHeight floors the result at 0 when
                    // dragging back up.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
                    headerHint.setText(getHeaderHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps row 0 pinned so the list does not scroll away while the header grows.
                    setSelection(0);
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                lastY = -1;
                if (canPull && getHeaderHeight() > 0) {
                    // Release past the content height starts a refresh: with content 60, a header
                    // at 75 refreshes and shrinks to 60, while a header at 40 just collapses to 0.
                    if (getHeaderHeight() > headerContentHeight) {
                        refreshing = true;
                        setHeaderHeight(headerContentHeight);
                        headerProgress.setVisibility(View.VISIBLE);
                        headerHint.setText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event still goes to ListView so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-load fires when scrolling stops with the last position visible; getCount includes
        // the header and footer, so that last position is the footer.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
