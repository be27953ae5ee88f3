/*
 * Supplies a ViewPager with fragments from a list, where the page index equals the list index.
 * FragmentPagerAdapter asks getItem only for a page whose fragment the FragmentManager does not
 * already hold.
 */
package com.daltedor.huosuda_server.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home tabs, one fragment each, in the order they are added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * List order is page order. Fragments added after the adapter is set need notifyDataSetChanged
     * so that getCount is read again.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
