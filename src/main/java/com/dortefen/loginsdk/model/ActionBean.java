/*
 * Parses a login step reply from a JSON object into the next action, its verification details and
 * any returned credentials. decode reads action first and passes the same object to parseAction,
 * which fills the challenge fields only for ACTION_CHALLENGE and the verify-code fields only for
 * ACTION_BIND, while uid, ticket, cloudtickets and token are read whatever the action. Keys
 * missing from the object leave earlier values untouched, except action, which falls back to
 * NO_ACTION. The is... predicates only compare stored codes with the constants, so decode or the
 * setters must run first for them to mean anything.
 */
package com.dortefen.loginsdk.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActionBean implements IBaseCommonBeanAction {

    /**
     * Values of verifyCodeType: 0 for an image code, 1 for a slider.
     */
    public static final int IMAGE_VERIFY_TYPE = 0;
    public static final int SLIDER_VERIFY_TYPE = 1;
    /**
     * Values of action: NO_ACTION (-1) when the reply has no action key, then ACTION_LOGIN 0
     * through ACTION_FINISH 4.
     */
    public static final int NO_ACTION = -1;
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_VERIFY = 1;
    public static final int ACTION_CHALLENGE = 2;
    public static final int ACTION_BIND = 3;
    public static final int ACTION_FINISH = 4;
    /**
     * Values of challengeId; it is read only when action is ACTION_CHALLENGE and otherwise stays
     * CHALLENGE_NONE.
     */
    public static final int CHALLENGE_NONE = -1;
    public static final int CHALLENGE_IMAGE = 0;
    public static final int CHALLENGE_SLIDER = 1;
    public static final int CHALLENGE_SMS = 2;
    public static final int CHALLENGE_TOKEN = 3;
    public static final int VERIFY_NONE = -1;
    private int action = NO_ACTION;
    private String uid;
    private ArrayList<TicketBean> ticketArray;
    private ArrayList<Account> cloudTickets;
    private String token;
    private int challengeId = CHALLENGE_NONE;
    private int verifyCodeType = VERIFY_NONE;
    private String fingerprint; // 验证码信息指纹
    private String url;
    private String scid;
    private String sctoken;

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        // A reply without an action key resets any earlier action to NO_ACTION instead of keeping
        // it, and parseAction is skipped.
        if (json.has("action")) {
            action = json.optInt("action");
            parseAction(action, json);
        } else {
            action = NO_ACTION;
        }
        if (json.has("uid")) {
            uid = json.optString("uid");
        }
        // ticket
        if (json.has("ticket")) {
            // Both arrays are handed to AccountJsonParser, and the lists it returns replace any
            // earlier ones.
            ticketArray = AccountJsonParser.parseTicketArray(json.optJSONArray("ticket"));
        }

        if (json.has("cloudtickets")) {
            cloudTickets = AccountJsonParser.parseAccountArray(json.optJSONArray("cloudtickets"));
        }

        if (json.has("token")) {
            token = json.optString("token");
        }

    }

    @Override
    public void encode(JSONObject json) {
    }

    /**
     * LOGIN, VERIFY, FINISH and unknown codes read nothing more, so their challenge and
     * verify-code fields keep their defaults.
     */
    private void parseAction(int action, JSONObject json) {
        switch (action) {
            case ACTION_LOGIN:
                // do nothing
                break;
            case ACTION_VERIFY:
                // do nothing
                break;
            case ACTION_CHALLENGE:
                if (json.has("challengeid")) {
                    challengeId = json.optInt("challengeid");
                    handleChallenge(challengeId, json);
                }

                if (json.has("fingerprint")) {
                    fingerprint = json.optString("fingerprint");
                }

                if (json.has("url")) {
                    url = json.optString("url");
                }
                break;
            case ACTION_BIND:
                // 0: 图形验证码 1：滑块
                if (json.has("verifycodetype")) {
                    // A value that is not numeric falls back to VERIFY_NONE through optInt's
                    // default.
                    verifyCodeType = json.optInt("verifycodetype", VERIFY_NONE);

                }
                // scid and sctoken are read only for slider codes: verifycodetype 1 fills both,
                // while 0 leaves them null.
                if (isSliderVerifyCode()) {
                    scid = json.optString("scid");
                    sctoken = json.optString("sctoken");
                }
                break;
            case ACTION_FINISH:
                break;
            default:
                break;
        }

    }

    /**
     * 后台要求验证的操作
     */
    private void handleChallenge(int challengeId, JSONObject json) {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }


    public int getVerifyCodeType() {
        return verifyCodeType;
    }

    /**
     * 是否是图形验证码
     */
    public boolean isImageVerifyCode() {
        return this.verifyCodeType == IMAGE_VERIFY_TYPE;
    }

    /**
     * 是否是滑块验证方式
     */
    public boolean isSliderVerifyCode() {
        return this.verifyCodeType == SLIDER_VERIFY_TYPE;
    }

    public void setVerifyCodeType(int verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<TicketBean> getTicketArray() {
        return ticketArray;
    }

    public void setTicketArray(ArrayList<TicketBean> ticketArray) {
        this.ticketArray = ticketArray;
    }


    public String getScid() {
        return scid;
    }

    public String getSctoken() {
        return sctoken;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * 是否重置密码
     */
    public boolean isRessurePwdChallge() {
        // True only when action is 2 (ACTION_CHALLENGE) and challengeId is 3 (CHALLENGE_TOKEN);
        // ActionResultBean also adds a check on its own code.
        return this.action == ACTION_CHALLENGE && this.challengeId == CHALLENGE_TOKEN;
    }


    public ArrayList<Account> getCloudTickets() {
        return cloudTickets;
    }

    public void setCloudTickets(ArrayList<Account> cloudTickets) {
        this.cloudTickets = cloudTickets;
    }
}
