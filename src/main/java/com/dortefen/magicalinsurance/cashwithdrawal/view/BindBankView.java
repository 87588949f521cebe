/*
 * Callbacks for loading the bank list and for binding a card. Binding has separate failed and
 * error paths, each taking a message.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankBean;

public interface BindBankView {
    void getBanksSuccess(BankBean bankBean);

    void getBanksFailed(String errMsg);

    void bindBankSuccess();
    void bindBankFailed(String errMsg);
    void bindBankError(String errMsg);
}
