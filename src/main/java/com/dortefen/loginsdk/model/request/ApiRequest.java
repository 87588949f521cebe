package com.dortefen.loginsdk.model.request;

import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.model.ParamsModifier;

/**
 * One request strategy; callers supply the signing inputs and an optional params modifier.
 */
public interface ApiRequest <T>{

    T execute(String function, String cate, String packname, String signature, ParamsModifier modifier) throws VolleyError;

}
