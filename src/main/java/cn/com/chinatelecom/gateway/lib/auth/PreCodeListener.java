package cn.com.chinatelecom.gateway.lib.auth;

/**
 * Result of getMobileVerifyCode: access code, message, operator type and expiry time.
 */
public interface PreCodeListener {
    void onSuccess(int statusCode, String accessCode, String message, String operatorType, long expiredTime);
    void onFail(int statusCode, String message);
}
