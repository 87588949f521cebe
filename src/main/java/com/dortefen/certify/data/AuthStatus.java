/*
 * Reads an authorization status from JSON, replacing the base status key with "authState" and the
 * base word key with "refushReasonDesc".
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class AuthStatus extends BaseResponse2 {
    public AuthStatus(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public int getStatus() {
        // A missing "authState" key reads as 0.
        return optInt("authState");
    }

    public int doubt(){
        return optInt("doubt");
    }

    public boolean isAuth(){
        return optBoolean("isAuth");
    }

    @Override
    public String getWord() {
        return optString("refushReasonDesc");
    }
}
