/*
 * Drives the CtAuth SDK for the OperatorAuth calls: canQuickLogin runs requestPreLogin, quickLogin
 * runs requestLogin and checkPhoneNumber runs requestVerification. init only stores the context
 * and the app id and key, and each call passes them to CtAuth.init before its request, so init
 * must come first. canQuickLogin's result Bundle holds the sessionId and accessCode that
 * quickLogin reads back from the Bundle it receives. Each answer is reported with its elapsed time
 * and then mapped to a callback code: 0 on success, the SDK result on failure, 3 if empty, 6 if
 * handling throws and 11 if starting throws.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth.telecom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;

import com.dortefen.xxzl.ianus.fastlogin.IanusUIStyle;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.auth.OperatorAuth;
import com.dortefen.xxzl.ianus.fastlogin.auth.SessionUtil;
import com.dortefen.xxzl.ianus.fastlogin.report.ReportHelper;
import com.dortefen.xxzl.ianus.fastlogin.util.AppConfig;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;

import org.json.JSONObject;

/**
 * 电信一键登录
 *
 * 使用需知：
 *  accessCode登录接口调用时使用，accessCode是将要登录的手机号在运营商方的标识。 预取号之后通过bundle传回。
 */
public class TelecomAuthImpl implements OperatorAuth {

    private static final String TAG = "b";
    private Context context;
    private String appId;
    private String appKey;

    /**
     * Passed to every CtAuth.init call, so SDK output routed through the trace logger is dropped.
     */
    private NoopTraceLogger traceLogger = new NoopTraceLogger();
    private ReportHelper reporter = new ReportHelper();
    /**
     * All three listeners compare the parsed result field with this value to choose the success
     * path.
     */
    private static int successCode = 0;

    /**
     * 获取access code
     *
     * @param bundle 预取号回调Bundle对象
     */
    private String getAccessCode(Bundle bundle) {
        Logger2.logDebug(TAG,"getPreloginAccessCode: start");

        if (bundle == null) {
            return null;
        }

        try {
            Logger2.logDebug(TAG,"getPreloginAccessCode: end");
            return bundle.getString("accessCode", null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug(TAG,"getPreloginAccessCode: end2");
        }
        return null;
    }

    @Override
    public void init(Context context) {
        Logger2.logDebug(TAG,"init: start");
        this.context = context.getApplicationContext();
        appId = AppConfig.getInstance().getTyAppId();
        appKey = AppConfig.getInstance().getTyAppKey();
        Logger2.logDebug(TAG,"init: end");
    }

    @Override
    public void quickLogin(final String callerAppId, IanusUIStyle style, final IanusV2CallBack callBack, final Bundle bundle, int timeoutSeconds) {
        Logger2.logDebug(TAG,"quikLogin: start");

        String accessCode = getAccessCode(bundle);
        // A null or empty access code stops here with code 4 and no SDK call, so a successful
        // canQuickLogin has to come first.
        if (TextUtils.isEmpty(accessCode)) {
            callBack.onResult(4, "缺少电信access code，请先预取号", null, null);
            Logger2.logDebug(TAG,"quikLogin: end1");
            return;
        }

        try {
            // The SDK is initialised again with the values stored by init before each request.
            CtAuth.getInstance().init(context, appId, appKey, traceLogger);
            final TimedResultListener listener = new TimedResultListener() {
                @Override
                public void onResult(String resultString) {
                    if (!TextUtils.isEmpty(resultString)) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultString);
                            // The bundle cannot be null here, because getAccessCode returned a
                            // code from it. A sessionId carried over from canQuickLogin is reused
                            // so both reports share it; otherwise a new one is generated.
                            String sessionId = bundle.getString("sessionId");
                            if(TextUtils.isEmpty(sessionId)){
                                 sessionId = SessionUtil.generateSessionId();
                            }

                            reporter.report(callerAppId,String.valueOf(460), ReportHelper.TYPE_VERIFY,
                                    sessionId, String.valueOf(jsonObj.optInt("result")),
                                    String.valueOf(System.currentTimeMillis()-getStartTime()), "");

                            int result = jsonObj.optInt("result");
                            String message = jsonObj.optString("msg");
                            if (result == successCode) {
                                // On success the token comes from responseData.accessToken. If
                                // responseData is absent, reading it throws and the catch answers
                                // with code 6.
                                JSONObject objResp = jsonObj.optJSONObject("responseData");
                                String token = objResp.optString("accessToken");
                                String reqString = SessionUtil.buildEncryptedRequest(token, callerAppId, 460, sessionId);
                                callBack.onResult(0, "suc", reqString, null);
                            } else {
                                callBack.onResult(result, message, null, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onResult(6, ex.getMessage(), null, null);
                        }
                    } else {
                        callBack.onResult(3, "电信SDK返回数据为空", null, null);
                    }
                }
            };

            listener.setStartTime(System.currentTimeMillis());

            // The timeout goes into the third CtSetting argument in milliseconds; for example, 5
            // seconds becomes 5000.
            CtAuth.getInstance().requestLogin(accessCode, new CtSetting(0, 0, timeoutSeconds*1000), listener);
        } catch (Exception e) {
            e.printStackTrace();
            // Code 11 covers failures while initialising or starting the request, as opposed to 6
            // for failures inside the callback.
            callBack.onResult(11, e.getMessage(), null, null);
        }
        Logger2.logDebug(TAG,"quikLogin: end");
    }

    @Override
    public void canQuickLogin(final String callerAppId, final IanusV2CallBack callBack, int timeoutSeconds) {
        Logger2.logDebug(TAG,"canQuikLogin: start");

        final CtSetting setting = new CtSetting(0, 0, timeoutSeconds*1000);
        try {
            CtAuth.getInstance().init(context, appId, appKey, traceLogger);
            TimedResultListener listener = new TimedResultListener() {
                @Override
                public void onResult(String resultString) {
                    if (!TextUtils.isEmpty(resultString)) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultString);
                            // A fresh sessionId is made for each prefetch answer and, on success,
                            // handed back in the Bundle so quickLogin can reuse it.
                            String sessionId = SessionUtil.generateSessionId();
                            reporter.report(callerAppId,String.valueOf(460), ReportHelper.TYPE_VERIFY,
                                    sessionId, String.valueOf(jsonObj.optInt("result")),
                                    String.valueOf(System.currentTimeMillis()-getStartTime()), "");

                            int result = jsonObj.optInt("result");
                            String message = jsonObj.optString("msg");
                            if (result == successCode) {
                                JSONObject data = jsonObj.optJSONObject("data");
                                JSONObject objResp = new JSONObject();

                                try {
                                    // The summary holds operator 1 and data.number as phone. If
                                    // data is missing, this inner catch swallows the failure, but
                                    // the accessCode read below then throws and the outer catch
                                    // answers with code 6.
                                    objResp
                                            .putOpt("code", result)
                                            .putOpt("msg", message)
                                            .putOpt("operator", 1)
                                            .putOpt("phone", data.optString("number"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                Bundle ret = new Bundle();
                                ret.putString("sessionId",sessionId);
                                // Stored under the key that getAccessCode reads in quickLogin.
                                ret.putString("accessCode",data.optString("accessCode"));
                                callBack.onResult(0,"suc",objResp.toString(),ret);
                            } else {
                                callBack.onResult(result, message, null, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onResult(6, ex.getMessage(), null, null);
                        }
                    } else {
                        callBack.onResult(3, "电信SDK返回数据为空", null, null);
                    }
                }
            };

            listener.setStartTime(System.currentTimeMillis());
            CtAuth.getInstance().requestPreLogin(setting, listener);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult(11, e.getMessage(), null, null);
        }
        Logger2.logDebug(TAG,"canQuikLogin: end");
    }

    @Override
    public void checkPhoneNumber(final String callerAppId, final IanusV2CallBack callBack, Bundle bundle, int timeoutSeconds) {
        Logger2.logDebug(TAG,"checkPhoneNumber: start");

        try {
            CtAuth.getInstance().init(context, appId, appKey, traceLogger);
            // Same handling as the prefetch listener, but reported with 470. On success the
            // data.accessCode value is encrypted as the token rather than returned in a Bundle.
            final TimedResultListener listener = new TimedResultListener() {
                @Override
                public void onResult(String resultString) {
                    if (!TextUtils.isEmpty(resultString)) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultString);
                            String sessionId = SessionUtil.generateSessionId();

                            reporter.report(callerAppId,String.valueOf(470), ReportHelper.TYPE_VERIFY,
                                    sessionId, String.valueOf(jsonObj.optInt("result")),
                                    String.valueOf(System.currentTimeMillis()-getStartTime()), "");

                            int result = jsonObj.optInt("result");
                            String message = jsonObj.optString("msg");
                            if (result == successCode) {
                                JSONObject data = jsonObj.optJSONObject("data");
                                String token = data.optString("accessCode");
                                String reqString = SessionUtil.buildEncryptedRequest(token, callerAppId, 470, sessionId);
                                callBack.onResult(0, "suc", reqString, null);
                            } else {
                                callBack.onResult(result, message, null, null);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            callBack.onResult(6, ex.getMessage(), null, null);
                        }
                    } else {
                        callBack.onResult(3, "电信SDK返回数据为空", null, null);
                    }
                }
            };

            listener.setStartTime(System.currentTimeMillis());
            CtAuth.getInstance().requestVerification(new CtSetting(0, 0, timeoutSeconds*1000), listener);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult(11, e.getMessage(), null, null);
        }
        Logger2.logDebug(TAG,"checkPhoneNumber: end");
    }

}
