/*
 * Static entry points that forward every call to one shared AccountBackend instance. For
 * getCarrierInfo and fetchAuthResult, EnvironmentChecker.isAlternate(context) picks which backend
 * method runs; the other calls always go to the same method.
 */
package cn.com.chinatelecom.account.api.provider;

import android.content.Context;

public class AccountFacade {

    /**
     * One static instance serves every caller, so replacing it changes the result of every static
     * method in this class at once.
     */
    private static AccountBackend backend = new DefaultAccountBackend();

    public static String getDeviceInfo() {
        // Goes by the backend call, which is getNetworkType, not the backend's getDeviceInfo.
        return backend.getNetworkType();
    }

    public static String getCarrierInfo(Context context) {
        // When the check is true the backend's getAppInfo result is returned; otherwise its
        // getDeviceInfo result is returned.
        if (EnvironmentChecker.isAlternate(context)) {
            return backend.getAppInfo();
        }
        return backend.getDeviceInfo();
    }

    public static String fetchAuthResult(Context context, String appId, String carrierId, String signKey, long timeout, String payload) {
        // Same arguments in the same order either way; only the backend method differs.
        if (EnvironmentChecker.isAlternate(context)) {
            return backend.fetchLoginResult(context, appId, carrierId, signKey, timeout, payload);
        }
        return backend.fetchAuthResult(context, appId, carrierId, signKey, timeout, payload);
    }

    public static String fetchAuthResultByKey(Context context, String appId, String carrierId, String signKey, String uid, long timeout, String payload) {
        return backend.fetchAuthResultByKey(context, appId, carrierId, signKey, uid, timeout, payload);
    }

    public static String decryptData(String key, String data) {
        return backend.decryptData(key, data);
    }

    public static String decryptPayload(String rand, String payload) {
        return backend.decryptPayload(rand, payload);
    }
}
