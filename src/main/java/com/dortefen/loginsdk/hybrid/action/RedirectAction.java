/*
 * Decodes a redirect URL and a challenge type alongside the inherited callback name; encode is an
 * empty override.
 */
package com.dortefen.loginsdk.hybrid.action;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class RedirectAction extends CallbackAction {

    private String redirectUrl;
    private String challengeType;

    @Override
    public void encode(JSONObject data) {

    }

    @Override
    public void decode(JSONObject data) {
        // The null check comes before super.decode, so a null payload leaves every field
        // untouched, the callback included.
        if (data == null) {
            return;
        }
        super.decode(data);
        // Keys absent from the payload leave the matching field at its prior value.
        if (data.has("redirectUrl")) {
            setRedirectUrl(data.optString("redirectUrl"));
        }
        if (data.has("challengeType")) {
            setChallengeType(data.optString("challengeType"));
        }
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(String challengeType) {
        this.challengeType = challengeType;
    }
}
