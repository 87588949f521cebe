/*
 * Supplies the budget expense list and its filter types to a BudgetListView. getBudgetList passes
 * the date range, page size, page number and type unchanged to the API, while getBudgetType
 * fetches the filter options for a type; the two share no state and can run in any order. Both
 * subscribe on an IO thread and deliver on the main thread, and they drop null results or results
 * that arrive after the view is gone.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BudgetListBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BudgetTypeBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.BudgetListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BudgetListPresenter extends AbsPresenter<BudgetListView> {

    public BudgetListPresenter(BudgetListView view) {
        super(view);
    }

    /**
     * 获取预算费用列表
     */
    public void getBudgetList(String startDate, String endDate, int pageSize, int pageNumber, int type) {
        // No paging state is kept here, so the caller tracks pageNumber and requests each page.
        Api.getApi(CashWithdrawalApi.class)
                .getBudgetList(startDate, endDate, pageSize, pageNumber, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<BudgetListBean>() {
                               @Override
                               public void onSuccess(BudgetListBean data) {
                                   if (hasView() && data != null) {
                                       getView().getBudgetListSuccess(data);
                                   }
                               }

                               @Override
                               public void onError(String message, int code, BudgetListBean data) {
                                   // The error message is passed on as is; the code and any error
                                   // data are unused.
                                   getView().getBudGetListFailed(message);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }
    /**
     * 获取筛选费用列表
     */
    public void getBudgetType(int type) {
        // Each call starts its own request and nothing cancels earlier ones, so overlapping calls
        // report in the order the responses arrive.
        Api.getApi(CashWithdrawalApi.class)
                .getBudgetType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<BudgetTypeBean>() {
                               @Override
                               public void onSuccess(BudgetTypeBean data) {
                                   if (hasView() && data != null) {
                                       getView().getBudgetTypeSuccess(data);
                                   }
                               }

                               @Override
                               public void onError(String message, int code, BudgetTypeBean data) {
                                   // Failure goes to its own view method, separate from the list's
                                   // failure method.
                                   getView().getBudgetTypeFailed(message);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }
}
