/*
 * Fetches the signing status and the contract image list and passes each to the view. getSignStaus
 * turns the numeric status into one of four view calls, and getContractUrl forwards the list of
 * image addresses unchanged. Both requests run on the IO scheduler with callbacks on the main
 * thread, and each callback checks hasView() first.
 */
package com.dortefen.magicalinsurance.checksign.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.checksign.api.CheckSignApi;
import com.dortefen.magicalinsurance.checksign.bean.CheckSignBean;
import com.dortefen.magicalinsurance.checksign.bean.ContractUrlBean;
import com.dortefen.magicalinsurance.checksign.view.CheckSingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取签约状态
 */

public class CheckSingPresenter extends AbsPresenter<CheckSingView> {
    public CheckSingPresenter(CheckSingView view) {
        super(view);
    }

    public void getSignStaus(){
        Api.getApi(CheckSignApi.class).getSignStaus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CheckSignBean>() {
                    @Override
                    public void onSuccess(CheckSignBean checkSignBean) {
                        // A null bean produces no view call at all, so in that case the view gets
                        // neither a result nor an error.
                        if (hasView() && checkSignBean != null){
                            // Status 2 maps to failure, 3 and 0 both to rescission, 4 to success,
                            // and every other value falls through to the review branch; for
                            // example, status 1 or 5 calls chcekSigning with the assess content.
                            if (checkSignBean.getSignSts() == 2){//签约失败
                                getView().checkSignFail("签约失败",checkSignBean.getAssessContent());
                            }else if (checkSignBean.getSignSts() == 3 || checkSignBean.getSignSts() == 0){//签约撤销
                                getView().checkSignRescission();
                            }else if (checkSignBean.getSignSts() == 4){//签约成功

                                // Only the success branch passes the real name, ID number and
                                // license number, taken straight from the bean without checks.
                                getView().checkSignSuccess("恭喜您，签约成功",checkSignBean.getAssessContent()
                                        ,checkSignBean.getRealName(),checkSignBean.getIdNo(),checkSignBean.getLicenseNo());

                            }else {//其他状态按审核中处理
                                getView().chcekSigning("签约正在审核中",checkSignBean.getAssessContent());

                            }
                        }
                    }

                    @Override
                    public void onError(String msg, int code, CheckSignBean data) {
                        if (hasView()) {
                            getView().checkSignError(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getContractUrl(){
        Api.getApi(CheckSignApi.class).getContractUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<ContractUrlBean>() {
                    @Override
                    public void onSuccess(ContractUrlBean contractUrlBean) {
                        if (hasView()){
                            // The list from getContractImgUrl is handed over as is, so the view
                            // receives whatever the server returned, including an empty list.
                            getView().getContractUrlSuccess(contractUrlBean.getContractImgUrl());
                        }
                    }

                    @Override
                    public void onError(String msg, int code, ContractUrlBean data) {
                        if (hasView()){
                            getView().getContractUrlError(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
