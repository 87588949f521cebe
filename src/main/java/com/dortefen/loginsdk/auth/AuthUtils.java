/*
 * Helpers for the authorization handshake. buildAuthParams joins app ids, network info, a
 * timestamp and an encryption factor into one delimited string. canResolveIntent checks that some
 * activity handles an intent, and createAuthEncryptBean makes a fresh session factor. AuthManager
 * uses these to build requests and address replies.
 */
package com.dortefen.loginsdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.loginsdk.auth.bean.AuthSessionBean;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.network.NetworkInfo2;

import java.util.ArrayList;
import java.util.UUID;

public class AuthUtils {

    private static final String TAG = "com.dortefen.loginsdk.auth.b";

    public static String buildAuthParams(ArrayList<String> authAppIds, String encrypt) {
        // Needs the initialized context for network info; without it callers receive null instead
        // of a string.
        if (LoginSetting.appContext == null) {
            LOGGER.d(TAG, "applicationContext is null, SDK is not initialized");
            return null;
        }

        StringBuilder authAppIdsBuilder = new StringBuilder();
        // Ids are comma-joined and empty ids keep their comma, so ["a", "", "c"] gives "a,,c".
        if (authAppIds != null && authAppIds.size() > 0) {
            int authAppIdsSize = authAppIds.size();
            for (int i = 0; i < authAppIdsSize; i++) {
                if (i > 0) {
                    authAppIdsBuilder.append(",");
                }

                String authAppId = authAppIds.get(i);
                if (!TextUtils.isEmpty(authAppId)) {
                    authAppIdsBuilder.append(authAppId);
                }
            }
        } else {
            LOGGER.d(TAG, "authAppIds is null");
        }

        StringBuilder param = new StringBuilder();
        NetworkInfo2 networkInfo2 = NetworkInfo2.getInstance(LoginSetting.appContext);

        String authAppIdsStr = authAppIdsBuilder.toString();
        String infostr = networkInfo2.getInfoString();
        final String clientInfo = null;
        long millisTime = System.currentTimeMillis();
        final String timestamp = String.valueOf(millisTime);

        // Every separator is appended even when a segment is empty, so the result always has five
        // segments, and the third is always empty since clientInfo is null. For example, ids "a",
        // empty network info and encrypt "s_k" give a, empty, empty, the millisecond timestamp,
        // then s_k.
        final String splitString = "\uff03";
        if (!TextUtils.isEmpty(authAppIdsStr)) {
            param.append(authAppIdsStr);
        }
        param.append(splitString);
        if (!TextUtils.isEmpty(infostr)) {
            param.append(infostr);
        }
        param.append(splitString);
        if (!TextUtils.isEmpty(clientInfo)) {
            param.append(clientInfo);
        }
        param.append(splitString);
        if (!TextUtils.isEmpty(timestamp)) {
            param.append(timestamp);
        }
        param.append(splitString);
        if (!TextUtils.isEmpty(encrypt)) {
            param.append(encrypt);
        }
        return param.toString();
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null) {
            LOGGER.d(TAG, "context is null");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // resolveActivity returns null when no installed activity matches the intent's data and
        // package.
        ComponentName cn = intent.resolveActivity(pm);
        if (cn == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 创建授权加密因子
     */
    public static AuthSessionBean createAuthEncryptBean() {
        AuthSessionBean bean = new AuthSessionBean();
        // A UUID string has hyphens but no underscores, so after stripping it is 32 hex digits.
        // Splitting sessionId_signature at its first underscore therefore always isolates the
        // session id.
        String uuid = String.valueOf(UUID.randomUUID()).replace("_", "")
                .replace("-", "");
        bean.setSessionId(uuid);
        bean.setSignature("YOUR_AUTH_SIGNATURE");
        bean.setTimestamp(System.currentTimeMillis());
        return bean;
    }

}
