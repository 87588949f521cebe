/*
 * Declares the 25 result callbacks the SDK calls into the app, and an implementation has to
 * provide each one. All but onInstantErrorLog take a boolean outcome first, usually followed by a
 * message string, and some add a result object.
 */
package com.dortefen.loginsdk.external;

import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;

import java.util.Map;

/**
 * Results of the SDK's operations; register one with LoginClient.register. SimpleLoginCallback
 * implements every method with a log line.
 */
public interface LoginCallback {
    void onLogin58Finished(boolean isSuccess, String msg, LoginSDKBean userBean);

    void onLoginFinished(boolean isSuccess, String msg, LoginSDKBean userBean);

    void onLogoutFinished(boolean isSuccess, String msg);

    void onCheckPPUFinished(boolean success, String msg, LoginSDKBean loginInfo);

    void onBindPhoneFinished(boolean issuccess, String msg);

    void onUnBindPhoneFinished(boolean isSuccess, String msg);

    void onFetchUserInfoFinished(boolean isSuccess, String msg, LoginSDKBean fetchedUser);

    void onResetPasswordFinished(boolean isSuccess, String tip);

    void onWebSetPasswordFinished(boolean isSuccess, String tip);

    void onSocialAccountBound(boolean success, String msg);

    void onQQAuthCallback(boolean isSuccess, String msg);

    /**
     * Overloaded by the next method: one form reports an auth type and URI, the other a
     * VerifyMsgBean, and both must be implemented.
     */
    void onSMSCodeSendFinished(boolean issuccess, String msg, int authType, String authUri);

    void onSMSCodeSendFinished(boolean isSuccess, String msg, VerifyMsgBean info);

    /**
     * Carries an int group id, a message, a throwable and a map of extra values instead of an
     * outcome flag.
     */
    void onInstantErrorLog(int defaultGroupId, String message, Throwable tr, Map<String, Object> params);

    void onFaceUploaded(boolean isSuccess, String code);

    void onUnbindThird(boolean isSuccess, String msg);

    void onWXAuthUploaded(boolean isSeccess, String msg);

    void onWebResetPasswordFinished(boolean isSuccess, String msg);

    void onFingerVerify(boolean start, String msg);

    void onFingerCancelVerify(boolean start, String msg);

    void onOffAccountFinished(boolean success, String msg);

    void onThirdLoginBindFinished(boolean success, String msg);

    void onAjkSwapTicketFinished(boolean success, String msg, LoginSDKBean loginSDKBean);

    void onAuthFinished(boolean success, String msg, LoginSDKBean loginSDKBean);

    /**
     * Unlike the other results here that carry an object, this one delivers a ResponseAuthBean
     * rather than a LoginSDKBean.
     */
    void onAuthTokenFinished(boolean success, String msg, ResponseAuthBean responseAuthBean);
}
