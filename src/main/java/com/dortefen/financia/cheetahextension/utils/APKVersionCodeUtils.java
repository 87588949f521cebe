/*
 * Reads the app's versionName from the PackageManager through Utils.getApp, returning "" rather
 * than null.
 */
package com.dortefen.financia.cheetahextension.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version.
 */
public final class APKVersionCodeUtils {

    private APKVersionCodeUtils() {
    }

    /**
     * The versionName from the manifest, "" when it has none.
     */
    public static String getVerName() {
        Context context = Utils.getApp();
        try {
            // Flag 0 requests no optional PackageInfo parts; versionName needs none.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is checked, so it must be caught; it gives the same "" as a
            // missing name.
            return "";
        }
    }
}
