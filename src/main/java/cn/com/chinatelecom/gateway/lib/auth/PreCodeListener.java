package cn.com.chinatelecom.gateway.lib.auth;

/**
 * Result of getMobileVerifyCode: access token, mobile and expiry time.
 */
public interface PreCodeListener {
    void onSuccess(int statusCode, String message, String accessToken, String mobile, long expiredTime);
    void onFail(int statusCode, String message);
}
