// Stand-in for NewbieGuide (com.app.hubert.guide): a page (0-based) is now shown.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
