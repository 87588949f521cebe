/*
 * Measures one login attempt and reports it once it succeeds. onLoginStart records the start time,
 * the previously stored login type and the requested operation, markChallenge flags that a
 * challenge step occurred, and onLoginSuccess closes the attempt, updates the stored last-success
 * time and sends EVENT_10186. All three methods read and write the static state below under mLock,
 * so calls from different threads see one consistent attempt. Only operation codes accepted by
 * isTrackedType start or finish tracking.
 */
package com.dortefen.loginsdk.report;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 登录时间追踪：采集上次成功登录及本次登录信息，用于登录成功时上报
 */
public final class LoginTimeTracker {

    private static final Object mLock = new Object();
    /**
     * Set from a tracked onLoginStart until a matching onLoginSuccess. A failed login leaves it
     * set, and the next onLoginStart overwrites the recorded start.
     */
    private static boolean tracking = false;
    private static long loginStartTime;
    private static int loginStartType;
    private static int currentLoginType;
    private static boolean challengeEntered;

    private static final String LAST_LOGIN_SUCCESS_TIME_KEY = "last_login_success_time";

    public static void onLoginStart(Request request) {
        synchronized (mLock) {
            if (isTrackedType(request.getOperate())) {
                tracking = true;
                loginStartTime = System.currentTimeMillis();
                // This is read before the current login completes, so it is the type stored by the
                // previous login and is reported as lastLoginType.
                loginStartType = LoginPrefs.getLoginType();
                currentLoginType = request.getOperate();
                challengeEntered = false;
            }
        }
    }

    public static void markChallenge(boolean isChallenge) {
        synchronized (mLock) {
            // A challenge outside a tracked attempt is ignored; once set, the flag stays set until
            // the next onLoginStart.
            if (tracking && isChallenge) {
                challengeEntered = true;
            }
        }
    }

    public static void onLoginSuccess(boolean isLogin, Request request) {
        synchronized (mLock) {
            if (request == null || !isLogin || !tracking) return;

            int operate = request.getOperate();
            // This operate comes from the success request and can differ from currentLoginType
            // captured at start, so both are reported.
            if (!isTrackedType(operate)) return;

            tracking = false;
            // A value of 0 means no earlier success was saved. The new time is written before
            // sending, so the next report sees this login as the last success.
            long lastSuccessTime = LoginPrefs.getLong(LAST_LOGIN_SUCCESS_TIME_KEY, 0L);
            long now = System.currentTimeMillis();
            LoginPrefs.saveLong(LAST_LOGIN_SUCCESS_TIME_KEY, now);
            // Example: a start at 1000 ms and a success at 4500 ms give a loginConsumeTime of
            // 3500.
            long consumeTime = now - loginStartTime;

            ReportBuilder.create(EventIds.EVENT_10186)
                    .put("lastLoginType", loginTypeName(loginStartType))
                    .put("lastLoginSuccessTime", lastSuccessTime + "")
                    .put("currEnterLoginType", loginTypeName(currentLoginType))
                    .put("currLoginType", loginTypeName(operate))
                    .put("loginConsumeTime", consumeTime + "")
                    .put("isEnterChallenge", challengeEntered ? "1" : "0")
                    .send();
        }
    }

    private static boolean isTrackedType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 11:
            case 21:
            case 24:
            case 25:
            case 30:
            case 33:
            case 34:
            case 35:
                return true;
            default:
                return false;
        }
    }

    /**
     * Must cover the same codes as isTrackedType; a code added there without a case here is
     * reported as unKnown.
     */
    private static String loginTypeName(int type) {
        switch (type) {
            case 1:                                           return "login";
            case 2:                                           return "register";
            case 11:                                          return "wx";
            case 21:                                          return "phoneLogin";
            case 24:                                          return "qq";
            case 25:                                          return "sina";
            case 30:                                          return "finger";
            case 33:                                          return "gateway";
            case 34:                                          return "auth";
            case 35:                                          return "account";
            default:                                          return "unKnown";
        }
    }
}
