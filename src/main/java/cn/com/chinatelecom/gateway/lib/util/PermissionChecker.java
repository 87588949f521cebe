/*
 * Checks whether the app holds READ_PHONE_STATE. `hasRequiredPermissions` skips the check below
 * API 23, then asks PackageManager about each entry in `requiredPermissions`. It reports success
 * unless a permission is found denied.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 权限检查工具类
 */
public class PermissionChecker {
    /** 所需权限 */
    public static String[] requiredPermissions = new String[] { "android.permission.READ_PHONE_STATE" };

    /**
     * 是否存在缺失权限
     */
    private static boolean hasMissingPermissions(Context context, String[] permissions) {
        boolean res = false;
        // With a null context or an empty list, the method reports nothing missing, so the caller
        // goes on to return true.
        if (context == null || permissions == null || permissions.length <= 0) {
            return res;
        }

        PackageManager pm = context.getPackageManager();
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Checks by package name through PackageManager, so the result reflects the grants of
            // the context's own package.
            if (PackageManager.PERMISSION_DENIED == pm.checkPermission(permissions[i], context.getPackageName())) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // The denied list is only tested for emptiness. For example, one denied READ_PHONE_STATE
        // makes the list size 1, which gives true.
        if (deniedPermissions.isEmpty()) {
            res = false;
        } else {
            res = true;
        }
        return res;
    }

    /**
     * 是否具备所需权限
     */
    public static boolean hasRequiredPermissions(Context context) {
        // Below API 23, permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT < 23) return true;

        try {
            if (hasMissingPermissions(context, requiredPermissions)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
