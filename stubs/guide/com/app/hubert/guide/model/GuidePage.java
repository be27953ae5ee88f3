// Stand-in for NewbieGuide (com.app.hubert.guide): one page of the guide: the view it highlights, the layout it shows
// over the dimmed screen, and the animations it enters and leaves with.
package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

public class GuidePage {
    public View highLight;
    public int layoutRes;
    public Animation enterAnimation;
    public Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        highLight = view;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public GuidePage setExitAnimation(Animation animation) {
        exitAnimation = animation;
        return this;
    }
}
