/*
 * Declares the calls a backend supplies to AccountFacade. These are parameterless info getters,
 * auth and login requests that take a Context and a timeout, and two decrypt calls that take a key
 * string plus data.
 */
package cn.com.chinatelecom.account.api.provider;

import android.content.Context;

public interface AccountBackend {
    String getDeviceInfo();

    String fetchAuthResult(Context context, String type, String method, String payload, long timeout, String key);

    String fetchAuthResultByKey(Context context, String key, String type, String method, String payload, long timeout, String uid);

    /**
     * Implementations return a plain string result; DefaultAccountBackend returns an empty string
     * on any failure instead of throwing.
     */
    String decryptData(String key, String data);

    String getAppInfo();

    String fetchLoginResult(Context context, String appId, String carrierId, String signKey, long timeout, String payload);

    String decryptPayload(String rand, String payload);

    String getNetworkType();
}
