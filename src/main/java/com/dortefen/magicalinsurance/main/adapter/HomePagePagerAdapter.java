/*
 * Serves a fixed fragment list to the home pager. The constructor keeps the given list by
 * reference rather than copying it.
 */
package com.dortefen.magicalinsurance.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home page's tabs: one page per fragment, in list order.
 */
public class HomePagePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public HomePagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a page.
        return mFragments == null ? 0 : mFragments.size();
    }
}
