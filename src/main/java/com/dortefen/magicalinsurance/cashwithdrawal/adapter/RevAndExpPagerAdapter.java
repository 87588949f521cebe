/*
 * Feeds a fragment list to a view pager, one page per fragment; setList swaps in the list and
 * tells the pager to refresh.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpBaseFragment;

import java.util.List;

/**
 * The income and expense list's pages: one per fragment, in list order.
 */
public class RevAndExpPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null until setList is called; meanwhile getCount reports 0.
     */
    private List<RevAndExpBaseFragment> mList;

    public RevAndExpPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<RevAndExpBaseFragment> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own fragment instance for this position.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
