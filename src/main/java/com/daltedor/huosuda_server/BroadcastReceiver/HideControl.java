/*
 * Shows a view and hides it again after a delay, using a Handler bound to the thread that builds
 * the HideControl. The posted runnable sends MSG_HIDE back through the same handler, and
 * handleMessage then sets the view to GONE. Each timer method first removes any pending hide
 * runnable, so at most one is waiting.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class HideControl {

    private HideHandler mHideHandler;

    public View mView;

    public static final int MSG_HIDE = 1;

    private Runnable hideRunable = new Runnable() {

        @Override
        public void run() {
            // 隐藏      
            mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
        }
    };

    @SuppressLint("HandlerLeak")
    public class HideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE:
                    mView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public HideControl(View v) {
        mView = v;
        mHideHandler = new HideHandler();
    }

    /**
     * Calling this again inside the 10 000 ms window cancels the earlier hide, so the 10 s count
     * restarts from this call.
     */
    public void startHideTimer() {
        mHideHandler.removeCallbacks(hideRunable);
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }
        mHideHandler.postDelayed(hideRunable, 1000 * 10);      
    }

    public void endHideTimer() {
        mHideHandler.removeCallbacks(hideRunable);     
    }

    public void hideView() {

        if (mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.GONE);
        }
    }


    public void resetHideTimer() {

        mHideHandler.removeCallbacks(hideRunable);
        // A zero delay hides the view on the handler's next pass rather than at once, unlike
        // hideView.
        mHideHandler.postDelayed(hideRunable, 0);
    }

    public void showView() {
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

}
