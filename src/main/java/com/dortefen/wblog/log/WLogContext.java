/*
 * Holds process-wide logger state once init has run: the application context, the package and
 * process names, and a preferences file name. init also chains an uncaught-exception handler and
 * an activity counter, so buffered logs are flushed on a crash and when the last started activity
 * stops. The process name decides whether this is the main process. Preferences are read and
 * written through these helpers only in the main process, and getDeviceId relies on them to keep
 * one stable id.
 */
package com.dortefen.wblog.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wblog.WLog;

import java.util.List;
import java.util.UUID;

public class WLogContext {

    public static Context appContext;

    private static final String TAG = "c";

    private static String processName;

    public static String packageName;

    private static String prefsName = "wlog_shared_data";

    /**
     * Counts activities that have started but not yet stopped; lifecycle callbacks arrive on the
     * main thread.
     */
    private static int activityCount;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // At zero no activity is visible, so buffered lines are flushed before the app may be
            // killed in the background.
            if (activityCount <= 0) {
                WLog.flush();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }
    };

    public static void init(Context context) {
        Log.d("wloginfo", "wlog sdk build time 2019-08-13 10:40 version 1.0.7");
        appContext = context.getApplicationContext();

        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Flushes before delegating so buffered lines survive the crash; if no earlier
                // handler was set, only the flush runs.
                WLog.flush();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });

        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);

        packageName = appContext.getPackageName();
        processName = findProcessName();
        // The main process keeps the fixed preferences name, and any other process gets the
        // package name plus "_data".
        prefsName = isMainProcess() ? "wlog_shared_data" : packageName + "_data";
    }

    public static String getProcessName() {
        return processName;
    }

    private static String findProcessName() {
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager
                .getRunningAppProcesses();

        // The placeholder is returned when the system gives no list or no entry matches this pid,
        // which makes isMainProcess false.
        if (processInfoList == null) {
            return "unknown_process_name";
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return "unknown_process_name";
    }

    public static boolean isMainProcess() {
        try {
            // packageName is null before init, and the resulting exception is caught and reported
            // as not the main process.
            return packageName.equals(processName);
        }catch (Exception e) {
            return false;
        }
    }

    private static String androidId;

    /**
     * Lookup order is the cached field, then the stored preference, then the system ANDROID_ID
     * setting, then a random UUID. The result is written back and cached, so later calls skip the
     * lookups. Outside the main process the preference read gives "" and the write is skipped.
     */
    public synchronized static String getDeviceId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        String androidId = getSharedString("wlog_android_id");
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }

        putSharedString("wlog_android_id", androidId);

        WLogContext.androidId = androidId;

        return androidId;
    }

    public static void putSharedString(String key, String value) {
        if (appContext == null || !isMainProcess()) {
            return;
        }

        SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static String getSharedString(String key) {
        if (appContext == null || !isMainProcess()) {
            return "";
        }

        SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
