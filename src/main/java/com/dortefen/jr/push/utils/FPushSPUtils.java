/*
 * A single shared wrapper around the private "FPUSH" SharedPreferences, holding the push id,
 * switch, last message time, debug, release and host settings. init must run first to open the
 * file and create one shared Editor. Only getHost, enableSSL and isRelease guard against init not
 * having run, and they return fixed defaults in that case. Every setter commits synchronously.
 */
package com.dortefen.jr.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FPushSPUtils {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private static final String KEY_PUSH_ID = "push.id";
    private static final String KEY_PUSH_SWITCH = "push.switch";
    private static final String KEY_LAST_MSG_TIME = "last.msg.time";
    private static final String KEY_RELEASEL = "push.release";
    private static final String KEY_DEBUG = "push.debug";
    private static final String KEY_HOST = "push.host";
    private static final String KEY_ENABLE_SSL = "push.enableSSL";

    private static final FPushSPUtils INSTANCE = new FPushSPUtils();

    public static FPushSPUtils getInstance() {
        return INSTANCE;
    }

    private FPushSPUtils() {
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("FPUSH", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public boolean getPushSwitch() {
        return sp.getBoolean(KEY_PUSH_SWITCH, true);
    }

    public void setLastMsgTime(long lastMsgTime) {
        editor.putLong(KEY_LAST_MSG_TIME, lastMsgTime).commit();
    }

    public long getLastMsgTime() {
        // With nothing stored, the last message time defaults to three days before now
        // (259,200,000 ms, which still fits in an int).
        return sp.getLong(KEY_LAST_MSG_TIME, System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000);
    }

    public String getPushId() {
        return sp.getString(KEY_PUSH_ID, null);
    }

    public void putPushId(String pushId) {
        editor.putString(KEY_PUSH_ID, pushId).commit();
    }

    public void putPushSwitch(boolean pushSwitch){
        editor.putBoolean(KEY_PUSH_SWITCH, pushSwitch).commit();
    }

    public boolean isRegistered() {
        // Registration is judged only by whether a push id has been stored.
        return getPushId() != null;
    }

    public void setDebug(boolean isDebug) {
        editor.putBoolean(KEY_DEBUG, isDebug).commit();
    }

    public boolean isDebug() {
        return sp.getBoolean(KEY_DEBUG, false);
    }

    /**
     * Both host values go into the shared editor and are written together by one commit.
     */
    public void setHost(String host, boolean enableSSL) {
        editor.putString(KEY_HOST, host);
        editor.putBoolean(KEY_ENABLE_SSL, enableSSL);
        editor.commit();
    }

    public String getHost() {
        return sp == null ? "push.example" : sp.getString(KEY_HOST, "push.example");
    }

    public boolean enableSSL() {
        return sp != null ? sp.getBoolean(KEY_ENABLE_SSL, true) : true;
    }

    public void setRelease(boolean isRelease) {
        editor.putBoolean(KEY_RELEASEL, isRelease).commit();
    }

    public boolean isRelease() {
        // Before init this answers true, but once init has run an unset value reads false.
        return sp == null ? true : sp.getBoolean(KEY_RELEASEL, false);
    }

}
