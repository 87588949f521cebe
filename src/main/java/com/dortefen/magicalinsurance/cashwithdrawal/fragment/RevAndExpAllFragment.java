/*
 * Asks the presenter for type 0 records over the given date range and page.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.fragment;

/**
 * 全部
 */
public class RevAndExpAllFragment extends RevAndExpBaseFragment {

    @Override
    public void getListData(String startTime, String endTime, int apage) {
        mPreseter.getListData(startTime, endTime, apage, 0);
    }
}
