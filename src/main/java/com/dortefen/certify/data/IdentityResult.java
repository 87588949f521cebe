/*
 * Reads a real-name check result from JSON: the card number from "idNo", the pass flag from
 * "realnamePass", the name, and a hint from "summary". Missing strings are empty and a missing
 * flag is false.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class IdentityResult extends BaseResponse2 {
    public IdentityResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getIdentityCard() {
        return optString("idNo");
    }

    public boolean isPass() {
        return optBoolean("realnamePass");
    }

    public String getName() {
        return optString("name");
    }

    public String getHint() {
        return optString("summary");
    }
}
