/*
 * Looks up one meta-data entry of this app's manifest by key and hands it back as text.
 */
package com.dortefen.jr.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads an application meta-data value from the manifest; null when absent.
 */
public class MetaDataUtils {
    public static String getMetaDataInApp(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no entries.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Non-string values are turned into text, e.g. an integer entry 123 comes back as
            // "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
