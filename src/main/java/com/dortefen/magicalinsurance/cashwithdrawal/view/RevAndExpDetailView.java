/*
 * Callbacks for a revenue and expense detail screen. There is one shared failure callback and four
 * display callbacks, all taking the same detail bean type.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;

public interface RevAndExpDetailView {
    void getDetailDataFailed(String errMsg);

    void showCommission(RevAndExpDetailBean revAndExpDetailBean);

    void showCashWithdrawal(RevAndExpDetailBean revAndExpDetailBean);

    void showRed(RevAndExpDetailBean revAndExpDetailBean);

    void showInvitation(RevAndExpDetailBean revAndExpDetailBean);
}
