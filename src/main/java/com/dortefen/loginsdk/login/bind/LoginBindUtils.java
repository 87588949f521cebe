package com.dortefen.loginsdk.login.bind;

import android.os.Bundle;

/**
 * Reads the binding request ("bind_data_bean" bundle) the app starts a bind page with: the kind of
 * account to bind ("authtype", e.g. PHONE), the third-party types offered ("bindtypes", comma
 * separated), whether only one may be bound ("singlebind") and whether it binds a phone
 * ("bindphone").
 */
public class LoginBindUtils {

    public static String getAuthType(Bundle data) {
        return data == null ? null : data.getString("authtype");
    }

    public static boolean isBindPhone(Bundle data) {
        return data != null && (data.getBoolean("bindphone", false) || "PHONE".equals(getAuthType(data)));
    }

    public static String getBindTypes(Bundle data) {
        return data == null ? null : data.getString("bindtypes");
    }

    public static boolean isSingleBind(Bundle data) {
        return data != null && data.getBoolean("singlebind", false);
    }
}
