/*
 * Same PassportRequest contract as LoginApiRequest but delegates to LoginApi.postJsonParams;
 * exceptions from that call propagate to LoginWebRequestHandler, which reports them through
 * onError.
 */
package com.dortefen.loginsdk.hybrid.request;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.model.PassportCommonBean;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SecondaryApiRequest implements PassportRequest {

    public SecondaryApiRequest() {
    }

    @Override
    public PassportCommonBean request(String url, String method,
                                      JSONObject encrypt,
                                      JSONObject unEncrypt,
                                      JSONObject queryParams) throws Exception {
        return LoginApi.postJsonParams(url, method, encrypt, unEncrypt, queryParams);
    }
}
