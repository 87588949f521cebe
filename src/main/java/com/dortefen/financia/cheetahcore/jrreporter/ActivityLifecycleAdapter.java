/*
 * Counts activities between onStart and onStop and reports foreground on the step from 0 to 1 and
 * background on the step from 1 to 0. Moving between activities inside the app therefore reports
 * nothing, because the next start comes before the last stop.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities and reports when the app comes to the foreground (first start) or
 * goes to the background (last stop).
 */
class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

    static final String FOREGROUND = "foreground";
    static final String BACKGROUND = "background";

    private int mStartedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only a start from a count of 0 reports.
        if (mStartedCount++ == 0) {
            JRReporter.reportAppLifecycle(FOREGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero when a stop arrives with no counted start, such as for
        // an activity started before this callback was registered.
        if (mStartedCount > 0 && --mStartedCount == 0) {
            JRReporter.reportAppLifecycle(BACKGROUND);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
