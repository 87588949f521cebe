/*
 * Supports bank-card binding with two independent requests: getBanks loads the list of banks, and
 * bindBank submits card, phone, bank and verification code. Each runs on an IO thread and reports
 * to the BindBankView on the main thread; neither keeps state between calls.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.BindBankView;
import com.dortefen.magicalinsurance.res_lib.bean.BindBankResultBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 绑定银行卡的业务请求类
 */
public class BindBankPresenter extends AbsPresenter<BindBankView> {

 public BindBankPresenter(BindBankView view) {
  super(view);
 }

 /**
  * 获取银行列表
  */
 public void getBanks() {
  // A null list or a detached view leaves the view untouched; errors go to getBanksFailed.
  Api.getApi(CashWithdrawalApi.class)
          .getBanks()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new AbsNetObserver<BankBean>() {
          @Override
          public void onSuccess(BankBean data) {
           if (hasView() && data != null) {
            getView().getBanksSuccess(data);
           }
          }

          @Override
          public void onError(String message, int code, BankBean data) {
           getView().getBanksFailed(message);
          }

          @Override
          public void onComplete() {
          }
         }
          );
 }

 /**
  * 绑定银行卡
  */
 public void bindBank(String cardNo, String mobile, String bankCode, String vcode) {
  Api.getApi(CashWithdrawalApi.class)
          .bindBankCard(cardNo, bankCode, mobile, "", vcode)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new AbsNetObserver<BindBankResultBean>() {
          @Override
          public void onSuccess(BindBankResultBean bean) {
           // An attached view gets a verdict from the response's own code: exactly "0000" counts
           // as bound, and any other code sends the response description to bindBankFailed. A null
           // body is ignored.
           if (hasView()) {
            if(bean == null){
             return;
            }
            if("0000".equals(bean.getCode())){
             getView().bindBankSuccess();
            }else{
             getView().bindBankFailed(bean.getDesc());
            }
           }
          }

          @Override
          public void onError(String message, int code, BindBankResultBean data) {
           // The onError path uses a separate view method from a binding the server rejected.
           getView().bindBankError(message);
          }

          @Override
          public void onComplete() {
          }
         }
          );
 }
}
