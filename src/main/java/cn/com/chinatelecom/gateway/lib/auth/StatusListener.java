package cn.com.chinatelecom.gateway.lib.auth;

/**
 * Result of getGetMobileStatus: masked phone number and operator type.
 */
public interface StatusListener {
    void onSuccess(int statusCode, String message, String desenPhone, String operatorType);
    void onFail(int statusCode, String message);
}
