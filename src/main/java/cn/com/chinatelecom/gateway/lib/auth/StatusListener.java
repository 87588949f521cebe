package cn.com.chinatelecom.gateway.lib.auth;

/**
 * Result of getGetMobileStatus: access token and verify type.
 */
public interface StatusListener {
    void onSuccess(int statusCode, String message, String accessToken, String verifyType);
    void onFail(int statusCode, String message);
}
