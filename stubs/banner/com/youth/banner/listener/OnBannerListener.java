// Stand-in for the Banner library (com.youth.banner): a tap on a page, with its 0-based index.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
