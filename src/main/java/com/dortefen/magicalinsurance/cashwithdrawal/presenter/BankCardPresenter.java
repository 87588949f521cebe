/*
 * Loads the user's bank card list for a BankCardView: getBankCards sends one request and delivers
 * either the result or the error message to the view on the main thread.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankCardBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.BankCardView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 银行卡列表的请求接口
 */
public class BankCardPresenter extends AbsPresenter<BankCardView> {

 public BankCardPresenter(BankCardView view) {
  super(view);
 }

 /**
  * 获取银行卡列表
  */
 public void getBankCards() {
  // Runs on an IO thread with callbacks on the main thread; a null body or a detached view drops
  // the success, and error messages go straight to getBankCardFailed.
  Api.getApi(CashWithdrawalApi.class)
          .getBankCard()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new AbsNetObserver<BankCardBean>() {
                      @Override
                      public void onSuccess(BankCardBean data) {
                       if (hasView() && data != null) {
                        getView().getBankCardSuccess(data);
                       }
                      }

                      @Override
                      public void onError(String message, int code, BankCardBean data) {
                       getView().getBankCardFailed(message);
                      }

                      @Override
                      public void onComplete() {

                      }
                     }
          );
 }
}
