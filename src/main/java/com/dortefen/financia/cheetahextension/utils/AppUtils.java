package com.dortefen.financia.cheetahextension.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;

/**
 * Starting over and leaving the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Starts the app's launcher activity in a fresh task and ends this process.
     */
    public static void relaunchApp() {
        Context context = Utils.getApp();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Closes every open activity and ends this process.
     */
    public static void exitApp() {
        ActivityManager.finishAllActivities();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
