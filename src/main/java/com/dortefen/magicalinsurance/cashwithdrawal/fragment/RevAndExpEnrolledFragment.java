/*
 * Asks the presenter for type 2 records, which its comment calls received earnings.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.fragment;

/*
 * 已到账收益的fragment
 * */
public class RevAndExpEnrolledFragment extends RevAndExpBaseFragment {
    @Override
    public void getListData(String startTime, String endTime, int page) {
        mPreseter.getListData(startTime, endTime, page, 2);
    }
}
