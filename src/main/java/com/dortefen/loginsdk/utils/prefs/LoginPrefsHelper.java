/*
 * Thin static layer over LoginPrefs that forwards remembered credentials and arbitrary string-key
 * access, and resets login and binding state. A static block records the platform API level in
 * sdkVersion, falling back to 0 if reading it throws.
 */
package com.dortefen.loginsdk.utils.prefs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class LoginPrefsHelper {
    public static final String PACKAGE_NAME = "com.dortefen";
    public static final String PROCESS_PACKAGE_NAME = PACKAGE_NAME + "_process";
    private static final String MAIN_PROCESS_NAME = "wuba_main";
    private static String processName;
    private static int sdkVersion;

    static {
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception ignored) {
            sdkVersion = 0;
        }
    }

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
        }
        return processName;
    }

    /**
     * Save login credentials.
     */
    @Deprecated
    public static void saveLoginCredentials(String userName, String password) {
        // Writes the same keys that getRememberPassword and the LoginPrefs remember getters read.
        LoginPrefs.setRememberUsername(userName);
        LoginPrefs.setRememberUserPassword(password);

    }

    public static String getRememberPassword(Context mContext) {
        return LoginPrefs.getRememberUserPassword();
    }

    public static String getLoginParam(String key) {
        String value = LoginPrefs.getStringByKey(key);
        return value;
    }

    public static void saveLoginParam(String key, String value) {
        LoginPrefs.saveStringByKey(key, value);
    }

    /**
     * Writes blank values instead of removing keys, each with its own apply. User id, ppu, ticket
     * and the remembered username and password are left as they are. setUserHead("") stores ""
     * without any https rewriting.
     */
    public static void clearLoginParams(Context context) {
        LoginPrefs.setGetBind(false);
        LoginPrefs.setQQBind(false);
        LoginPrefs.setWxBind(false);
        LoginPrefs.setSinaBind(false);
        LoginPrefs.setBindPoints(false);
        LoginPrefs.setBindPlat("");
        LoginPrefs.setUserHead("");
        LoginPrefs.setNickName("");
        LoginPrefs.setLoginOnceFlag(false);
        LoginPrefs.setGoldText("");
        LoginPrefs.setGoldCount("");
        LoginPrefs.setRecuitFlag(0);
        LoginPrefs.setLoginPlat("");
        LoginPrefs.setTelBind(false);
        LoginPrefs.setUserPhone("");
        LoginPrefs.setLogin(false);
    }

}
