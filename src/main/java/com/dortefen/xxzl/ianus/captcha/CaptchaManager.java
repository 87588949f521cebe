/*
 * Front door for the captcha flow: a process-wide singleton that holds the application context.
 * Each request method builds a fresh worker (StoreFetcher, SmsSender, GatewaySession, V3Verifier
 * or SessionVerifier) and passes the caller's arguments and callback straight through. Results
 * come back only through the callbacks those workers invoke from their HTTP responses. The manager
 * keeps no request state.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.content.pm.PackageManager;

public class CaptchaManager {

    /**
     * Application context. It is replaced on every getInstance call with a non-null argument and
     * left unchanged for null.
     */
    private Context context;

    public static CaptchaManager getInstance(Context context)
    {
        if (context != null)
            SingletonHolder.INSTANCE.context = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this holder class is first initialized, which the JVM
     * does once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static CaptchaManager INSTANCE = new CaptchaManager();
    }

    public static boolean hasPermission(String permission)
    {
        // getInstance(null) only reads the singleton, so an earlier call must have passed a
        // non-null context; otherwise context is null here and getPackageManager throws
        // NullPointerException.
        Context context = CaptchaManager.getInstance(null).getContext();
        PackageManager pm = context.getPackageManager();
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission,
                context.getPackageName());
    }

    public Context getContext()
    {
        return context;
    }

    public void fetchStoreCode(String storeId)
    {
        // No callback is given, so the outcome only lands in SdkConfig.
        Fetcher fetcher = new StoreFetcher();
        fetcher.fetch(storeId, null);
    }

    /**
     * 请求发送验证码
     * @param sessionId 会话id
     * @param mobileNo 手机号
     */
    public void requestSms(final String sessionId, final String mobileNo, SmsRequester.SmsCallback callback)
    {
        SmsRequester smsRequester = new SmsSender();
        smsRequester.requestSms(sessionId, mobileNo, callback);
    }

    /**
     * 请求 gwsession
     * @param storeId
     * @param appId
     * @param level
     */
    public void requestGatewaySession(final String storeId, final String appId, final String level, GatewaySessionApi.GatewayCallback callback)
    {
        GatewaySessionApi session = new GatewaySession();
        session.requestSession(storeId, appId, level, callback);
    }

    /**
     * v3verify
     * @param sessionId
     * @param responseId
     */
    public void verifyV3(final String sessionId, final String responseId, final String mobileNo, final String usrInput, Verifier.VerifyCallback callback)
    {
        Verifier verifier = new V3Verifier();
        // Passes the fixed channel "sms" and an empty accessToken; usrInput travels as userInput.
        verifier.verify(sessionId, responseId, mobileNo, usrInput,"sms","",callback);
    }

    /**
     * 校验
     * @param sessionId
     * @param responseId
     * @param mobileNo
     * @param channel
     * @param accessToken
     * @param callback
     */
    public void verifySession(final String sessionId,
                                     final String responseId,
                                     final String mobileNo,
                                     final String channel,
                                     final String accessToken,
                              Verifier.VerifyCallback callback)
    {
        Verifier verifier = new SessionVerifier();
        // userInput is sent empty, while channel and accessToken come from the caller.
        verifier.verify(sessionId,responseId,mobileNo,"",channel,accessToken,callback);
    }


}
