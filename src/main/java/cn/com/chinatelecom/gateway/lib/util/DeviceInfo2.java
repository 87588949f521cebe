/*
 * Collects what gateway requests send about the host: a JSON text of package name and version, a
 * semicolon-joined system line, and whether the active network is connected and cellular. Both
 * network checks share activeNetwork, which turns any failure into null and so into false.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

/**
 * Client and system descriptions sent with gateway requests, and the network state checks.
 */
public class DeviceInfo2 {

    /** Host app package and version as JSON text. */
    public static String getClientInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", context.getPackageName());
            // Flags 0 asks only for basic package data; if the lookup fails, the JSON still holds
            // packageName but lacks both version fields.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("versionName", pi.versionName);
            json.put("versionCode", pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getSystemInfo(Context context) {
        // Release, brand and model joined by semicolons, e.g. "Android 10;brand;model", with no
        // escaping of the parts.
        return "Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active connection is the cellular one. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so a connected Wi-Fi makes this false even while
        // mobile data is also on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
