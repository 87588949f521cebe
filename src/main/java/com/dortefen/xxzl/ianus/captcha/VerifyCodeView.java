/*
 * Callbacks a presenter uses to switch, update and report results on a verification screen;
 * VerifyCodeController skips those from asynchronous results once its view is detached.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface VerifyCodeView extends BaseView {

    void showPhoneCheck();

    void onTokenReceived(String sessionId, String token);

    void updateCountdown(String txt, boolean enableBtn);

    void onError(int code, String msg);

    void onLoginFailed(int code, String resultMsg, String successChannel);

    void onLoginSucceeded(int code, String token, String successChannel, String phoneNumber);

    void showCodeCheck();

    void onCodeVerified(String token, String codeInput);

    void onVerifyError(int resultCode, String resultMsg);
}
