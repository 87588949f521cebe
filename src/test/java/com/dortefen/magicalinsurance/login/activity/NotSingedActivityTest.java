package com.dortefen.magicalinsurance.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.login.api.RegisterLoginApi;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * After a login, home asks once whether an agent who has not signed yet wants to sign (login_show_dialog and
 * the sign state both tabs read); the prompt's button asks ARouter for the ID card page, /CheckSign/idcard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class NotSingedActivityTest {

    private AppServer server;
    /** What ARouter reports about the navigations asked of it. */
    private final List<String> routerLog = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        OwnApplication.adopt();
        ARouter.setLogger(new DefaultLogger() {
            @Override
            public void warning(String tag, String message) {
                routerLog.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        ARouter.setLogger(new DefaultLogger());
        server.stop();
    }

    @Test
    public void unsignedAgentIsPromptedOnceAfterLogin() throws Exception {
        // As the login page leaves it for agent 13900005678, who has not signed.
        Api.getApi(RegisterLoginApi.class).register("0", "13900005678", "10002").blockingFirst();
        KV.getInstance("login").put("is_login", true);
        KV.getInstance("login").put("login_show_dialog", true);

        ARouter.getInstance().build("/home/index").navigation();
        AppStart.followNextActivity(5000);
        Intent prompt = AppStart.nextStarted(10000);
        assertEquals(NotSingedActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse(KV.getInstance("login").getBoolean("login_show_dialog"));
        // Both tabs read the sign state; the prompt comes once.
        AppStart.waitFor(1000, () -> false);
        assertEquals(null, shadowOf(AppStart.app()).getNextStartedActivity());

        Activity page = AppStart.start(prompt);
        page.findViewById(R.id.tv_signed_to_join).performClick();
        assertTrue(AppStart.waitFor(5000, () -> routerLog.toString().contains("/CheckSign/idcard")));
        assertTrue(page.isFinishing());
    }
}
