/*
 * Receives loginWithBtn events: a click, success with a token, or failure.
 */
package cn.com.chinatelecom.gateway.lib.auth;

public interface LoginListener {
    void onClick();

    void onSuccess(int statusCode, String message, String token);

    void onFail(int statusCode, String message);

}
