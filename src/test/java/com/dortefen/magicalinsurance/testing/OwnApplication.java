package com.dortefen.magicalinsurance.testing;

import android.app.Application;

import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.activitystackmanager.CheetahStackManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test method a new Application, while ARouter (its context for navigation without one)
 * and CheetahStackManager (its lifecycle callbacks) keep the first they were given: this points both at the
 * running test's application and empties the activity stack that earlier tests left.
 */
public final class OwnApplication {

    private OwnApplication() {
    }

    public static Application adopt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        Field registered = CheetahStackManager.class.getDeclaredField("sRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        CheetahStackManager.init(app);
        ActivityManager.finishAllActivities();
        return app;
    }
}
