package com.dortefen.loginsdk.model.request;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.ParamsModifier;

/**
 * Same shape as DefaultApiRequest, but it goes through LoginApi.initAuth. Raw ApiRequest, so
 * execute returns Object.
 */
public class BackupApiRequest implements ApiRequest {

    @Override
    public Object execute(String function, String cate, String packname, String signature, ParamsModifier modifier) throws VolleyError {
        return request(function,cate,packname,signature,modifier);
    }

    /**
     * Typed entry point; execute only forwards here, so changing the call target changes both.
     */
    public AuthInfoBean request(String function, String cate, String packname, String signature, ParamsModifier modifier) throws VolleyError {
        return LoginApi.initAuth(function,cate,packname,signature,modifier);
    }
}
