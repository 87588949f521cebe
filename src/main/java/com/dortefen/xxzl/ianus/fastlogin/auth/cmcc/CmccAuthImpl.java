/*
 * Drives the AuthnHelper SDK for the three OperatorAuth calls: quickLogin uses loginAuth,
 * canQuickLogin uses getPhoneInfo and checkPhoneNumber uses mobileAuth. init must run first,
 * because it stores the AuthnHelper instance and the app id and key from AppConfig that every call
 * uses. Each call stamps a start time on a TimedTokenListener, sets the SDK timeout and starts the
 * request. The answer arrives in onGetTokenComplete, which reports the outcome under a fresh
 * session id and then passes either a result or an error code to the caller's callback.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth.cmcc;

import android.content.Context;
import android.os.Bundle;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.dortefen.xxzl.ianus.fastlogin.IanusUIStyle;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.auth.OperatorAuth;
import com.dortefen.xxzl.ianus.fastlogin.auth.SessionUtil;
import com.dortefen.xxzl.ianus.fastlogin.report.ReportHelper;
import com.dortefen.xxzl.ianus.fastlogin.util.AppConfig;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;

import org.json.JSONObject;

/**
 * 移动认证
 */
public class CmccAuthImpl implements OperatorAuth {
    private static final String TAG = "b";
    private Context context;
    /**
     * One ReportHelper per instance, shared by all three calls for outcome reporting.
     */
    private ReportHelper reporter = new ReportHelper();
    /**
     * Null until init runs; a call made before init throws when it uses this field, and the
     * surrounding catch turns that into callback code 9.
     */
    private AuthnHelper authHelper;
    private String appId;
    private String appKey;

    @Override
    public void init(Context context) {
        Logger2.logDebug(TAG,"init: start");
        // Only the application context is kept, so the stored reference does not tie the provider
        // to an Activity.
        this.context = context.getApplicationContext();
        this.authHelper = AuthnHelper.getInstance(this.context.getApplicationContext());
        appId = AppConfig.getInstance().getYdAppId();
        appKey = AppConfig.getInstance().getYdAppKey();
        Logger2.logDebug(TAG,"init: end");
    }

    @Override
    public void quickLogin(final String callerAppId, final IanusUIStyle style, final IanusV2CallBack callBack, Bundle bundle,
                           int timeoutSeconds) {

        // Outcomes given to callBack: 0 with the encrypted request on success, the SDK's own code
        // and JSON on failure, 7 if handling the answer throws, and 8 for a null answer.
        final TimedTokenListener listener =
                new TimedTokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                //报数
                                String sessionId = SessionUtil.generateSessionId();
                                // The report runs before the branch, so failures are counted too.
                                // optInt coerces the code string, so "103000" is sent as "103000"
                                // and a non-numeric code is sent as "0". Elapsed time is now minus
                                // the stamp set before loginAuth; for example, 1800 - 1000 is sent
                                // as "800".
                                reporter.report(
                                        callerAppId,
                                        String.valueOf(460),
                                        ReportHelper.TYPE_LOGIN,
                                        sessionId,
                                        String.valueOf(jsonObject.optInt("resultCode")),
                                        String.valueOf(System.currentTimeMillis() - getStartTime()),
                                        "");
                                String resultCode = jsonObject.optString("resultCode");
                                // Only a resultCode of 103000 takes the success path. The token is
                                // encrypted together with the sessionId that was just reported.
                                if (resultCode.equalsIgnoreCase("103000")) {
                                    Logger2.logDebug(TAG, "onGetTokenComplete: succ " + resultCode);
                                    String token = jsonObject.optString("token");
                                    String reqString =
                                            SessionUtil.buildEncryptedRequest(
                                                    token, callerAppId, 460, sessionId);
                                    callBack.onResult(0, "suc", reqString, null);
                                } else {
                                    Logger2.logDebug(TAG, "onGetTokenComplete: fail " + jsonObject.toString());
                                    String message = jsonObject.optString("resultDesc");
                                    // A non-numeric resultCode makes Integer.valueOf throw, and
                                    // the catch below turns that into code 7. Otherwise the raw
                                    // SDK JSON goes back as the data.
                                    callBack.onResult(Integer.valueOf(resultCode), message, jsonObject.toString(), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onResult(7, e.getMessage(), null, null);
                            }
                        } else {
                            callBack.onResult(8, "移动SDK返回数据为空", null, null);
                        }
                    }
                };

        try {
            // The time is stamped before the SDK call, so the reported elapsed time covers the
            // whole request.
            listener.setStartTime(System.currentTimeMillis());
            // The SDK takes milliseconds, so a timeoutSeconds of 5 becomes 5000.
            authHelper.setOverTime(timeoutSeconds * 1000);
            authHelper.loginAuth(appId, appKey, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // Code 9 covers failures in setting up or starting the request, as opposed to 7 for
            // failures while handling the answer.
            callBack.onResult(9, e.getMessage(), null, null);
        }
    }

    @Override
    public void canQuickLogin(final String callerAppId, final IanusV2CallBack callBack, int timeoutSeconds) {
        // Same flow as quickLogin's listener, but it reports as TYPE_PHONE_INFO and on success
        // returns a JSON summary instead of an encrypted request.
        final TimedTokenListener listener =
                new TimedTokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                //报数
                                String sessionId = SessionUtil.generateSessionId();
                                reporter.report(
                                        callerAppId,
                                        String.valueOf(460),
                                        ReportHelper.TYPE_PHONE_INFO,
                                        sessionId,
                                        String.valueOf(jsonObject.optInt("resultCode")),
                                        String.valueOf(System.currentTimeMillis() - getStartTime()),
                                        "");

                                String resultCode = jsonObject.optString("resultCode");
                                // The success message comes from the desc field, while the failure
                                // path below reads resultDesc.
                                String msg = jsonObject.optString("desc");
                                if (resultCode.equalsIgnoreCase("103000")) {
                                    JSONObject objResp = new JSONObject();
                                    // The summary sent to the caller holds code, message, operator
                                    // 2 and the SDK's securityphone value under phone.
                                    objResp
                                            .putOpt("code", resultCode)
                                            .putOpt("msg", msg)
                                            .putOpt("operator", 2)
                                            .putOpt("phone", jsonObject.optString("securityphone"));

                                    // The Bundle returns the sessionId under which this answer was
                                    // reported.
                                    Bundle ret = new Bundle();
                                    ret.putString("sessionId", sessionId);
                                    callBack.onResult(0, "suc", objResp.toString(), ret);
                                } else {
                                    String message = jsonObject.optString("resultDesc");
                                    callBack.onResult(Integer.valueOf(resultCode), message, jsonObject.toString(), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onResult(7, e.getMessage(), null, null);
                            }
                        } else {
                            callBack.onResult(8, "移动SDK返回数据为空", null, null);
                        }
                    }
                };
        try {
            listener.setStartTime(System.currentTimeMillis());
            authHelper.setOverTime(timeoutSeconds * 1000);
            authHelper.getPhoneInfo(appId, appKey, listener);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult(9, e.getMessage(), null, null);
        }
    }

    @Override
    public void checkPhoneNumber(final String callerAppId, final IanusV2CallBack callBack, Bundle bundle,
                                 int timeoutSeconds) {

        // Same flow as quickLogin, but reported as TYPE_VERIFY with 470, and 470 is passed to the
        // encryption. On failure no SDK JSON is passed back.
        final TimedTokenListener listener =
                new TimedTokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                //报数
                                String sessionId = SessionUtil.generateSessionId();
                                reporter.report(
                                        callerAppId,
                                        String.valueOf(470),
                                        ReportHelper.TYPE_VERIFY,
                                        sessionId,
                                        String.valueOf(jsonObject.optInt("resultCode")),
                                        String.valueOf(System.currentTimeMillis() - getStartTime()),
                                        "");

                                String resultCode = jsonObject.optString("resultCode");
                                if (resultCode.equalsIgnoreCase("103000")) {
                                    String token = jsonObject.optString("token");
                                    String reqString =
                                            SessionUtil.buildEncryptedRequest(
                                                    token, callerAppId, 470, sessionId);
                                    callBack.onResult(0, "suc", reqString, null);
                                } else {
                                    String message = jsonObject.optString("resultDesc");
                                    callBack.onResult(Integer.valueOf(resultCode), message, null, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onResult(7, e.getMessage(), null, null);
                            }
                        } else {
                            callBack.onResult(8, "移动SDK返回数据为空", null, null);
                        }
                    }
                };
        try {
            listener.setStartTime(System.currentTimeMillis());
            authHelper.setOverTime(timeoutSeconds * 1000);
            authHelper.mobileAuth(appId, appKey, listener);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult(9, e.getMessage(), null, null);
        }
    }

}
