/*
 * Contract for running a bridge request; LoginWebRequestHandler calls it with the page's url,
 * method, and encrypted, unencrypted and clear JSON data.
 */
package com.dortefen.loginsdk.hybrid.request;

import com.dortefen.loginsdk.model.PassportCommonBean;

import org.json.JSONObject;

public interface PassportRequest {

    /**
     * 请求接口
     */
    PassportCommonBean request(String url, String method,
                               JSONObject encrypt,
                               JSONObject unEncrypt,
                               JSONObject queryParams) throws Exception;
}
