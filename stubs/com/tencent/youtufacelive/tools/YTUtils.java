// Stand-in for the Youtu liveness engine's tools (com.tencent.youtufacelive.tools): keeps the
// version of the app that drives the engine.
package com.tencent.youtufacelive.tools;

public class YTUtils {
    private static String appVersion = "";

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static String getAppVersion() {
        return appVersion;
    }
}
