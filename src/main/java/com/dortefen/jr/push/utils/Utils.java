/*
 * Static, stateless helpers that each take a Context: one reports whether any network is
 * connected, one closes streams and swallows IOException, one tells whether this app's main
 * process is out of the foreground, one checks running tasks for a package, and one starts another
 * package's launcher activity.
 */
package com.dortefen.jr.push.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class Utils {

    /***
     * 网络是否开启
     * @param context
     * @return
     */
    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            } else {
                // Returns true at the first entry that is both connected and available; a null
                // entry stops the scan, so entries after it are never checked and the result falls
                // through to false.
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info == null) {
                    return false;
                } else {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i] == null) {
                            break;
                        }
                        if (info[i].isConnected()
                                && info[i].isAvailable()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void closeIO(Closeable... closeables){
        if (closeables == null){
            return;
        }

        // Null arrays and null elements are skipped; an IOException is printed and the loop goes
        // on, so one failing close does not stop the rest, but unchecked exceptions still
        // propagate.
        for (Closeable stream : closeables) {
            if (stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @param context
     * @return 该app是否处于后台
     */
    public static boolean isBackground(Context context){
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Only the process whose name equals the package name matches, so a secondary process
            // such as pkg:remote is ignored; when none matches the method returns false, the same
            // answer as foreground.
            if (processInfo.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(),"pkg.importance =" + processInfo.importance +",pkg=" + context.getClass().getName());
                // Any importance other than IMPORTANCE_FOREGROUND counts as background, so
                // IMPORTANCE_VISIBLE returns true.
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "background " + processInfo.processName);
                    return  true;
                } else {
                    Log.i(context.getPackageName(), "foreground " + processInfo.processName);
                    return  false;
                }
            }
        }
        return false;

    }
    /**
     * 判断指定app是否在运行
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks and matches on the package of each task's base activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }

        }
        return false;
    }


    public static void startLaunchActivity(Context context, String packageName){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.e("FPush", "未安装:" + packageName);
            return;
        }
        // setFlags replaces the launch intent's own flags; NEW_TASK lets a non-Activity context
        // start it, and REORDER_TO_FRONT brings an existing instance forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

}
