package com.dortefen.magicalinsurance.cashwithdrawal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.testing.AppSession;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.magicalinsurance.testing.Views;
import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The cash withdrawal pages' tests: AppServer from its data file, agent 10001 signed in as the app
 * stores it, and ARouter pointed at this test's application (it keeps the first test's).
 */
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public abstract class CashTestBase {

    /** Agent 10001's trade password in app-server-data.json. */
    static final String TRADE_PASSWORD = "135790";
    AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        AppSession.signInAs("13800001234", "10001");
        KV.getInstance("user_info").put("real_name", "张晓明");
        KV.getInstance("user_info").put("mobile", "13800001234");
        KV.getInstance("user_info").put("has_trade_password", true);
        OwnApplication.adopt();
    }

    @After
    public void stop() throws Exception {
        aRouterField("debuggable").set(null, false);
        server.stop();
    }

    static Field aRouterField(String name) throws Exception {
        Field f = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return AppStart.waitFor(5000, condition);
    }

    /** Opens the route as the app does (ARouter, through its login interceptor) and starts the page. */
    static Activity open(String path) throws Exception {
        ARouter.getInstance().build(path).navigation();
        return followStarted();
    }

    /** The next activity the app started, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T followStarted() throws Exception {
        return (T) AppStart.followNextActivity(5000);
    }

    /** A user's tap: taps a second apart, so the pages' fast-click guard lets each one through. */
    static void tap(View view) throws Exception {
        Field last = FastClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.set(null, 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing exactly this text. */
    static TextView findText(View root, String text) {
        return Views.findText(root, text);
    }
}
