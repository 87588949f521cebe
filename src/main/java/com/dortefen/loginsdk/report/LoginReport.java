/*
 * Sends login-module analytics events through WMDA.trackEvent under the passport module with a
 * scope type of -1, after stamping each parameter map with the client type under the source key.
 * The tracker's return value is written to the debug log only. reportEvent and ReportBuilder.send
 * both funnel into reportEventWithParams.
 */
package com.dortefen.loginsdk.report;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.Map;

public final class LoginReport {

    private static final String TAG = "LoginReport";
    private static final String PASSPORT_MODULE = "passport";
    private static final String SOURCE_KEY = "source";
    private static final int NO_SCOPE_TYPE = -1;

    public static final String PHONE_NUMBER_KEY = "phoneNumber";
    public static final String ACCOUNT_KEY      = "account";
    public static final String USER_ID_KEY      = "userID";
    public static final String CODE_KEY         = "code";
    public static final String MSG_KEY          = "msg";
    public static final String SIM_TYPE_KEY     = "sim_type";
    public static final String NET_TYPE_KEY     = "net_type";

    /**
     * 事件发送
     */
    public static void reportEvent(long eventId) {
        // A fresh mutable map is passed because putSource writes into it.
        reportEventWithParams(eventId, new HashMap<String, String>());
    }

    /**
     * 事件发送
     */
    public static void reportEventWithParams(long eventId, Map<String, String> params) {
        // An ID of 0 is rejected before anything is sent.
        if (eventId == 0) {
            logWarning("eventID 不能为 0");
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Writes into the caller's map in place, so a map reused across calls, such as a
        // ReportBuilder's, still holds the source entry afterwards.
        putSource(params);
        // trackEvent runs inside the log-string concatenation, and its result is only logged, so a
        // failed send never interrupts the caller.
        LOGGER.d(TAG, "EventId:" + eventId + " , ReportResult:"
                + WMDA.trackEvent(eventId, NO_SCOPE_TYPE, PASSPORT_MODULE, params)
                + " , params:" + params.toString());
    }

    private static void putSource(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.containsKey(SOURCE_KEY)) {
            logWarning("warning\ufe0f : key=source ，value=" + params.get(SOURCE_KEY) + " , 被覆盖");
        }
        // Any caller-supplied source value is replaced with LoginSetting.clientType, so callers
        // cannot choose the source.
        params.put("source", LoginSetting.clientType);
    }

    private static void logWarning(String message) {
    }
}
