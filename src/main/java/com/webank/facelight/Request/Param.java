/*
 * Holds one verification's request values in static fields shared by the whole process, so every
 * caller sees the same set and a new session overwrites the previous one. Setters store values as
 * given, with no checks, and getters return whatever was last set, or null before any set.
 */
package com.webank.facelight.Request;

/**
 * The session's request values, set while the parameters are checked and sent with the requests.
 */
public class Param {
    /**
     * Static, so there is one copy per process, and nothing here clears them between sessions.
     */
    private static String appId, version, orderNo, compareMode, name, idType, idNo, deviceInfo, encryptedAESKey;
    /**
     * Kept apart from the other values; LoginCallback2 sets it from the login answer.
     */
    private static String csrfToken;

    public static String getAppId() { return appId; }

    public static void setAppId(String v) { appId = v; }

    public static String getVersion() { return version; }

    public static void setVersion(String v) { version = v; }

    public static String getOrderNo() { return orderNo; }

    public static void setOrderNo(String v) { orderNo = v; }

    public static String getCompareMode() { return compareMode; }

    public static void setCompareMode(String v) { compareMode = v; }

    public static String getName() { return name; }

    public static void setName(String v) { name = v; }

    public static String getIdType() { return idType; }

    public static void setIdType(String v) { idType = v; }

    public static String getIdNo() { return idNo; }

    public static void setIdNo(String v) { idNo = v; }

    public static String getDeviceInfo() { return deviceInfo; }

    public static void setDeviceInfo(String v) { deviceInfo = v; }

    public static String getEncryptedAESKey() { return encryptedAESKey; }

    public static void setEncryptedAESKey(String v) { encryptedAESKey = v; }

    /** The session token the login answer gives; the upload sends it back. */
    public static String getCsrfToken() { return csrfToken; }

    public static void setCsrfToken(String v) { csrfToken = v; }
}
