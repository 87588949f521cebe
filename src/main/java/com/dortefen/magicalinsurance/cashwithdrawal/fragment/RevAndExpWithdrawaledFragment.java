/*
 * Asks the presenter for type 3 records, which its comment describes as already withdrawn.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.fragment;

/*
 * 已提现的fragment
 * */
public class RevAndExpWithdrawaledFragment extends RevAndExpBaseFragment {
    @Override
    public void getListData(String startTime, String endTime, int page) {
        mPreseter.getListData(startTime, endTime, page, 3);
    }
}
