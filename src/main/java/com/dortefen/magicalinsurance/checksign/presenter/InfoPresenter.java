/*
 * Loads the sign-up information already committed on the server and commits new values, reporting
 * each result to InfoView. The two calls are independent requests that run on the IO scheduler and
 * deliver to the main thread, and each callback checks hasView() before touching the view.
 */
package com.dortefen.magicalinsurance.checksign.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.checksign.api.CheckInfoApi;
import com.dortefen.magicalinsurance.checksign.bean.CheckInfoBean;
import com.dortefen.magicalinsurance.checksign.bean.CheckInfoSubmitBean;
import com.dortefen.magicalinsurance.checksign.view.InfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取个人签约库
 * 提交签约信息
 */
public class InfoPresenter extends AbsPresenter<InfoView> {
    public InfoPresenter(InfoView view) {
        super(view);
    }

    public void getCommitedInfo() {
        Api.getApi(CheckInfoApi.class).getCommitedInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CheckInfoBean>() {
                    @Override
                    public void onSuccess(CheckInfoBean checkInfoBean) {
                        // The bean is handed to the view unchanged and is not checked for null
                        // here.
                        if (hasView())
                            getView().getInfoSuccess(checkInfoBean);
                    }

                    @Override
                    public void onError(String msg, int code, CheckInfoBean data) {
                        if (hasView())
                            getView().getInfoFail(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The five strings map one-to-one, in order, onto the form fields of
     * CheckInfoApi.commitSignInfo, so swapping two arguments would send each value under the other
     * field's name.
     */
    public void commitSignInfo(String educationalLevel, String nation, String politicsSts, String province, String city) {
        Api.getApi(CheckInfoApi.class).commitSignInfo(educationalLevel, nation, politicsSts, province, city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CheckInfoSubmitBean>() {
                    @Override
                    public void onSuccess(CheckInfoSubmitBean checkInfoSubmitBean) {
                        if (hasView()) {
                            // Success carries no data and the view is only told that the commit
                            // went through; on failure only the message is passed on and the code
                            // is dropped.
                            getView().commitSignInfoSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg, int code, CheckInfoSubmitBean data) {
                        if (hasView()) {
                            getView().commitSignInfoFail(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
