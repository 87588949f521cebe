/*
 * Asks the presenter for type 1 records, which its comment describes as already entered.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.fragment;

/*
 * 已入账的fragment
 * */
public class RevAndExpSettlementFragment extends RevAndExpBaseFragment {
    @Override
    public void getListData(String startTime, String endTime, int page) {
        mPreseter.getListData(startTime, endTime, page,1);
    }
}
