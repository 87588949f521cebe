package com.dortefen.loginsdk.login.network.toolbox;

import org.json.JSONException;

/**
 * Turns a response body (JSON text) into the SDK's bean.
 */
public interface ResponseParser {
    Object parse(String content) throws JSONException;
}
