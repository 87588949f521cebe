/*
 * Callbacks for loading bank card data: the bean on success, a message string on failure.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankCardBean;

public interface BankCardView {
    void getBankCardSuccess(BankCardBean bankCardBean);

    void getBankCardFailed(String errMsg);
}
