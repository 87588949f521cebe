/*
 * Runs an auth call with a source, an app token, a verify code and ticket, and a ParamsModifier,
 * returning T. Network failures are thrown as VolleyError.
 */
package com.dortefen.loginsdk.model.request;

import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.model.ParamsModifier;

public interface ApiRequest <T>{

    T execute(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier) throws VolleyError;

}
