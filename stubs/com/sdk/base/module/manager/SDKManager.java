// Stand-in for the China Unicom carrier login SDK (com.sdk.base), which no registry serves. It
// keeps the app id and key it was given and, for tests, the SIM number the carrier gateway would
// report (none by default: this device has no mobile data gateway).
package com.sdk.base.module.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SDKManager {
    private static String appId;
    private static String appKey;
    private static String gatewayNumber;
    private static final Map<String, String> issuedCodes = new HashMap<>();

    public static synchronized void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized boolean isInitialized() {
        return appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
    }

    /** The SIM number the carrier gateway would report; null means no mobile data gateway. */
    public static synchronized void setGatewayNumber(String number) {
        gatewayNumber = number;
    }

    public static synchronized String getGatewayNumber() {
        return gatewayNumber;
    }

    /** Issues an authorise code for the gateway's number and remembers it. */
    public static synchronized String issueCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        issuedCodes.put(code, gatewayNumber);
        return code;
    }

    public static synchronized String numberForCode(String code) {
        return issuedCodes.get(code);
    }
}
