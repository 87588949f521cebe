/*
 * Callbacks for loading withdrawal data: the bean on success, an error message on failure.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.CashWithdrawalBean;

public interface CashWithdrawalView {
    void getCashWithdrawalSuccess(CashWithdrawalBean cashWithdrawalBean);
    void getCashWithdrawalFailed(String errMsg);
}
