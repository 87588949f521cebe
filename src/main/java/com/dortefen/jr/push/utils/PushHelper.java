/*
 * Helpers that resolve how the app handles push messages. Two methods ask the PackageManager for
 * broadcast receivers of a given action inside the app's own package and take the first match: one
 * creates it as an FPushReceiver, the other returns its class name. The remaining two pick the
 * ApplicationInfo of a target package and build the Intent that a tapped message should start.
 */
package com.dortefen.jr.push.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.FPushReceiver;

import java.util.List;

public class PushHelper {

    private static final String TAG = "PushHelper";

    public static FPushReceiver getPushReceiver(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        PackageManager pm = context.getPackageManager();

        try {
            List<ResolveInfo> ris = pm.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);

            ResolveInfo find = null;
            if (ris != null) {
                for (ResolveInfo ri : ris) {
                    // Only receivers declared by this app count, even if queryBroadcastReceivers
                    // also returned others.
                    if (ri.activityInfo != null && ri.activityInfo.packageName.equals(context.getPackageName())) {
                        find = ri;
                        break;
                    }
                }
            }

            if (find == null) {
                return null;
            }

            // The receiver is created by reflection through its no-argument constructor. A missing
            // class, a failing constructor or a class that is not an FPushReceiver is logged and
            // yields null.
            Class<?> cls = Class.forName(find.activityInfo.name);
            return (FPushReceiver) cls.newInstance();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    public static String getReceiverName(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        PackageManager pm = context.getPackageManager();

        try {
            List<ResolveInfo> ris = pm.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);

            ResolveInfo find = null;
            if (ris != null) {
                for (ResolveInfo ri : ris) {
                    if (ri.activityInfo != null && ri.activityInfo.packageName.equals(context.getPackageName())) {
                        find = ri;
                        break;
                    }
                }
            }

            if (find == null) {
                return null;
            }

            // Same lookup as getPushReceiver, but only the receiver's class name is returned.
            return find.activityInfo.name;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    public static ApplicationInfo getJumpAppInfo(Context context, String targetPackageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // An empty target package means the calling app itself; an unknown package is logged
            // and yields null.
            if (TextUtils.isEmpty(targetPackageName)) {
                applicationInfo = context.getApplicationInfo();
            } else {
                // GET_UNINSTALLED_PACKAGES also finds packages that are uninstalled but whose data
                // is kept.
                PackageInfo packageInfo = pm.getPackageInfo(targetPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                applicationInfo = packageInfo != null ? packageInfo.applicationInfo : null;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * 获取消息点击后跳转的intent;
     */
    public static Intent getJumpIntent(Context context, FMessage message) {
        Intent intent = null;
        // notifyJump 1 launches the message's package, 3 opens its path as a view URI, and any
        // other value is logged and treated like 1. getLaunchIntentForPackage gives null when the
        // package has no launchable activity, and the caller then gets null.
        switch (message.getNotifyJump()) {
            case 1:
                intent = context.getPackageManager()
                        .getLaunchIntentForPackage(message.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case 3:
                String webUrl = message.getPath();
                if (TextUtils.isEmpty(webUrl)) {
                    Log.e(TAG, "web_uri is empty,cant't jump");
                    // An empty path ends the jump before any extras are copied.
                    return null;
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                break;
            default:
                Log.e(TAG, "notify_effect value is not right,just enable lanucher");
                intent = context.getPackageManager()
                        .getLaunchIntentForPackage(message.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
        }

        // Every attach entry is copied into the intent as an extra under its own key; a null or
        // empty map adds nothing.
        if (intent != null && message.getAttach() != null && message.getAttach().size() > 0) {
            for (String key : message.getAttach().keySet()) {
                intent.putExtra(key, message.getAttach().get(key));
            }
        }

        return intent;
    }

}
