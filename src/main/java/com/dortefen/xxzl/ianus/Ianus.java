/*
 * Singleton entry point for phone-number verification. init stores the application context and app
 * id and initializes SdkConfig, and it must run before startActivity, startDialog or the instance
 * encode, which read those fields. Both start methods request a gateway session from
 * CaptchaManager. On result code 1 they copy the session data into AuthFlow and AuthConfig, then
 * start AuthFlow in page or dialog mode; any other code reports CODE_FAILED to the listener.
 */
package com.dortefen.xxzl.ianus;

import android.app.Activity;
import android.content.Context;

import com.dortefen.xxzl.ianus.captcha.AdLog;
import com.dortefen.xxzl.ianus.captcha.AuthConfig;
import com.dortefen.xxzl.ianus.captcha.AuthFlow;
import com.dortefen.xxzl.ianus.captcha.CaptchaManager;
import com.dortefen.xxzl.ianus.captcha.GatewaySessionApi;
import com.dortefen.xxzl.ianus.captcha.SdkConfig;

public class Ianus{

    /**
     * Passed to AuthFlow.start to choose full-page or dialog presentation.
     */
    public static final int MODE_ACTIVITY = 201;
    public static final int MODE_DIALOG = 202;

    /**
     * Verify types are sent as decimal strings to requestGatewaySession and also passed unchanged
     * to AuthFlow.start.
     */
    public static final int TYPE_VER_CODE_LOGIN = 410;   //验证码登录
    public static final int TYPE_QUICK_LOGIN = 440;      //闪验登录
    public static final int TYPE_CHECK_PHONE_NUM = 450;      //校验手机号码

    private Context context;

    /**
     * Created eagerly; context and storeId stay null until init runs.
     */
    private static Ianus instance = new Ianus();

    private String storeId;

    public static Ianus getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "1.2.10";
    }

    /**
     * Appends the app signature MD5 to ts, logs that pre-hash string under the tag "sign", then
     * MD5-hashes its default-charset bytes; for example, ts "123" hashes "123" followed by the
     * signature digest.
     */
    public static String encode(Context context,String ts){
        String code = ts+ SdkConfig.getSignatureMd5(context);
        AdLog.logDebug("sign", code);
        code = SdkConfig.md5(code.getBytes());
        return code;
    }

    /**
     * Uses the context stored by init, so calling this before init passes a null context.
     */
    public String encode(String ts){
        return encode(context,ts);
    }

    public String getStoreId() {
        return storeId;
    }


    public void init(Context context, String appId) {
        // Keeps the application context so the singleton never holds the caller's Context
        // directly.
        this.context = context.getApplicationContext();
        this.storeId = appId;
        SdkConfig.getInstance().initConfig(this.context,this.storeId);
    }

    /**
     * 以页面的模式验证手机号码
     *
     * @param activity   activity
     * @param permit     permit
     * @param verifyType 验证方式
     * @param listener   回调
     */
    public void startActivity(final Activity activity, String permit, final int verifyType, final IanusListener listener) {
        // CaptchaManager is built from the stored application context, while AuthConfig below uses
        // the activity passed in.
        CaptchaManager.getInstance(context)
                .requestGatewaySession(storeId,permit,verifyType+"",new GatewaySessionApi.GatewayCallback() {
            @Override
            public void onResult(int code, String msg, String sessionId, boolean smsValid, String gatewayChannel) {
                if (code != 1) {  // 获取token失败  1表示成功，其他表示失败
                    listener.onFailed(FinishCode.CODE_FAILED,"访问失败");
                    return;
                }

                // The session id becomes AuthFlow's phone number and AuthConfig's token, the
                // channel is saved as the timestamp, and smsValid as the platform, all before
                // AuthFlow.start is called.
                AuthFlow.getInstance().setPhoneNumber(sessionId);
                AuthFlow.getInstance().setToken(permit);
                AuthConfig.getInstance(activity).saveToken(sessionId);
                AuthConfig.getInstance(activity).saveTimestamp(gatewayChannel);
                AuthConfig.getInstance(activity).savePlatform(smsValid);

                AuthFlow.getInstance().start(activity, verifyType, MODE_ACTIVITY, null, null,listener);
            }
        });
    }

    /**
     *  以弹窗的模式验证手机号码
     * @param activity activity
     * @param permit   permit
     * @param verifyType   验证方式  TYPE_QUICK_LOGIN TYPE_CHECK_PHONE_NUM
     * @param listener 回调
     */
    public void startDialog(final Activity activity , String permit, final int verifyType, final IanusListener listener) {
        // Same flow as startActivity; String.valueOf gives the same string as verifyType + "", and
        // only the mode differs.
        CaptchaManager.getInstance(context)
                .requestGatewaySession(storeId,permit, String.valueOf(verifyType),new GatewaySessionApi.GatewayCallback() {
                    @Override
                    public void onResult(int code, String msg,String sessionId , boolean smsValid,String gatewayChannel) {
                        if (code != 1) {  // 获取token失败  1表示成功，其他表示失败
                            listener.onFailed(FinishCode.CODE_FAILED,"访问失败");
                            return;
                        }

                        AuthFlow.getInstance().setPhoneNumber(sessionId);
                        AuthFlow.getInstance().setToken(permit);
                        AuthConfig.getInstance(activity).saveToken(sessionId);
                        AuthConfig.getInstance(activity).saveTimestamp(gatewayChannel);
                        AuthConfig.getInstance(activity).savePlatform(smsValid);

                        AuthFlow.getInstance().start(activity, verifyType, MODE_DIALOG,null, null, listener);
                }
        });
    }


}
