package com.dortefen.magicalinsurance.cashwithdrawal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.login.api.RegisterLoginApi;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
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
        Api.getApi(RegisterLoginApi.class).register("login", "13800001234", "10001").blockingFirst();
        KV.getInstance("login").put("is_login", true);
        KV.getInstance("user_info").put("real_name", "张晓明");
        KV.getInstance("user_info").put("mobile", "13800001234");
        KV.getInstance("user_info").put("has_trade_password", true);
        aRouterField("mContext").set(null, app());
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
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Opens the route as the app does (ARouter, through its login interceptor) and starts the page. */
    static Activity open(String path) throws Exception {
        ARouter.getInstance().build(path).navigation();
        return followStarted();
    }

    /** The next activity the app started, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T followStarted() throws Exception {
        final Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null)) {
            throw new AssertionError("no activity was started");
        }
        Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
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
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
