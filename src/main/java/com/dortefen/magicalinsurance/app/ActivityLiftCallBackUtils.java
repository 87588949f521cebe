/*
 * Tracks whether the app is in the foreground by counting started activities, and logs each
 * lifecycle callback with the activity's class name. Every callback passes its text to writeLog,
 * which either buffers it in GlobalApp.stringBuilder or, once GlobalApp's log flag is on, calls
 * the reporter instead. onActivityStarted and onActivityStopped share appCount and
 * isRunInBackground: when the count reaches zero the app is marked as backgrounded, and the next
 * start marks it as foreground again.
 */
package com.dortefen.magicalinsurance.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;
import com.dortefen.financia.cheetahextension.utils.Utils;

public class ActivityLiftCallBackUtils implements Application.ActivityLifecycleCallbacks {
    private int appCount = 0;
    private boolean isRunInBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String info = activity.getClass().getSimpleName() + "onActivityCreated\n";
        writeLog(info);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String info = activity.getClass().getSimpleName() + "onActivityStarted\n";
        writeLog(info);
        // Android starts the next activity before stopping the previous one, so going from A to B
        // moves the count 1, 2, 1 and never reaches zero in between.
        appCount ++;
        if(isRunInBackground){
            backToApp(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String info =  activity.getClass().getSimpleName() + "onActivityResumed\n";
        writeLog(info);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String info = activity.getClass().getSimpleName() + "onActivityPaused\n";
        writeLog(info);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String info = activity.getClass().getSimpleName() + "onActivityStopped\n";
        writeLog(info);
        appCount --;
        // Only the last stop counts as leaving, for example the count going from 1 to 0 when the
        // user presses Home.
        if(appCount == 0){
            leaveApp(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String info =  activity.getClass().getSimpleName() + "onActivitySaveInstanceState\n";
        writeLog(info);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String info =  activity.getClass().getSimpleName() + "onActivityDestroyed\n";
        writeLog(info);
    }
    private void writeLog(String info) {
        // While the flag is false, the text is kept so that initJRReporter can send it all in one
        // batch.
        if (GlobalApp.isLogCollectTag()) {//如果已经配置好log上报，则可以在此直接上报
            JRReporter.reportActivityCycleLife(Utils.getApp());
        } else {
            GlobalApp.stringBuilder.append(info);
        }
    }

    private void backToApp(Activity activity){
        isRunInBackground = false;
    }

    /**
     * 我们可以在此上报用户离开app的事件
     */
    private void leaveApp(Activity activity){
        isRunInBackground = true;
    }
}
