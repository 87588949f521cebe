// Stand-in for the crash reporter bundled with the Webank face SDK
// (com.tencent.bugly.webank.crashreport), which no registry serves: it keeps the settings and
// user data it is given and installs nothing; no report leaves the device.
package com.tencent.bugly.webank.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> userData = new HashMap<>();
    private static String appId;
    private static UserStrategy strategy;

    public static class UserStrategy {
        private String appChannel, appPackageName, appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) { this.appChannel = appChannel; }

        public void setAppPackageName(String appPackageName) { this.appPackageName = appPackageName; }

        public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    }

    public static synchronized void setSdkExtraData(Context context, String appId, String version) {
        userData.put("sdk:" + appId, version);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }
}
