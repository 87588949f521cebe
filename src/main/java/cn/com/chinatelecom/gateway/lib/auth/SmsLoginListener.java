/*
 * Receives SMS web-login outcomes through CtgAuth.setLoginResult: a click, success or failure.
 */
package cn.com.chinatelecom.gateway.lib.auth;

import cn.com.chinatelecom.gateway.lib.model.AuthResultModel;

public interface SmsLoginListener {
    void onClick();

    void onSuccess(AuthResultModel resultModel);

    void onFail(AuthResultModel resultModel);

}
