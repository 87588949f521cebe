/*
 * Fetches the withdrawal rule text, requested under the key "Withdraw_Rule", and shows it through
 * a RuleView. The network call runs on an IO thread and its result is delivered on the main
 * thread. Only the bean's content string reaches the view.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RuleBean;
import com.dortefen.magicalinsurance.cashwithdrawal.view.RuleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RulePresenter extends AbsPresenter<RuleView> {
    public RulePresenter(RuleView view) {
        super(view);
    }

    public void getRule() {
        Api.getApi(CashWithdrawalApi.class)
                .getRule("Withdraw_Rule")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<RuleBean>() {
                    @Override
                    public void onSuccess(RuleBean ruleBean) {
                        // If the view is gone or the body is null, nothing is shown and
                        // getRuleFailed is not called either.
                        if (hasView() && ruleBean != null) {
                            getView().getRuleSuccess(ruleBean.getContent());
                        }
                    }

                    @Override
                    public void onError(String msg, int code, RuleBean ruleBean) {
                        // Errors pass only their message to the view, whatever the code or body.
                        getView().getRuleFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
