/*
 * Runs the face check in two requests: getToken fetches a token and hands it to the view, and
 * upFacePhoto posts a token together with the captured data. Both requests run on the RxJava IO
 * scheduler and deliver their callbacks on the Android main thread, and each callback checks
 * hasView() before calling the view. The presenter stores nothing, so the token only reaches
 * upFacePhoto when the caller passes back the value it received through getTokenSuccess.
 */
package com.dortefen.magicalinsurance.checksign.presenter;

import android.text.TextUtils;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.checksign.api.CheckFaceApi;
import com.dortefen.magicalinsurance.checksign.bean.CheckFaceBean;
import com.dortefen.magicalinsurance.checksign.bean.TokenBean;
import com.dortefen.magicalinsurance.checksign.view.CheckFaceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取token和人脸照片上传
 */

public class CheckFacePresenter extends AbsPresenter<CheckFaceView> {
    public CheckFacePresenter(CheckFaceView view) {
        super(view);
    }

    public void getToken(){
        Api.getApi(CheckFaceApi.class).getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        if (hasView()) {
                            // A response with a null bean or an empty token counts as a failure
                            // and is reported through getTokenFail with code 1, so getTokenSuccess
                            // is only ever called with a non-empty token.
                            if (tokenBean != null &&!TextUtils.isEmpty(tokenBean.getBizToken())){
                                getView().getTokenSuccess(tokenBean.getBizToken());
                            }else {
                                getView().getTokenFail(1,"获取tonken失败");
                            }
                        }
                    }

                    @Override
                    public void onError(String msg, int code, TokenBean data) {
                        if (hasView()) {
                            getView().getTokenFail(code,msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void upFacePhoto(String bizToken,String megliveData){
        Api.getApi(CheckFaceApi.class).postFacePhoto(bizToken,megliveData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CheckFaceBean>() {
                    @Override
                    public void onSuccess(CheckFaceBean checkFaceBean) {
                        if (hasView()) {
                            getView().uploadFaceSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg, int code, CheckFaceBean data) {
                        if (hasView()){
                            // Code 1 goes to uploadFaceFail and any other code goes to
                            // uploadFaceError, which lets the view handle the two kinds of failure
                            // differently.
                            if (code == 1){
                                getView().uploadFaceFail(msg);
                            }else {
                                getView().uploadFaceError(msg);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
