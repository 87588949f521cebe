/*
 * Fetches the cash withdrawal page data and hands it to a CashWithdrawalView, running the request
 * on an IO thread and the callbacks on the main thread.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.CashWithdrawalBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.CashWithdrawalView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CashWithdrawalPresenter extends AbsPresenter<CashWithdrawalView> {

    public CashWithdrawalPresenter(CashWithdrawalView view) {
        super(view);
    }

    /**
     * 获取提现页面数据
     */
    public void getCashWithdrawalData() {
        // Takes no parameters; each call sends a fresh request, and the subscription is not kept,
        // so a call cannot be cancelled from here.
        Api.getApi(CashWithdrawalApi.class)
                .getCashWithdrawal()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CashWithdrawalBean>() {
                               @Override
                               public void onSuccess(CashWithdrawalBean data) {
                                   // Forwarded only while a view is attached and the body is
                                   // non-null; otherwise the result is discarded.
                                   if (hasView() && data != null) {
                                       getView().getCashWithdrawalSuccess(data);
                                   }
                               }

                               @Override
                               public void onError(String message, int code, CashWithdrawalBean data) {
                                   // Only the message reaches the view; the code is dropped.
                                   getView().getCashWithdrawalFailed(message);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }
}
