/*
 * Resolves a user-facing message for an error code, preferring a string resource named
 * error_<code> when the code is positive.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import android.app.Application;
import android.util.Log;

import com.dortefen.financia.cheetahextension.utils.Utils;

public class ErrorCode {
    //用户未登录错误码
    public static final int NOT_LOGIN = 999901;

    public static String getError(int errorCode, final String error) {
        if (errorCode > 0) {
            try {
                Application app = Utils.getApp();
                // For 999901 this looks up error_999901; an unknown name yields id 0, getString
                // then throws, and the catch falls back to the given text, or a default when that
                // is null.
                int id = app.getResources().getIdentifier("error_" + errorCode, "string", app.getPackageName());
                String loadError = app.getResources().getString(id);
                return loadError;
            } catch (Exception e) {
                Log.e("", "unknown error:" + errorCode);
            }
        }
        return error == null ? "未知错误" : error;
    }
}
