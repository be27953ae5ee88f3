/*
 * Shows a two-page first-use guide with the NewbieGuide library. The first page highlights one
 * view with one hint layout, and the second highlights another view with a second layout. Both
 * pages share one fade-in and one fade-out animation of 600 ms each, and fill-after keeps the
 * final opacity. The guide listeners only log. The class is a lazily created singleton.
 */
package com.daltedor.huosuda_server.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;

public class FirstUserUtil {
    private static FirstUserUtil bitmapUtils;

    private FirstUserUtil() {

    }

    public static synchronized FirstUserUtil getInstance() {
        if (bitmapUtils == null) {
            bitmapUtils = new FirstUserUtil();
        }
        return bitmapUtils;
    }

    /*
     * 第一次使用APP引导
     * @param context 上下文对象
     * @param viewFirst 第一个页面要圈住的控件
     * @param viewNext 第二页要提示的控件
     * @param resId 第一个页面的提示布局
     * @param resId2  第二个页面的提示布局
     *
     * */
    public void show(Activity context, View viewFirst, View viewNext,int resId,int resId2){
        // Alpha goes from 0 to 1 over 600 ms. The same animation instances are reused by both
        // pages.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);

        // Pages are added in order and show is called last, so the guide opens on the viewFirst
        // page with resId.
        NewbieGuide.with(context)
                .setLabel("page")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        Log.e("onShowed", "NewbieGuide onShowed: ");
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        Log.e("onRemoved", "NewbieGuide  onRemoved: ");
                    }
                })
                .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int position) {

                    }
                })
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(viewFirst)
                        .setLayoutRes(resId)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(viewNext)
                        .setLayoutRes(resId2)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .show();
    }
}
