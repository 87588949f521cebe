/*
 * Forwards each binding flag to the LoginPrefs setter of the same name, holding no state of its
 * own.
 */
package com.dortefen.loginsdk.utils.prefs;

/**
 * The third-party binding flags, kept in LoginPrefs.
 */
public class LoginPreferences {

    public static void setQQBind(boolean bound) {
        LoginPrefs.setQQBind(bound);
    }

    public static void setWxBind(boolean bound) {
        LoginPrefs.setWxBind(bound);
    }

    public static void setSinaBind(boolean bound) {
        LoginPrefs.setSinaBind(bound);
    }
}
