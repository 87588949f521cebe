/*
 * Drives phone login for an ILoginView. requestCaptcha asks the SDK for an SMS code. requestLogin
 * submits the phone number, the typed code and the token stored when the SMS request succeeded.
 * noticeLoginOrRegister reports the login or registration to the backend through RegisterLoginApi.
 * The SDK calls return nothing here; their results go to the callback that LoginSdkConfig
 * registers.
 */
package com.dortefen.magicalinsurance.login.presenter;

import android.app.Activity;

import com.dortefen.financia.cheetahcore.contextlib.CApp;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.login.api.RegisterLoginApi;
import com.dortefen.magicalinsurance.login.manager.LoginSdkConfig;
import com.dortefen.magicalinsurance.login.view.ILoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户登录presenter
 */
public class LoginPresenter extends AbsPresenter<ILoginView> {


    public LoginPresenter(ILoginView view) {
        super(view);
    }


    public void requestCaptcha(Activity activity, String phoneNum) {
        LoginClient.requestPhoneCodeForLogin(activity, phoneNum);
    }

    public void requestLogin(Activity activity, String phoneNum, String captcha) {
        // Call this only after a successful code request. The token is read from "sms_token_code"
        // on every call, so a newer successful SMS request replaces the one that gets used.
        LoginClient.requestLoginWithPhone(activity, phoneNum, captcha, KV.getInstance("login").getString("sms_token_code"));
    }

    public void noticeLoginOrRegister(String action, String mobileNum){
        // The user id is read from the SDK at call time, so this belongs after login has finished.
        // The request runs on the io scheduler and its observer runs on the Android main thread.
        Api.getApi(RegisterLoginApi.class)
                .register(action,mobileNum, LoginSdkConfig.getUserId(CApp.getApp()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<Object>() {
                    @Override
                    public void onSuccess(Object bean) {

                    }

                    @Override
                    public void onError(String msg, int code, Object data) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
