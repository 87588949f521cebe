/*
 * Callbacks for two separate loads, the budget list and the budget types. Each load has its own
 * success callback with a bean and its own failure callback with a message.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

import com.dortefen.magicalinsurance.cashwithdrawal.bean.BudgetListBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BudgetTypeBean;

public interface BudgetListView {
    void getBudgetListSuccess(BudgetListBean budgetListBean);

    void getBudGetListFailed(String errMsg);

    void getBudgetTypeSuccess(BudgetTypeBean budgetTypeBean);

    void getBudgetTypeFailed(String errMsg);
}
