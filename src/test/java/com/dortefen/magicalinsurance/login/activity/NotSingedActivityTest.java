package com.dortefen.magicalinsurance.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.checksign.activity.CheckIDcardActivity;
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


/**
 * After a login, home asks once whether an agent who has not signed yet wants to sign (login_show_dialog and
 * the sign state both tabs read); the prompt's button asks ARouter for the ID card page, /CheckSign/idcard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class NotSingedActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        OwnApplication.adopt();
    }

    @After
    public void tearDown() {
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
        assertEquals(CheckIDcardActivity.class.getName(), AppStart.nextStarted(5000).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
