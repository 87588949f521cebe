/*
 * Operations a verification screen asks of its presenter; VerifyCodeController implements them.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface VerifyCodePresenter extends Callback<VerifyCodeView> {

    void handleAction(String action);

    void verifyCode(String code, String phoneNumber);

    void login(String phoneNumber);

    void sendCode(String phoneNumber);

}
