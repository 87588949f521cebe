/*
 * Presenter for the code and one-tap verification screen. attachView caches the session id, app id
 * and SIM flag from AuthConfig; the other calls use those cached values to request and check codes
 * through CaptchaManager, or run OperatorAuthManager.verifyMobile. Results return asynchronously
 * and are forwarded to the attached VerifyCodeView. onComplete cancels the countdown and detaches
 * the view, after which pending results are dropped. attachView must come before sendCode,
 * verifyCode, login or handleAction.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.os.CountDownTimer;

public class VerifyCodeController implements VerifyCodePresenter {

    private Context appContext;
    private VerifyCodeView view;
    private String sessionId;
    private String appId;
    private boolean hasSim;

    /**
     * Four-second resend countdown ticking every second: a tick with 2999 ms left shows "2S重新获取"
     * with the button disabled, and onFinish shows "重新获取" and re-enables it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (VerifyCodeController.this.view == null) {
                return;
            }
            long time = millisUntilFinished / 1000;
            VerifyCodeController.this.view.updateCountdown(time + "S重新获取", false);
        }

        @Override
        public void onFinish() {
            if (VerifyCodeController.this.view == null) {
                return;
            }
            VerifyCodeController.this.view.updateCountdown("重新获取", true);
        }
    };

    public VerifyCodeController(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void onComplete() {
        countDownTimer.cancel();
        view = null;
    }

    @Override
    public void attachView(VerifyCodeView view) {
        this.view = view;
        sessionId = AuthConfig.getInstance(appContext).getSessionId();
        appId = AuthConfig.getInstance(appContext).getAppId();
        hasSim = AuthConfig.getInstance(appContext).isSimReady();
    }


    @Override
    public void handleAction(String action) {

        // There is no null check here, so a view must be attached; an action other than the two
        // modes is ignored.
        if ("VER_CODE_CHECK".equals(action)) {
            VerifyCodeController.this.view.showCodeCheck();
        } else if ("PHONE_CHECK".equals(action)) {
            VerifyCodeController.this.view.showPhoneCheck();
        }
    }

    @Override
    public void verifyCode(String code, String phoneNumber) {

        // Uses appId as last set by attachView or by a successful sendCode; resultCode 1 means the
        // code was accepted.
        CaptchaManager.getInstance(appContext).verifyV3(sessionId, appId, code, phoneNumber, new Verifier.VerifyCallback() {

            @Override
            public void onResult(int resultCode, String resultMsg, String token) {
                if (VerifyCodeController.this.view == null) {
                    return;
                }
                if (1 == resultCode) {
                    VerifyCodeController.this.view.onCodeVerified(token, code);
                } else {
                    VerifyCodeController.this.view.onVerifyError(resultCode, resultMsg);
                }
            }
        });

    }

    @Override
    public void login(String phoneNumber) {
        // An operator token (onSuccess) and a pre-code access code (onVerifyFailed) are both
        // confirmed through reportVerifyResult; only onFailed goes straight to the view.
        OperatorAuthManager.getInstance(appContext).verifyMobile(new AuthCallback() {
            @Override
            public void onSuccess(int code, String msg, String successChannel, String extra) {
                reportVerifyResult(code, phoneNumber, successChannel, msg);
            }

            @Override
            public void onVerifyFailed(int code, String msg, String channel, String extra) {
                reportVerifyResult(code, phoneNumber, channel, msg);
            }

            @Override
            public void onFailed(int code, String msg, String channel) {
                AdLog.logError("wfqa", "登录失败" + msg);
                if (VerifyCodeController.this.view == null) {
                    return;
                }
                VerifyCodeController.this.view.onLoginFailed(code, msg, channel);
            }
        });
    }

    /**
     * Checks the operator result with verifySession. On resultCode 1 the view gets the original
     * operator code with verifySession's token; otherwise it gets the original code with
     * verifySession's message.
     */
    private void reportVerifyResult(final int code, final String phoneNumber, final String successChannel, String msg) {
        AdLog.logError("wfqa", "注册view检测信息获取到的sessionId" + sessionId);
        AdLog.logError("wfqa", "code==" + code + "phoneNum===" + phoneNumber + "successChannel===" + successChannel);
        CaptchaManager.getInstance(appContext).verifySession(sessionId, appId, phoneNumber, successChannel, msg, new Verifier.VerifyCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg, String token) {
                if (VerifyCodeController.this.view == null) {
                    return;
                }
                if (1 == resultCode) {
                    VerifyCodeController.this.view.onLoginSucceeded(code, token, successChannel, phoneNumber);

                } else {
                    VerifyCodeController.this.view.onLoginFailed(code, resultMsg, successChannel);
                }
            }
        });
    }

    @Override
    public void sendCode(String phoneNumber) {
        // The countdown starts before the request, so the resend button stays disabled for four
        // seconds even if the request fails.
        countDownTimer.start();
        AdLog.logError("wf", "=======" + sessionId);
        CaptchaManager.getInstance(appContext).requestSms(sessionId, phoneNumber, new SmsRequester.SmsCallback() {
            @Override
            public void onResult(int code, String msg, String ticket) {
                if (VerifyCodeController.this.view == null) {
                    return;
                }
                if (1 == code) {
                    // A successful ticket replaces appId in memory and in AuthConfig, so the next
                    // verifyCode and any later attachView both use it.
                    VerifyCodeController.this.appId = ticket;
                    AuthConfig.getInstance(appContext).saveAppId(ticket);
                    VerifyCodeController.this.view.onTokenReceived(ticket, msg);
                } else {
                    VerifyCodeController.this.view.onError(code, msg);
                }
            }
        });
    }
}
