package com.dortefen.magicalinsurance.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.testing.AppSession;
import com.dortefen.magicalinsurance.testing.RouteRecorder;
import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The mine pages' tests: AppServer from its data file on other_url, ARouter's navigations recorded,
 * and an agent signed in the way the app stores it (the "login" store and the server's login record).
 */
public abstract class MineTestBase {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        RouteRecorder.install();
        KV.getInstance("login").put("is_login", false);
        KV.getInstance("user_info").put("is_hide_income", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void signIn(String mobile, String userId) {
        AppSession.signInAs(mobile, userId);
        KV.getInstance("login").put("user_id", userId);
    }

    /** The home screen, on its mine tab. */
    protected static Activity openMineTab() throws Exception {
        Activity home = Robolectric.buildActivity(Class.forName("com.dortefen.magicalinsurance.main.activity.HomePageActivity")
                .asSubclass(Activity.class)).setup().get();
        ((TabLayout) home.findViewById(com.dortefen.magicalinsurance.R.id.tab_layout)).getTabAt(1).select();
        return home;
    }

    /** Runs the main looper until the condition holds; fails when it does not within 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        if (!AppStart.waitFor(10000, condition)) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** A user's tap: the pages drop a tap within a second of the last one FastClickHelper let through, in any test. */
    protected void tap(View view) throws Exception {
        Field last = FastClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        long wait = last.getLong(null) + 1100 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts (waited for), created and resumed. */
    protected static <T extends Activity> T follow(Class<T> expected) throws Exception {
        return AppStart.follow(10000, expected).get();
    }
}
