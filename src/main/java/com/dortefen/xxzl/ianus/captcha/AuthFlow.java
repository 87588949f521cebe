/*
 * Runs a login or phone check for an IanusListener. start stores the listener and styles, then
 * either drives OperatorAuthManager through checkSimAndLogin or opens IanusCheckActivity or
 * SafetyPhoneDialog with a show mode. The single instance is state shared with those screens: they
 * read back the mode, styles, phone number and token, and report through the notify methods, each
 * of which ends in the stored listener. start must run first, because every notify method and
 * every callback path calls listener without a null check.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.ianus.FinishCode;
import com.dortefen.xxzl.ianus.Ianus;
import com.dortefen.xxzl.ianus.IanusListener;
import com.dortefen.xxzl.ianus.ui.IanusCheckActivity;
import com.dortefen.xxzl.ianus.ui.IanusTelecomActivity;
import com.dortefen.xxzl.ianus.ui.IanusUnicomActivity;

public class AuthFlow {

    private int mode;
    private IanusListener listener;
    private ButtonStyle buttonStyle;
    private AuthPageConfig pageStyle;
    private String phoneNumber;
    private String token;


    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and class
     * initialisation guarantees that happens once.
     */
    private static class InstanceHolder {
        private static AuthFlow INSTANCE = new AuthFlow();
    }

    public static AuthFlow getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * 1.获取手机卡状态
     * 2.根据手机卡状态登录
     */
    private void checkSimAndLogin(Context context, int mode) {
        // Taken before login so each reportShowStart can send elapsed milliseconds; a result
        // arriving 850 ms later is reported as "850".
        long startTime = System.currentTimeMillis();
        // OperatorAuthManager keeps this callback until a later login or verify call replaces it,
        // so every outcome of this login arrives here.
        OperatorAuthManager.getInstance(context).login(new AuthCallback() {
            @Override
            public void onCheckSim() {
                super.onCheckSim();
                // OperatorAuthManager calls this for network types 4 and 5; it falls back to the
                // SMS code screen only when AuthConfig reports the SIM ready, otherwise the
                // listener gets CODE_FAILED.
                if (AuthConfig.getInstance(context).isSimReady()) {
                    CaptchaReporter.reportChannelEvent("1", String.valueOf(System.currentTimeMillis()));
                    Intent intent = new Intent(context, IanusCheckActivity.class);
                    intent.putExtra("SHOW_MODE", "VER_CODE_CHECK");
                    context.startActivity(intent);
                } else {
                    listener.onFailed(FinishCode.CODE_FAILED, "检测SIMI卡失败");
                }
            }

            @Override
            public void onFailed(int code, String msg, String channel) {
                listener.onFailed(code, msg);
            }

            @Override
            public void onSuccess(int code, String token, String channel, String extra) {

                // The operator token is passed on with the phone number stored by setPhoneNumber,
                // which stays null until that setter runs.
                CaptchaReporter.reportShowStart(String.valueOf(mode), String.valueOf(System.currentTimeMillis() - startTime));

                listener.onSuccess(phoneNumber, token);
            }

            @Override
            public void onPhoneResult(boolean isHasNumber, String desenPhone, String channel) {
                super.onPhoneResult(isHasNumber, desenPhone, channel);
                Intent intent;
                // A false result also arrives when the status request itself failed, with the
                // failure message in desenPhone instead of a number.
                if (!isHasNumber) {
                    if (AuthConfig.getInstance(context).isSimReady()) {
                        CaptchaReporter.reportChannelEvent("1", String.valueOf(System.currentTimeMillis()));
                        intent = new Intent(context, IanusCheckActivity.class);
                        intent.putExtra("SHOW_MODE", "VER_CODE_CHECK");
                    } else {
                        listener.onFailed(FinishCode.CODE_FAILED, "获取手机号失败");
                        return;
                    }
                } else {
                    // Channel "lt" opens IanusTelecomActivity and any other channel, such as "ty",
                    // opens IanusUnicomActivity; both receive the masked number as the "phone"
                    // extra.
                    if (channel.equals("lt")) {
                        intent = new Intent(context, IanusTelecomActivity.class);
                    } else {
                        intent = new Intent(context, IanusUnicomActivity.class);
                    }
                    intent.putExtra("phone", desenPhone);
                }
                context.startActivity(intent);
            }

            @Override
            public void onVerifyFailed(int code, String msg, String channel, String extra) {
                // OperatorAuthManager sends a successful pre-code result here, with the access
                // code in msg and extra always "", and that code is checked through
                // CaptchaManager.verifySession.
                super.onVerifyFailed(code, msg, channel, extra);
                CaptchaReporter.reportShowStart(String.valueOf(mode), String.valueOf(System.currentTimeMillis() - startTime));
                CaptchaManager.getInstance((Context) null).verifySession(phoneNumber, "", extra, channel, msg, new Verifier.VerifyCallback() {
                    @Override
                    public void onResult(int resultCode, String resultMsg, String resultToken) {
                        if (1 == resultCode) {
                            // resultCode 1 counts as success; any other result forwards
                            // verifySession's own code and message to the listener.
                            listener.onSuccess(phoneNumber, msg);
                        } else {
                            listener.onFailed(resultCode, resultMsg);
                        }
                    }
                });
            }
        });

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Lets a screen end the flow with a failure; forwards straight to the listener.
     */
    public void notifyFailed(int code, String msg) {
        listener.onFailed(code, msg);
    }

    /**
     * Only msg reaches the listener, paired with the stored phone number; code, channel, session
     * and extra are dropped.
     */
    public void notifySuccess(int code, String msg, String channel, String session, String extra) {
        listener.onSuccess(phoneNumber, msg);
    }


    /**
     * Stores the listener and styles before dispatching, so the screens opened below can read them
     * back through the getters.
     */
    public void start(Context context, int mode, int verifyMode, ButtonStyle buttonStyle, AuthPageConfig pageStyle, IanusListener listener) {
        this.mode = mode;
        this.listener = listener;
        this.buttonStyle = buttonStyle;
        this.pageStyle = pageStyle;
        // A mode or verifyMode matching none of the branches does nothing and never calls the
        // listener.
        if (mode == Ianus.TYPE_QUICK_LOGIN) {
            checkSimAndLogin(context, mode);
        } else if (mode == Ianus.TYPE_VER_CODE_LOGIN) {
            if (verifyMode == Ianus.MODE_ACTIVITY) {
                Intent intent = new Intent(context, IanusCheckActivity.class);
                intent.putExtra("SHOW_MODE", "VER_CODE_CHECK");
                context.startActivity(intent);
            } else if (verifyMode == Ianus.MODE_DIALOG) {
                // The dialog is built and shown on the main looper, so this path does not depend
                // on the thread that called start.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SafetyPhoneDialog dialog = new SafetyPhoneDialog.Builder(context)
                                .setCheckType("VER_CODE_CHECK")
                                .create();
                        dialog.show();
                    }
                });
            }
        } else if (mode == Ianus.TYPE_CHECK_PHONE_NUM) {
            if (verifyMode == Ianus.MODE_ACTIVITY) {
                Intent intent = new Intent(context, IanusCheckActivity.class);
                intent.putExtra("SHOW_MODE", "PHONE_CHECK");
                context.startActivity(intent);
            } else if (verifyMode == Ianus.MODE_DIALOG) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SafetyPhoneDialog dialog = new SafetyPhoneDialog.Builder(context)
                                .setCheckType("PHONE_CHECK")
                                .create();
                        dialog.show();
                    }
                });

            }
        }
    }


    /**
     * The number stored here is paired with every success sent to the listener, so it has to be
     * set before a success arrives.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;

    }


    /**
     * As in notifySuccess, only msg is forwarded; fromPhone, channel and extra are dropped.
     */
    public void notifySuccessWithPhone(boolean fromPhone, String msg, String channel, String extra) {
        listener.onSuccess(phoneNumber, msg);
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    /**
     * Forwards the token as the success message, together with the stored phone number.
     */
    public void notifyTokenSuccess(String token) {
        AdLog.logError("wfqa", "调用成功");
        listener.onSuccess(phoneNumber, token);
    }

    public int getMode() {
        return mode;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public AuthPageConfig getPageStyle() {
        return pageStyle;
    }
}
