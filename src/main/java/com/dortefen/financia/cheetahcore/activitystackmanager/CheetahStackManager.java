/*
 * Hooks ActivityManager into the application's activity lifecycle and holds the main activity
 * class. After init, each creation goes to ActivityManager.onActivityCreated, each resume moves
 * the activity to the top of the stack, and each destroy removes it. Activities created before
 * init are only tracked once they are resumed.
 */
package com.dortefen.financia.cheetahcore.activitystackmanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Feeds ActivityManager's stack from the app's activity lifecycle and keeps the main (home)
 * activity class.
 */
public final class CheetahStackManager {

    /**
     * Guards against registering a second set of callbacks, which would push and remove each
     * activity twice.
     */
    private static boolean sRegistered;
    /**
     * Read by ActivityManager.hasMainActivity; while null, that check answers false.
     */
    private static Class<? extends Activity> sMainClass;

    private CheetahStackManager() {
    }

    /**
     * Starts tracking the activities of app; later calls do nothing.
     */
    public static synchronized void init(Application app) {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // push removes and re-adds, so returning to an older activity makes it the top
                // again.
                ActivityManager.push(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.remove(activity);
            }
        });
    }

    public static synchronized void setMainClass(Class<? extends Activity> mainClass) {
        sMainClass = mainClass;
    }

    static synchronized Class<? extends Activity> getMainClass() {
        return sMainClass;
    }
}
