package com.dortefen.financia.cheetahcore.activitystackmanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The stack of the app's live activities, oldest first. CheetahStackManager keeps it up to date
 * from the activity lifecycle.
 */
public final class ActivityManager {

    private static final LinkedList<Activity> STACK = new LinkedList<>();
    private static final Set<Class<? extends Activity>> DELAY_FINISH = new HashSet<>();

    private ActivityManager() {
    }

    static synchronized void push(Activity activity) {
        STACK.remove(activity);
        STACK.add(activity);
    }

    static synchronized void remove(Activity activity) {
        STACK.remove(activity);
    }

    /**
     * The activity on top, null when none is alive.
     */
    public static synchronized Activity currentActivity() {
        return STACK.isEmpty() ? null : STACK.getLast();
    }

    public static synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            STACK.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live activity of this class.
     */
    public static synchronized void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(STACK)) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    public static synchronized void finishAllActivities() {
        List<Activity> all = new ArrayList<>(STACK);
        STACK.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Whether an activity of the class set by CheetahStackManager.setMainClass is alive.
     */
    public static synchronized boolean hasMainActivity() {
        Class<? extends Activity> main = CheetahStackManager.getMainClass();
        if (main == null) {
            return false;
        }
        for (Activity activity : STACK) {
            if (activity.getClass() == main) {
                return true;
            }
        }
        return false;
    }

    /**
     * Activities of cls are finished once the next activity of another class has been created, so
     * the screen that leaves stays until the one it opens is there.
     */
    public static synchronized void registerDelayFinish(Class<? extends Activity> cls) {
        DELAY_FINISH.add(cls);
    }

    static synchronized void onActivityCreated(Activity created) {
        push(created);
        if (DELAY_FINISH.isEmpty() || DELAY_FINISH.contains(created.getClass())) {
            return;
        }
        for (Iterator<Class<? extends Activity>> it = DELAY_FINISH.iterator(); it.hasNext(); ) {
            finishActivity(it.next());
            it.remove();
        }
    }
}
