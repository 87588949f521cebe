/*
 * Callbacks used by WithDrawalActionPresenter. It calls hasUnWithdrawalOrder for result code "-1",
 * withdrawalFailed for "-2" or errors, and toWithdrawalResult otherwise.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.CostBean;

public interface WithDrawalActionView {
    void getCostSuccess(CostBean costBean);
    void getCostFailed(String errMsg);
    void toWithdrawalResult(String code, String desc, String finishTime,String orderId);
    void withdrawalFailed(String errMsg);
    /**
     * 有未提现成功的订单
     */
    void hasUnWithdrawalOrder();

}
