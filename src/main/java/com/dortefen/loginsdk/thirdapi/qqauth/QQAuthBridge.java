/*
 * Static bridge to an injected IQQAuth; both calls forward to the delegate when it is set, and
 * otherwise log and fall back.
 */
package com.dortefen.loginsdk.thirdapi.qqauth;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.thirdapi.ResultCode;

public class QQAuthBridge {

    private static IQQAuth qqAuth;

    private static final String TAG = "QQAuth";

    public static void setQQAuth(IQQAuth qqAuth) {
        QQAuthBridge.qqAuth = qqAuth;
    }


    public static boolean isInject() {
        return QQAuthBridge.qqAuth != null;
    }

    /**
     * Without a delegate, a non-null callback is still answered at once with ResultCode.FAIL and
     * null auth data, so a caller waiting on it is not left hanging.
     */
    public static void getAuthInfo(IQQAuthCallback qqauthcallback) {
        if (isInject()) {
            QQAuthBridge.qqAuth.getAuthInfo(qqauthcallback);
        } else {
            if (qqauthcallback != null) {
                qqauthcallback.onAuthFinished(ResultCode.FAIL, "未初始化QQ模块", null);
            }
            LOGGER.d(TAG, "launchAuth:QQService is not initialized");
        }
    }


    /**
     * Returns null when no delegate is injected.
     */
    public static String getAppId() {
        if (isInject()) {
            return qqAuth.getAppId();
        } else {
            LOGGER.d(TAG, "launchAuth:QQService is not initialized");
            return null;
        }
    }
}
