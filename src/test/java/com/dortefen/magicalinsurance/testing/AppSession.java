package com.dortefen.magicalinsurance.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.activitystackmanager.CheetahStackManager;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.login.api.RegisterLoginApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * A signed-in agent's session for page tests: ARouter and the activity stack follow this test's application (they
 * keep the first one of the JVM), the device is recorded for the agent on AppServer and the "login" store says
 * signed in, as the login flow leaves them.
 */
public final class AppSession {

    private AppSession() {
    }

    public static void signIn(String mobile, String userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        Field registered = CheetahStackManager.class.getDeclaredField("sRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        CheetahStackManager.init(app);
        ActivityManager.finishAllActivities();
        if (mobile != null) {
            Api.getApi(RegisterLoginApi.class).register("login", mobile, userId).blockingFirst();
        }
        KV.getInstance("login").put("is_login", mobile != null);
    }

    /** Idles the main looper until the condition holds (requests answer on other threads), at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts (ARouter's routes pass the login interceptor on another thread). */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the page of a route as the app's ARouter call does. */
    public static <T extends Activity> ActivityController<T> open(String path, Class<T> page) throws Exception {
        ARouter.getInstance().build(path).navigation();
        return started(page);
    }

    /** Builds the page the app has just started, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> started(Class<T> page) throws Exception {
        Intent intent = nextStarted();
        if (intent == null || !page.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(page.getSimpleName() + " expected, started " + intent);
        }
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** A tap, after the pages' fast-click guard (1 s) has passed. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(1050);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
