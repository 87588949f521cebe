package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Values of the current captcha session and the SDK's init code, kept in PrefsStore. The gateway
 * session (see GatewaySession) gives the session id, whether SMS fallback is allowed and the
 * gateway channel; the SMS step gives the response id (saved as app id).
 */
public class AuthConfig {
    private static AuthConfig instance;
    private final Context context;
    private final PrefsStore store;

    private AuthConfig(Context context) {
        this.context = context.getApplicationContext();
        this.store = PrefsStore.create(this.context);
    }

    public static synchronized AuthConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AuthConfig(context);
        }
        return instance;
    }

    public static AuthConfig get(Context context) {
        return getInstance(context);
    }

    private String getString(String key) {
        return (String) store.get(key, "");
    }

    // gateway session
    public void saveToken(String token) {
        store.put("token", token == null ? "" : token);
    }

    public String getSessionToken() {
        return getString("token");
    }

    public void saveSessionId(String sessionId) {
        store.put("session_id", sessionId == null ? "" : sessionId);
    }

    /** The session id saved last; the session token when none was saved. */
    public String getSessionId() {
        String sessionId = getString("session_id");
        return sessionId.isEmpty() ? getSessionToken() : sessionId;
    }

    public void saveAccessToken(String accessToken) {
        store.put("access_token", accessToken == null ? "" : accessToken);
    }

    public void saveTimestamp(String timestamp) {
        store.put("timestamp", timestamp == null ? "" : timestamp);
    }

    /** Whether the server allows the SMS code as fallback (smsValid of the gateway session). */
    public void savePlatform(boolean smsValid) {
        store.put("sms_valid", smsValid);
    }

    public void setVerified(boolean smsValid) {
        savePlatform(smsValid);
    }

    public boolean isSmsFallbackEnabled() {
        return (Boolean) store.get("sms_valid", false);
    }

    public boolean isEnabled() {
        return isSmsFallbackEnabled();
    }

    public void setTempToken(String tempToken) {
        store.put("temp_token", tempToken == null ? "" : tempToken);
    }

    // SMS step
    public void saveAppId(String appId) {
        store.put("app_id", appId == null ? "" : appId);
    }

    public String getAppId() {
        return getString("app_id");
    }

    /** "1" telecom status, "2" mobile quick login, "3" unicom status; anything else picks by SIM. */
    public String getLoginType() {
        return getString("login_type");
    }

    // China Mobile keys from the SDK config
    public String getAppKey() {
        return SdkConfig.getInstance().getYdAppId();
    }

    public String getAppSecret() {
        return SdkConfig.getInstance().getYdAppKey();
    }

    public String getClientId() {
        return DeviceIdStore.getDeviceIds(context);
    }

    public boolean isSimReady() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    // SDK init code (see SdkConfig.initConfig)
    public String getCode() {
        return getString("code");
    }

    public void setCode(String code) {
        store.put("code", code == null ? "" : code);
    }

    public String getVerifyCode() {
        return getString("verify_code");
    }

    public void setVerifyCode(String verifyCode) {
        store.put("verify_code", verifyCode == null ? "" : verifyCode);
    }

    public long getLastInitTime() {
        return (Long) store.get("last_init_time", 0L);
    }

    public void setLastInitTime(long time) {
        store.put("last_init_time", time);
    }
}
