/*
 * Provider-side entry points: one receives an encrypted request string, the other takes the token
 * result to send back.
 */
package com.dortefen.loginsdk.auth;

import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;

public interface AuthTokenListener {
    /**
     * @param data 接收信息
     */
    void handleRequestAuthData(String data);

    /**
     * @param authTokenBean ResponseAuthBean
     */
    void callbackAuthTokenFinished(ResponseAuthBean authTokenBean);
}
