/*
 * Reads the current user's id from UserCenter, which all three getters return as the request
 * parameter, and saves user info fields into LoginPrefs.
 */
package com.dortefen.loginsdk.login.helper;

import android.content.Context;

import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * The stored user's id for the user info requests, and saving what such a request returns.
 */
public class LoginUtils {

    public static String getUserId(Context context) {
        return UserCenter.getUserInstance(context).getUserId();
    }

    public static String getBasicInfoParam(Context context) {
        return getUserId(context);
    }

    public static String getUserInfoParams(Context context) {
        return getUserId(context);
    }

    /**
     * The three bound flags are always written; phone, face and nickname are written only when
     * non-null, so a null keeps the stored value.
     */
    public static void saveUserInfo(Context context, boolean phoneBound, String phone, boolean wxBound, boolean qqBound,
                                    String face, String nickname) {
        LoginPrefs.setTelBind(phoneBound);
        if (phone != null) {
            LoginPrefs.setUserPhone(phone);
        }
        LoginPrefs.setWxBind(wxBound);
        LoginPrefs.setQQBind(qqBound);
        if (face != null) {
            LoginPrefs.setUserHead(face);
        }
        if (nickname != null) {
            LoginPrefs.setNickName(nickname);
        }
    }
}
