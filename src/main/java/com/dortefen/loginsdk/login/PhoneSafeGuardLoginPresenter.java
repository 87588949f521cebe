/*
 * Adapts TelVerifyLoginPresenter to a password-reset safe-guard flow: mobile and user id come from
 * the bound bundle, and the token code is kept empty. phoneSafeGuardLogin sends the request with
 * the stored mobile and password. The subscriber reports failures to the action under key 11, and
 * when a successful response carries a redirect URL it starts the follow-up call from
 * callSafeLoginAfterApi instead. onRequestSuccess saves the reset result in UserCenter and
 * notifies the callback dispatcher. safeVerifyLogin sends verification through
 * LoginApi.verifyWarnRemoval, using captcha data held in parent fields.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;

import rx.Subscriber;

public class PhoneSafeGuardLoginPresenter extends TelVerifyLoginPresenter {
    /**
     * 是否允许销毁页面后回调
     */
    private boolean isAllowDestoryCallback = true;

    public PhoneSafeGuardLoginPresenter(Activity activity) {
        super(activity);
    }

    /**
     * add reset password safe login action, you can get the result by {@link UIAction#call(Object)}
     *
     * @param action action {@link UIAction}
     */
    public void addResetPwdSafeLoginAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        // Delegates to the parent's registration, so results arrive through the parent's
        // safe-guard action.
        addSafeGuardLoginAction(action);
    }

    @Override
    public void attach(Object object) {
        super.attach(object);

        // Clears the token after attach; the setTokenCode override also keeps it empty, so
        // requests carry an empty token.
        mTokenCode = "";
    }

    @Override
    public void bindData(Bundle bundle) {
        super.bindData(bundle);
        if (bundle != null) {
            // Missing keys leave these fields null.
            mMobile = bundle.getString("mobile"); // 登录帐号
            mUserId = bundle.getString("userid");
        }
    }

    @Override
    public void setTokenCode(String tokencode) {
        mTokenCode = "";
    }

    /**
     * 登录
     *
     * @param mPassword 密码
     */
    public void phoneSafeGuardLogin(String mPassword) {
        this.mPassword = mPassword;
        // The stored mobile is used, with an empty third argument.
        requestSafeLogin(mMobile, this.mPassword, "");
    }

    /**
     * 获取safeLoginApi请求的回调
     *
     * @return
     */
    @Override
    protected Subscriber<Pair<Boolean, PassportCommonBean>> getSafeLoginRxJavaSubscribe() {
        return new Subscriber<Pair<Boolean, PassportCommonBean>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LOGGER.w("重置密码请求接口失败!", throwable);
                // Errors are reported as (false, null) under key 11.
                callActionWith(11, new Pair<Boolean, PassportCommonBean>(false, null));
            }

            @Override
            public void onNext(Pair<Boolean, PassportCommonBean> booleanBaseBeanPair) {
                handleResult(booleanBaseBeanPair);
            }

            public void handleResult(Pair<Boolean, PassportCommonBean> result) {
                // The bean may be null here, so the log guards both of its fields.
                LOGGER.log("重置密码请求接口完成，结果:" + result.first + "|" + (result.second == null ? null : result.second.getCode()) + "|" + (result.second == null ? null : result.second.getMsg()));

                // Only a success that has a bean and a non-empty redirect URL continues; for
                // example, a success with an empty directUrl is passed to key 11 unchanged.
                if (result.first && result.second != null) {
                    String directUrl = result.second.getDirectUrl();
                    if (!TextUtils.isEmpty(directUrl)) {
                        // The follow-up subscription is tracked, and its result is handled by the
                        // parent's getAfterSafeLoginRxJavaSubscribe.
                        track(callSafeLoginAfterApi(directUrl)
                                .subscribe(getAfterSafeLoginRxJavaSubscribe()));
                    } else {
                        LOGGER.w("请求高危定向URL接口失败!原因是定向URL为空");
                        callActionWith(11, result);
                    }
                } else {
                    callActionWith(11, result);
                }
            }
        };
    }

    /**
     * 处理验证api请求成功响应
     * @param result
     */
    @Override
    protected void onRequestSuccess(Pair<Boolean, PassportCommonBean> result) {
        // Hands the result bean, the stored username and password, and the callback flag to
        // UserCenter.
        UserCenter.getUserInstance(getActivity()).setResetPwdSuccess(result.second, mUsername, mPassword, isAllowDestoryCallback);
        // Two notifications are sent, -4 then -13, both with the same bean.
        LoginCallbackDispatcher.notifyCallback(-4, true, "高危重置密码验证完成", result.second);
        LoginCallbackDispatcher.notifyCallback(-13, true, "重定向URL请求完成", result.second);
    }

    /**
     * 处理弱风险请求时的结果
     *
     * @param mobile  mobile
     * @param warnkey warnkey
     * @param userid  userId
     * @return bean {@link PassportCommonBean}
     */
    @Override
    protected PassportCommonBean safeVerifyLogin(String mobile, String token, String code, String warnkey, String userid) throws Exception {
        // Forwards the token and code, and adds the image verify code, its key and the slider bean
        // from parent fields set elsewhere.
        return LoginApi.verifyWarnRemoval(userid, mobile, token, code, warnkey, mImgVerifyCode, mImgVcodeKey,mSliderCodeReqBean);
    }
}
