/*
 * Auth request that calls LoginApi.requestAuthCode. execute forwards its five arguments unchanged
 * to request, and a VolleyError from the API passes through to the caller.
 */
package com.dortefen.loginsdk.model.request;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.ParamsModifier;

public class DefaultApiRequest implements ApiRequest{


    /**
     * Implements the raw ApiRequest type, so this returns Object; call request directly to get the
     * AuthInfoBean type.
     */
    @Override
    public Object execute(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier) throws VolleyError {
        return request(authSource,appToken,verifyCode,verifyTicket,modifier);
    }

    public AuthInfoBean request(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier) throws VolleyError {
        return LoginApi.requestAuthCode(authSource,appToken,verifyCode,verifyTicket,modifier);
    }
}
