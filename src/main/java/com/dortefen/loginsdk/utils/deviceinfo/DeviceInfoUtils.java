/*
 * Collects device, app and SIM facts as strings, turning nulls and lookup failures into empty
 * strings. getWifiMac, getImsi and getExtraInfo return an empty string without reading anything.
 * The screen getters read the display metrics through getDeviceInfo, so they need a context that
 * can reach its resources.
 */
package com.dortefen.loginsdk.utils.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.TimeZone;

/**
 * Device facts for the request fingerprint NetWorkFactory builds. Facts the app may not read
 * (IMSI, SIM, MAC without permission) come back empty.
 */
public class DeviceInfoUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; callers get an empty string instead.
        return id == null ? "" : id;
    }

    public static String getBuildInfo() {
        return Build.DISPLAY;
    }

    public static String getWifiMac() {
        return "";
    }

    /**
     * May return null; each caller checks before use.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getSimInfo(Context context) {
        TelephonyManager tm = telephony(context);
        // Returns the SIM state constant as a decimal string, not a SIM identifier.
        return tm == null ? "" : String.valueOf(tm.getSimState());
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getSoftwareVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The display metrics, also a check that the context can reach the resources.
     */
    public static DisplayMetrics getDeviceInfo(Context context) {
        // There is no null check here, so a null context throws.
        return context.getResources().getDisplayMetrics();
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = getDeviceInfo(context);
        // Width, then height, in pixels, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getScreenDensity(Context context) {
        return String.valueOf(getDeviceInfo(context).densityDpi);
    }

    public static int getScreenHeight(Activity activity) {
        return getDeviceInfo(activity).heightPixels;
    }

    /**
     * MD5 (lower-case hex) of the app's first signing certificate; "" when it cannot be read.
     */
    public static String getSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. A null or empty signature array throws and falls
            // through to the empty result.
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives each byte exactly two digits (for example, -1 becomes
                // ff), so the 16-byte digest yields 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getExtraInfo(Context context) {
        return "";
    }

    /**
     * True when an su binary is found on the usual paths.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        // Stops at the first path that exists. A file at any of these paths counts, whatever its
        // permissions.
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }
}
