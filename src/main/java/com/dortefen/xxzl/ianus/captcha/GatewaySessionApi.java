/*
 * Contract for requesting a gateway session; the outcome arrives as a code, message, session id,
 * SMS flag and channel.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface GatewaySessionApi {
    interface GatewayCallback {
        void onResult(int code, String message, String sessionId, boolean smsValid, String gatewayChannel);
    }

    void requestSession(String storeId, final String appId, final String level, final GatewayCallback callback);
}
