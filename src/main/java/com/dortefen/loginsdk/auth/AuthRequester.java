package com.dortefen.loginsdk.auth;

/**
 * 授权请求
 */
public interface AuthRequester {
    /**
     * 是否支持授权
     *
     * @param authAppName authAppName
     * @return boolean
     */
    boolean isSupportAuth(String authAppName);

    /**
     * 请求授权
     *
     * @param authAppName authAppName
     * @return boolean
     */
    boolean requestAuth(String authAppName);
}
