/*
 * Treats server error codes that mean the session is no longer valid by sending an offline
 * broadcast and logging the user out. checkOfflineCode picks the broadcast variant for each code
 * and reports whether the code matched. logoutOnOfflineCode wraps it and calls userLogout again on
 * a match.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.internal.OfflineAlertReceiver;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.UserCenter;

public class OfflineAlertUtils {
    public static boolean checkOfflineCode(Context context, int errorcode, String message) {
        LOGGER.log("OfflineAlertUtils:check notifyOffline:" + errorcode + ", msg=" + message);
        // Codes 1, 2, 4, 5, 7, 8, 9 and -1 broadcast without a re-login prompt, and 6 broadcasts
        // with confirm_to_login true. Any other code does nothing and returns false.
        switch (errorcode) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 8:
            case 9:
            case 4:
            case -1:
                sendOfflineBroadcast(context, errorcode, message, false);
                return true;
            case 6:// 需要提示用户重新登录
                sendOfflineBroadcast(context, errorcode, message, true);
                return true;

        }
        return false;
    }

    public static void logoutOnOfflineCode(Context context, int errorcode, String message) {
        if (checkOfflineCode(context, errorcode, message)) {
            LOGGER.log("auto logout for invalid ppu, error code=" + errorcode);
            UserCenter.getUserInstance(context).userLogout();
        }
    }

    private static void sendOfflineBroadcast(Context context, int errorcode, String message, boolean confirmToLogin) {
        // The explicit intent is delivered only to OfflineAlertReceiver, carrying the message,
        // code and prompt flag as extras.
        Intent intent = new Intent(context, OfflineAlertReceiver.class);
        intent.putExtra("offline_msg", message);
        intent.putExtra("error_code", errorcode);
        intent.putExtra("confirm_to_login", confirmToLogin);
        context.sendBroadcast(intent);
        // The logout happens here, so a true result from checkOfflineCode means the user has
        // already been logged out.
        UserCenter.getUserInstance(context).userLogout();
    }
}
