/*
 * Implements the OperatorAuth contract for one carrier SDK, where only phone-number checking does
 * real work; quickLogin and canQuickLogin immediately answer with code 2. init must run first: it
 * stores the Context and copies the lt app id and key from AppConfig, which
 * AppConfig.notifyInitDone triggers once configs are loaded. checkPhoneNumber checks the
 * phone-state permission, initialises SDKManager with those credentials and asks OauthManager for
 * an authorisation code. The anonymous TimedCallBack reports each outcome with its elapsed time
 * through ReportHelper, then turns the SDK reply into an IanusV2CallBack result.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;
import com.dortefen.xxzl.ianus.fastlogin.IanusUIStyle;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.net.ReportHelper;
import com.dortefen.xxzl.ianus.fastlogin.auth.OperatorAuth;
import com.dortefen.xxzl.ianus.fastlogin.auth.SessionUtil;
import com.dortefen.xxzl.ianus.fastlogin.util.AppConfig;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorAuthHandler implements OperatorAuth {
    private static final String TAG = "b";
    private Context context;
    private String appId;
    private String appKey;
    private ReportHelper resultReporter = new ReportHelper();

    /**
     * Throws rather than returning false when init has not run; checkPhoneNumber's catch turns
     * that into result code 12 with the message "context null".
     */
    private boolean hasPhonePermission() {
        if (context == null) {
            throw new NullPointerException("context null");
        }
        return context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void init(Context context) {
        Logger2.logDebug(TAG, "init: start");
        this.context = context;
        // The values are copied only here, so credentials loaded later take effect only when init
        // is called again, as notifyInitDone does.
        this.appId = AppConfig.getInstance().getLtAppId();
        this.appKey = AppConfig.getInstance().getLtAppKey();
        Logger2.logDebug(TAG, "init: end");
    }

    @Override
    public void quickLogin(String token, IanusUIStyle style, IanusV2CallBack callBack, Bundle extras, int timeOut) {
        callBack.onResult(2, "暂不支持该能力", null, null);
    }

    @Override
    public void canQuickLogin(String number, IanusV2CallBack callBack, int timeOut) {
        callBack.onResult(2, "暂不支持该能力", null, null);
    }

    @Override
    public void checkPhoneNumber(final String phoneNumber, final IanusV2CallBack callback, Bundle extras, int timeout) {
        Logger2.logDebug(TAG, "checkPhoneNumber: start");
        final String sessionId = SessionUtil.generateSessionId();
        Logger2.logDebug(TAG, "checkPhoneNumber: session id " + sessionId);

        // Both branches report the same 470 value, the session id, errCode and the milliseconds
        // since setTimestamp before calling back, so every SDK answer is reported even if it later
        // fails to parse.
        TimedCallBack ctccCallBack = new TimedCallBack() {
            @Override
            public void onFailed(int ctCode, int errCode, String msg) {
                resultReporter.report(phoneNumber, String.valueOf(470),
                        ReportHelper.CHECK_PHONE_NUMBER, sessionId,
                        String.valueOf(errCode),
                        String.valueOf(System.currentTimeMillis() - this.getTimestamp()), "");
                // The SDK's errCode is passed through unchanged as the result code.
                callback.onResult(errCode, msg, null, null);
            }

            @Override
            public void onSuccess(int ctCode, String msg, int errCode, Object obj, String extra) {
                resultReporter.report(phoneNumber, String.valueOf(470),
                        ReportHelper.CHECK_PHONE_NUMBER, sessionId,
                        String.valueOf(errCode),
                        String.valueOf(System.currentTimeMillis() - this.getTimestamp()), "");
                if (obj == null) {
                    callback.onResult(5, "联通SDK返回数据为空", null, null);
                    return;
                }

                try {
                    // The SDK result must be JSON text; a missing accessCode gives an empty token
                    // through optString, which is still wrapped and returned with code 0.
                    JSONObject json = new JSONObject(obj.toString());
                    String token = json.optString("accessCode");
                    Logger2.logDebug(TAG, "checkPhoneNuber: token is " + token);
                    String encryptData = SessionUtil.buildEncryptedRequest(token, phoneNumber, 470, sessionId);
                    callback.onResult(0, "suc", encryptData, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(14, null, null, null);
                }
            }
        };

        try {
            if (!hasPhonePermission()) {
                callback.onResult(10, "运营商SDK权限不足，请检查网络和读取手机状态的权限", null, null);
                return;
            }
            // Set before SDKManager.init, so the reported duration covers SDK setup as well as the
            // authorisation request.
            ctccCallBack.setTimestamp(System.currentTimeMillis());
            SDKManager.init(context, appId, appKey);
            OauthManager.getInstance(context).getAuthoriseCode(timeout, ctccCallBack);
            Logger2.logDebug(TAG, "checkPhoneNumber: end");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(12, e.getMessage(), null, null);
        }
    }
}
