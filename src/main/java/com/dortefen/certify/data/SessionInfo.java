/*
 * Reads a session id from JSON, returning an empty string when the "sessionId" key is absent.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class SessionInfo extends BaseResponse2 {
    public SessionInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getSessionId() {
        return optString("sessionId");
    }
}
