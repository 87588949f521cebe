/*
 * Starts the real home activity under Robolectric against an AppServer started on port 18080
 * before each test and stopped after it. One test signs an agent in locally, removes that agent
 * from the server, and waits for the home screen's user check to clear is_login and show the
 * expiry dialog. The other test presses back twice.
 */
package com.dortefen.magicalinsurance.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The home screen: its user check (a signed-in agent the server no longer knows is logged out and sent to login) and back
 * twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class HomePageActivityTest {

    private static final String HOME = "com.dortefen.magicalinsurance.main.activity.HomePageActivity";
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        com.dortefen.magicalinsurance.testing.OwnApplication.adopt();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void agentTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        com.dortefen.magicalinsurance.testing.AppSession.signInAs("13800001234", "10001");
        // The agent is removed after signing in, so the local session still says signed in but the
        // server lookup no longer finds user 10001.
        server.removeAgent(10001);

        Activity home = Robolectric.buildActivity(Class.forName(HOME).asSubclass(Activity.class)).setup().get();
        // The boolean from waitFor is ignored; the assertFalse on the next line is what fails the
        // test if is_login stays true.
        com.dortefen.magicalinsurance.AppStart.waitFor(5000, () -> !KV.getInstance("login").getBoolean("is_login"));
        assertFalse(KV.getInstance("login").getBoolean("is_login"));
        // Shows that the logout followed a call to the server's login-user lookup.
        assertTrue(server.getRequestLog().contains("GET /mirinsure/sqbagent/agent/getLoginUserId"));
        // "Login expired": its confirm button sends the agent to the login page.
        android.app.DialogFragment expired = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("MessageShowDialog");
        expired.getDialog().findViewById(R.id.dialoglib_message_show_confirm_btn).performClick();
        assertEquals("com.dortefen.magicalinsurance.login.activity.LoginActivity",
                com.dortefen.magicalinsurance.AppStart.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void secondBackInQuickSuccessionLeaves() throws Exception {
        Activity home = Robolectric.buildActivity(Class.forName(HOME).asSubclass(Activity.class)).setup().get();
        // Well after any earlier press in this JVM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first press keeps the page open and only shows the exit toast.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.toast_back_exit), ShadowToast.getTextOfLatestToast());
        // No time is advanced between the two presses, so this press counts as quick and finishes
        // the page.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
