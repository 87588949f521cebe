/*
 * Fetches a revenue and expense list for a date range and hands it to a RevAndExpView. getListData
 * sends the request on an IO thread and delivers the outcome on the Android main thread. On
 * success it passes the caller's brokerageState back alongside the bean, so the view can tell
 * which state filter the result belongs to. Failures reach the view only as a message string.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.RevAndExpApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.RevAndExpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RevAndExpPresenter extends AbsPresenter<RevAndExpView> {
    public RevAndExpPresenter(RevAndExpView view) {
        super(view);
    }

    /**
     * Each call starts an independent request, so overlapping calls can finish in any order. The
     * view learns which request a result answers only from the brokerageState echoed back with it.
     */
    public void getListData(String starDate, String endDate, int brokerageType, int brokerageState) {
        Api.getApi(RevAndExpApi.class)
                .getRevAndExpListData(starDate, endDate, brokerageState, brokerageType, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<RevAndExpBean>() {

                    @Override
                    public void onSuccess(RevAndExpBean revAndExpBean) {
                        // A null body or a detached view drops the result, and the view gets
                        // neither callback in that case.
                        if (hasView() && revAndExpBean != null) {
                            getView().getListDataSuccess(revAndExpBean, brokerageState);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, RevAndExpBean revAndExpBean) {
                        // Only the message is forwarded. The numeric code and any error body are
                        // ignored.
                        getView().getListDataFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
