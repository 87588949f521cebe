/*
 * Drives the withdrawal screen with two independent requests: a fee quote for an amount, and the
 * withdrawal itself. withdrawal adds the real name stored under "real_name" in the "user_info"
 * key-value store to the caller's bank id, amount, invite code and passwords. It then routes the
 * server's result code to one of three view callbacks. Both requests subscribe on an IO thread and
 * report back on the main thread.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.CostBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.WithdrawalResultBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.WithDrawalActionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WithDrawalActionPresenter extends AbsPresenter<WithDrawalActionView> {
    public WithDrawalActionPresenter(WithDrawalActionView view) {
        super(view);
    }

    /**
     * The amount stays a String end to end. This method does no parsing or range check before
     * sending it.
     */
    public void getCost(String amount) {
        Api.getApi(CashWithdrawalApi.class)
                .getCost(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CostBean>() {
                    @Override
                    public void onSuccess(CostBean costBean) {
                        if (hasView() && costBean != null) {
                            getView().getCostSuccess(costBean);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, CostBean costBean) {
                        getView().getCostFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void withdrawal(String bankId, String money, String inviteCode, String bankCardPwd, String payPwd) {
        // The name is read fresh on every call, so a value saved to the store just before
        // submitting is picked up.
        KV userKV = KV.getInstance("user_info");
        String realName = userKV.getString("real_name");
        // The second argument is always an empty string here, and the stored real name is sent in
        // the fourth position.
        Api.getApi(CashWithdrawalApi.class)
                .withdrawal(bankId, "", money, realName, inviteCode, bankCardPwd, payPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<WithdrawalResultBean>() {
                    @Override
                    public void onSuccess(WithdrawalResultBean withdrawalResultBean) {
                        if (hasView()) {
                            if (withdrawalResultBean == null) {
                                return;
                            }
                            String code = withdrawalResultBean.getCode();
                            // Codes are compared as strings, so "-1" matches but a numeric-looking
                            // variant such as "-01" does not. A null code falls through to the
                            // result screen.
                            if ("-1".equals(code)) {
                                getView().hasUnWithdrawalOrder();
                            } else if ("-2".equals(code)) {
                                getView().withdrawalFailed(withdrawalResultBean.getDesc());
                            } else {
                                // Every code other than "-1" and "-2" is sent here together with
                                // the description, finish time and order id.
                                getView().toWithdrawalResult(withdrawalResultBean.getCode(), withdrawalResultBean.getDesc(), withdrawalResultBean.getFinishTime(), withdrawalResultBean.getOrderId());
                            }

                        }
                    }

                    @Override
                    public void onError(String msg, int code, WithdrawalResultBean withdrawalResultBean) {
                        // A transport or server error is shown through the same withdrawalFailed
                        // callback as the "-2" result code.
                        getView().withdrawalFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
