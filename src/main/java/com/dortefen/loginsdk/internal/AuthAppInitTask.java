/*
 * Startup step that sets up auth configuration only when LoginSetting.excludedPages holds at least
 * one entry, and otherwise just writes a debug log line. When there are entries, AuthManager
 * initialises its config and, if the network is up, fetches it ahead of use. The step always
 * reports success.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.auth.AuthManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

public class AuthAppInitTask implements InitStep {

    private final String TAG = AuthAppInitTask.class.getName();

    @Override
    public boolean process(Context app) {
        if (LoginSetting.excludedPages == null || LoginSetting.excludedPages.size() <= 0) {
            LOGGER.d(TAG, "authAppId is null");
        } else {
            AuthManager.getInstance().initAuthConfig(app);

            if (DeviceUtils.isNetworkAvailable(app)) {
                AuthManager.getInstance().fetchAuthConfig(null); // preload authConfig
            }
        }
        return true;
    }
}
