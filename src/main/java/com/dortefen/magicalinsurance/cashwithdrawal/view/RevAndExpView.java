/*
 * Callbacks for the revenue and expense list. On success the view receives the bean plus the
 * brokerageState it was requested with.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpBean;

public interface RevAndExpView {
    void getListDataSuccess(RevAndExpBean revAndExpBean, int brokerageState);

    void getListDataFailed(String errMsg);
}
