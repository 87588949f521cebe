/*
 * Implements every VerifyCodeView method as a no-op, so a subclass overrides only the calls it
 * needs; any call it does not override, including login and verification results, is silently
 * ignored.
 */
package com.dortefen.xxzl.ianus.captcha;

//使用这个实现不需要实现所有接口
public class VerifyCodeViewAdapter implements VerifyCodeView {
    @Override
    public void showPhoneCheck() {

    }

    @Override
    public void onTokenReceived(String sessionId, String token) {

    }

    /**
     * Without an override the resend countdown text is never shown.
     */
    @Override
    public void updateCountdown(String txt, boolean enableBtn) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onLoginFailed(int code, String resultMsg, String successChannel) {

    }

    @Override
    public void onLoginSucceeded(int code, String token, String successChannel, String phoneNumber) {

    }

    @Override
    public void showCodeCheck() {

    }

    @Override
    public void onCodeVerified(String token, String codeInput) {

    }

    @Override
    public void onVerifyError(int resultCode, String resultMsg) {

    }

}
