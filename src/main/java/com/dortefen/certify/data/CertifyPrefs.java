package com.dortefen.certify.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.certify.CertifyApp;

/**
 * The caller's identity for the certify screens, kept so that a recreated screen can reload it.
 */
public class CertifyPrefs {
    private final SharedPreferences prefs;

    private CertifyPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("certify_prefs", Context.MODE_PRIVATE);
    }

    /** The platform keeps one preferences file object per name, so this holds no state itself. */
    public static CertifyPrefs get(Context context) {
        return new CertifyPrefs(context);
    }

    public static CertifyPrefs getInstance(Context context) {
        return get(context);
    }

    /** Fills the app's identity from the saved values when it has none (after a restart). */
    void restore() {
        CertifyApp app = CertifyApp.getInstance();
        if (app.ppu == null) {
            app.ppu = getPpu();
            app.authType = getAuthType();
            app.userId = getUserId();
            app.accessKey = getAccessKey();
        }
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setPpu(String ppu) { put("ppu", ppu); }

    public String getPpu() { return prefs.getString("ppu", null); }

    public void setAuthType(String authType) { put("authType", authType); }

    public String getAuthType() { return prefs.getString("authType", null); }

    public void setUserId(String userId) { put("userId", userId); }

    public String getUserId() { return prefs.getString("userId", null); }

    public void setAccessKey(String accessKey) { put("accessKey", accessKey); }

    public String getAccessKey() { return prefs.getString("accessKey", null); }

    /** The app id the server knows is the auth type (sent as appId). */
    public void setAppId(String appId) { setAuthType(appId); }

    /** The product id the server knows is the access key (sent as pId). */
    public void setPid(String pid) { setAccessKey(pid); }

    public void setRefer(String refer) { put("refer", refer); }

    public String getRefer() { return prefs.getString("refer", null); }
}
