/*
 * Handles high-risk dynamic-code verification with TelVerifyLoginPresenter's flow, replacing its
 * verify request with verifyWarnRemoval and its success step.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

public class SafeGuardLoginPresenter extends TelVerifyLoginPresenter {

    public SafeGuardLoginPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Saves the user with the entered name and password, returns RESULT_OK with the original
     * intent, and notifies callback code -5 with the response bean.
     */
    @Override
    protected void onRequestSuccess(Pair<Boolean, PassportCommonBean> pair) {
        // 设置用户名密码
        UserCenter.getUserInstance(getActivity()).setResetPwdSuccess(
                pair.second, mUsername, mPassword);

        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());

        LoginCallbackDispatcher.notifyCallback(-5, true, "动态码高危验证完成", pair.second);
    }

    /**
     * Sends the warn key and entered code together with the image code and slider params held by
     * the parent presenter.
     */
    @Override
    protected PassportCommonBean safeVerifyLogin(String code, String imgVCode, String cookie,
                                                 String imgCodeKey, String warnKey) throws Exception {
        return LoginApi.verifyWarnRemoval(warnKey, code, imgVCode, cookie, imgCodeKey, mImgVerifyCode, mImgVcodeKey, mSliderCodeReqBean);
    }
}
