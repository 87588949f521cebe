/*
 * Holds one process-wide set of context and app credentials and turns each public request into a
 * blocking AccountFacade.fetchAuthResult call with a method name and payload. init must run before
 * any request: request copies context, appId and appKey under the instance lock and, when any is
 * missing, answers with RESULT_NOT_INIT without touching the network. Every outcome, gateway
 * answer or local error, passes through deliver, which logs it to the optional TraceLogger and
 * then calls the listener on the same thread. Only requestLogin carries a payload and rejects an
 * empty access code with RESULT_NO_ACCESS_CODE.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.provider.AccountFacade;
import cn.com.chinatelecom.account.api.provider.JsonResult;

/**
 * China Telecom account entry: pre-login (number and access code), login with the access code, and
 * number verification. Each request goes to the carrier's gateway through AccountFacade and the
 * gateway's JSON answer is handed to the listener unchanged.
 */
public class CtAuth {
    /**
     * Both local codes reach the listener in the same JSON text as gateway answers, built by
     * JsonResult.buildResultJson.
     */
    public static final int RESULT_NOT_INIT = -8001;
    public static final int RESULT_NO_ACCESS_CODE = -8002;

    private static final String METHOD_PRE_LOGIN = "preGetMobile";
    private static final String METHOD_LOGIN = "login";
    private static final String METHOD_VERIFY = "verify";

    private static final CtAuth instance = new CtAuth();

    private Context context;
    private String appId;
    private String appKey;
    private TraceLogger logger;

    public static CtAuth getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appId, String appKey, TraceLogger logger) {
        // Keeping the application context stops the singleton from holding an Activity passed in;
        // a null context stays null and makes every later request fail with RESULT_NOT_INIT.
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.logger = logger;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        request(METHOD_PRE_LOGIN, "", setting, listener);
    }

    public void requestLogin(String accessCode, CtSetting setting, ResultListener listener) {
        if (TextUtils.isEmpty(accessCode)) {
            deliver(listener, JsonResult.buildResultJson(RESULT_NO_ACCESS_CODE, "accessCode为空"));
            return;
        }
        request(METHOD_LOGIN, accessCode, setting, listener);
    }

    public void requestVerification(CtSetting setting, ResultListener listener) {
        request(METHOD_VERIFY, "", setting, listener);
    }

    private void request(String method, String payload, CtSetting setting, ResultListener listener) {
        Context ctx;
        String id;
        String key;
        // The three fields are read together under the same lock init takes, so one request never
        // mixes values from two init calls.
        synchronized (this) {
            ctx = context;
            id = appId;
            key = appKey;
        }
        if (ctx == null || TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            deliver(listener, JsonResult.buildResultJson(RESULT_NOT_INIT, "SDK未初始化，appId或appKey为空"));
            return;
        }
        // A null setting acts like new CtSetting(0, 0, 0), whose total timeout falls back to 8000
        // ms; a setting built with totalTimeout 3000 passes 3000.
        long timeout = (setting == null ? new CtSetting(0, 0, 0) : setting).getTotalTimeout();
        if (logger != null) {
            logger.debug("CtAuth", method + " network " + AccountFacade.getCarrierInfo(ctx));
        }
        String result = AccountFacade.fetchAuthResult(ctx, id, method, key, timeout, payload);
        deliver(listener, result);
    }

    private void deliver(ResultListener listener, String result) {
        if (logger != null) {
            logger.info("CtAuth", result);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
