// Stand-in for the native ID-card detector of the Megvii SDK (com.megvii.sdk.jni), which no
// registry serves. Its licence check stays in force: the stand-in holds no licence keys, so it
// accepts no licence, and the expiry of the licence held is always 0 (none).
package com.megvii.sdk.jni;

import org.json.JSONObject;

public class IDCardDetect {
    /** The context a licence request carries: the device's id and the SDK version. */
    public static String nativeGetContext(String uuid, String version) {
        try {
            return new JSONObject().put("uuid", uuid).put("version", version).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean nativeSetLicence(String licence) {
        return false;
    }

    /** Seconds since 1970 when the licence held ends; 0 when none is held. */
    public static long nativeGetExpireTime(String version) {
        return 0L;
    }
}
