/*
 * Looks up another installed app's display label by its package name.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {
    /** Label of the installed package, or "" when it is not found. */
    public static String getAppName(Context context, String packageName) {
        try {
            // Any failure, such as NameNotFoundException for a package that is not installed or
            // not visible to this app, gives "" instead of throwing.
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
