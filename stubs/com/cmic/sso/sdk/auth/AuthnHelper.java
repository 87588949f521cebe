// Stand-in for the China Mobile carrier login SDK (com.cmic.sso), which no registry serves. The
// real SDK asks the carrier's gateway over mobile data for the SIM's number; this device has no
// such gateway, so every call answers "not available" unless a test's own call sets a number with
// setGatewayNumber. With a number, it issues tokens and remembers them.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthnHelper {
    public static final String CODE_SUCCESS = "103000";
    public static final String CODE_NO_GATEWAY = "200022";

    private static AuthnHelper instance;
    private static String gatewayNumber;
    private final Map<String, String> issuedTokens = new HashMap<>();
    private long overTime = 8000;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** The SIM number the carrier gateway would report; null means no mobile data gateway. */
    public static synchronized void setGatewayNumber(String number) {
        gatewayNumber = number;
    }

    /** The number a token was issued for, or null. */
    public synchronized String numberForToken(String token) {
        return issuedTokens.get(token);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(appId, listener, false);
    }

    public void umcLoginPre(String appId, String appKey, TokenListener listener) {
        answer(appId, listener, false);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, listener, true);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, listener, true);
    }

    public void getTokenExp(String appId, String appKey, String flag, TokenListener listener) {
        answer(appId, listener, true);
    }

    public void getTokenImp(String appId, String appKey, TokenListener listener) {
        answer(appId, listener, true);
    }

    private void answer(String appId, TokenListener listener, boolean withToken) {
        JSONObject result = new JSONObject();
        try {
            String number;
            synchronized (AuthnHelper.class) {
                number = gatewayNumber;
            }
            if (TextUtils.isEmpty(appId)) {
                result.put("resultCode", "102203");
                result.put("resultDesc", "appId is empty");
            } else if (number == null) {
                result.put("resultCode", CODE_NO_GATEWAY);
                result.put("resultDesc", "gateway not available: no mobile data gateway");
                result.put("desc", "gateway not available");
            } else {
                result.put("resultCode", CODE_SUCCESS);
                result.put("desc", "success");
                result.put("securityphone", mask(number));
                if (withToken) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    synchronized (this) {
                        issuedTokens.put(token, number);
                    }
                    result.put("token", token);
                    result.put("authType", "1");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onGetTokenComplete(result);
        }
    }

    static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
