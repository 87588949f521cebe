/*
 * Holds the login SDK's process-wide settings in static fields. Other code reads and writes these
 * fields directly or through simple setters. setEnvironment switches passportBaseUrl among three
 * fixed addresses and clears the cached passportHost, so the next getPassportHost call derives the
 * host from the new base URL. The protocol list and the excluded-page list are replaced in full,
 * and only when a non-empty list is given. Extra request parameters build up under a lock and are
 * handed out as copies.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginSetting {
    public static final String TAG = "LoginSetting";
    public static boolean DEBUG = false;

    public static String defaultDomainName = "demo";
    public static String domainSuffix = ".demo.example";
    public static String clientType = "demoapp-android";
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static String deviceId;
    public static String passportBaseUrl = "https://passport.demo.example/";

    public static String passportHost;

    public static final int PLATFORM_ID = 1;
    public static boolean debugMode = false;
    public static boolean offlineMode = false;
    public static Context appContext;

    public static ArrayList<ProtocolBean> protocols = new ArrayList<ProtocolBean>();
    public static boolean autoFillEnabled = true;
    public static boolean sdkEnabled = true;
    public static String sessionId = null;
    public static String sessionToken = null;
    public static String APP_NAME = "DemoApp";
    public static String APP_ID = "";
    public static String appKey = "";
    public static ArrayList<String> excludedPages = new ArrayList<String>();
    public static boolean loginEnabled = false;
    /**
     * Read and written only inside sLock through setReqExtendParams and getReqExtendParams, which
     * is why it is private unlike the other settings.
     */
    private static HashMap<String, String> reqExtendParams = new HashMap<String, String>();
    private static final Object sLock = new Object();

    public static String joinUrl(String url, String api) {
        if (TextUtils.isEmpty(url)) {
            return api;
        }
        if (TextUtils.isEmpty(api)) {
            return url;
        }

        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (api.startsWith("/")) {
            api = api.substring(1, api.length());
        }
        return url + '/' + api;
    }

    public static String getPassportHost() {
        // Derived from passportBaseUrl on the first call and kept until the environment changes.
        if (passportHost == null) {
            passportHost = UrlUtils.extractHost(passportBaseUrl);
        }
        return passportHost;
    }

    public static void setWechatAppId(String wxId) {
        wechatAppId = wxId;
    }

    public static void setSdkEnabled(boolean sdkEnabled) {
        LoginSetting.sdkEnabled = sdkEnabled;
    }

    public static void setSessionId(String sessionId) {
        LoginSetting.sessionId = sessionId;
    }

    /**
     * A null or empty argument leaves the current list as it is, so this setter cannot clear it.
     * Otherwise the contents are copied into the same list object, so code already holding
     * LoginSetting.protocols sees the new entries.
     */
    public static void setProtocols(ArrayList<ProtocolBean> protocols) {
        if (protocols != null && protocols.size() > 0) {
            LoginSetting.protocols.clear();
            LoginSetting.protocols.addAll(protocols);
        }
    }

    /**
     * Same rule as setProtocols: null or empty input is ignored, otherwise the existing list is
     * cleared and refilled in place.
     */
    public static void setExcludedPages(ArrayList<String> paramExcludedPages) {
        if (paramExcludedPages != null && paramExcludedPages.size() > 0) {
            excludedPages.clear();
            excludedPages.addAll(paramExcludedPages);
        }
    }

    public static void setLoginEnabled(boolean loginEnabled) {
        LoginSetting.loginEnabled = loginEnabled;
    }

    /**
     * Merges into the shared map: keys already present are overwritten and others are kept, and
     * nothing is removed here. HashMap.putAll throws on a null argument.
     */
    public static void setReqExtendParams(HashMap<String, String> reqExtendParams) {
        synchronized (sLock) {
            LoginSetting.reqExtendParams.putAll(reqExtendParams);
        }
    }

    /**
     * Returns a copy taken under the same lock, so callers can iterate or change it without
     * touching the shared map.
     */
    public static HashMap<String, String> getReqExtendParams() {
        synchronized (sLock) {
            return new HashMap<>(LoginSetting.reqExtendParams);
        }
    }

    /**
     * 设置当前的访问环境,未调用此方法时，总是使用线上地址
     *
     * @param environment 环境，可选值
     *                    {@link com.dortefen.loginsdk.external.LoginSdk.Environment#ENVIRONMENT_ONLINE},
     *                    {@link com.dortefen.loginsdk.external.LoginSdk.Environment#ENVIRONMENT_OFFLINE},
     *                    {@link com.dortefen.loginsdk.external.LoginSdk.Environment#ENVIRONMENT_INTEGRATED}
     */
    public static void setEnvironment(LoginSdk.Environment environment) {
        // Clearing the cached host first makes getPassportHost recompute it from the new base URL;
        // without this the previous environment's host would stay in use.
        LoginSetting.passportHost = null;
        // Any other value, including null, falls through to the online address.
        if (environment == LoginSdk.Environment.ENVIRONMENT_OFFLINE) {
            LOGGER.d(TAG, "当前环境：线下");
            LoginSetting.passportBaseUrl = "https://passporttest.demo-test.example/";
        } else if (environment == LoginSdk.Environment.ENVIRONMENT_INTEGRATED) {
            LOGGER.d(TAG, "当前环境：集成");
            LoginSetting.passportBaseUrl = "https://passportintegrate.demo.example/";
        } else {
            // 线上环境
            LOGGER.d(TAG, "当前环境：线上");
            LoginSetting.passportBaseUrl = "https://passport.demo.example/";
        }
    }
}
