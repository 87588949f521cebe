package com.dortefen.magicalinsurance.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.index.GuideActivity;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An app-scheme link (as a push message carries it) opens the page its module and view name, once,
 * through ARouter and the login interceptor, after the home screen when none is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class IdlePushActivityTest {

    private static final String IDLE_PUSH = "com.dortefen.magicalinsurance.main.activity.IdlePushActivity";
    private static final String HOME = "com.dortefen.magicalinsurance.main.activity.HomePageActivity";

    @Before
    public void ownApplication() throws Exception {
        OwnApplication.adopt();
    }

    /** Opens the link as the system does (create, start, resume) and returns the pages started after it. */
    private static List<String> open(String link, int expected) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent resolved = new Intent(intent).setClassName(intent.getPackage(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals(IDLE_PUSH, resolved.getComponent().getClassName());
        // Once handled, the link leaves no activity behind.
        assertTrue(Robolectric.buildActivity(Class.forName(IDLE_PUSH).asSubclass(Activity.class), resolved)
                .setup().get().isFinishing());
        List<String> started = new ArrayList<>();
        Intent next;
        // Routes pass the interceptor on its own thread: wait for the expected pages, then a while for any more.
        long end = System.currentTimeMillis() + 5000;
        long quiet = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, quiet)) {
            shadowOf(Looper.getMainLooper()).idle();
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
                if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
                    GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
                    assertEquals(3, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
                }
            }
            if (started.size() >= expected && quiet == Long.MAX_VALUE) {
                quiet = System.currentTimeMillis() + 1000;
            }
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void schemeLinkOpensTheGuideOnce() throws Exception {
        KV.getInstance("login").put("is_login", true);
        List<String> started = open("magicalinsurance://app?module=index&view=guide", 2);
        // Both routes pass the interceptor on its own thread, so they may arrive in either order.
        assertEquals(started.toString(), 2, started.size());
        assertTrue(started.contains(HOME));
        assertTrue(started.contains(GuideActivity.class.getName()));
    }

    @Test
    public void productLinkSignedOutOpensHomeOnceThenLogin() throws Exception {
        List<String> started = open("magicalinsurance://app?module=product&view=homepage", 2);
        assertEquals(started.toString(), 2, started.size());
        assertTrue(started.contains(HOME));
        assertTrue(started.contains("com.dortefen.magicalinsurance.login.activity.LoginActivity"));
    }

    @Test
    public void linkWithoutModuleReadsItsMessageOnce() throws Exception {
        AppServer server = AppServer.fromDataFile().start(18080);
        try {
            assertTrue(open("magicalinsurance://app?msgId=m1", 0).isEmpty());
            assertEquals(1, Collections.frequency(server.getRequestLog(), "POST /mirinsure/sqbagent/message/getDetail"));
        } finally {
            server.stop();
        }
    }
}
