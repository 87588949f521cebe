package com.dortefen.magicalinsurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

/**
 * The steps a device takes to start the app, shared by the start test and the start run: the
 * launcher activity from the manifest, the user's answer to the permission request, and the
 * screens the app then opens (activities started through ARouter arrive on the main looper).
 */
public final class AppStart {

    /** The controller of each activity started here, to move it through its lifecycle as the system does. */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private AppStart() {
    }

    public static ActivityController<? extends Activity> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds or the time is up; true if it held. */
    public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher does. */
    public static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launcher);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity's permission request and answers "allow" for all of it, as the user. */
    public static String[] grantRequestedPermissions(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        if (!waitFor(5000, () -> shadow.getLastRequestedPermission() != null)) {
            throw new AssertionError("no permission request");
        }
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /** The next activity the app starts (within the time), created and resumed. */
    public static Activity followNextActivity(long millis) throws Exception {
        return start(nextStarted(millis));
    }

    /** The next activity the app starts (within the time), which must be of the given class, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(long millis, Class<T> page) throws Exception {
        Intent next = nextStarted(millis);
        if (!page.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(page.getSimpleName() + " expected, started " + next);
        }
        return (ActivityController<T>) controller(start(next));
    }

    /** The next activity intent the app starts (within the time). */
    public static Intent nextStarted(long millis) throws Exception {
        final Intent[] next = new Intent[1];
        // Robolectric records a permission request as a started activity of its permission controller: skipped.
        if (!waitFor(millis, () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null)) {
            throw new AssertionError("no activity was started");
        }
        return next[0];
    }
}
