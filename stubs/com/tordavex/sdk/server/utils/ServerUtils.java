// Stand-in for the hot-patch SDK's server helpers (com.tordavex.sdk, not served): where the patch
// state lives and which app version it belongs to.
package com.tordavex.sdk.server.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public class ServerUtils {

    public static File getPatchDir(Context context) {
        return new File(context.getFilesDir(), "tordavex");
    }

    public static String getFilePrefix(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** The integer in s, or null when s is null or not a number. */
    public static Integer parseInteger(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
