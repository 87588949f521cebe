/*
 * Loads one income or expense detail record and routes it to a view method chosen by its brokerage
 * type. The request goes to RevAndExpApi on an IO thread, and the result is dispatched on the main
 * thread.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.RevAndExpApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.RevAndExpDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 收支详情的请求接口
 */
public class RevAndExpDetailPresenter extends AbsPresenter<RevAndExpDetailView> {

    public RevAndExpDetailPresenter(RevAndExpDetailView view) {
        super(view);
    }

    /**
     * 获取收支详情数据
     */
    public void getDetailData(final long received, final int brokerageType) {
        // Both parameters are final because the observer reads brokerageType when the response
        // arrives to pick the display method.
        Api.getApi(RevAndExpApi.class)
                .getRevAndExpDetailData(received, brokerageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<RevAndExpDetailBean>() {
                               @Override
                               public void onSuccess(RevAndExpDetailBean data) {
                                   // Nothing is shown when the view is gone or the body is null.
                                   if (hasView()) {
                                        if(data == null){
                                            return;
                                        }
                                       // Only types 5, 1, 2 and 4 are handled; any other value,
                                       // such as 3, leads to no view call at all, not even the
                                       // failure method.
                                       if(brokerageType == 5){//提现
                                           getView().showCashWithdrawal(data);
                                       }else if(brokerageType == 1){//佣金
                                            getView().showCommission(data);
                                       }else if(brokerageType == 2){//邀请有奖
                                           getView().showInvitation(data);
                                       }else if(brokerageType == 4){//红包
                                           getView().showRed(data);
                                       }
                                   }
                               }

                               @Override
                               public void onError(String message, int code, RevAndExpDetailBean data) {
                                   // Errors go to a single failure method whatever the brokerage
                                   // type.
                                   getView().getDetailDataFailed(message);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }
}
