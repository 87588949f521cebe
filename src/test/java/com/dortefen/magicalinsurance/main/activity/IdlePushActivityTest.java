package com.dortefen.magicalinsurance.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.index.GuideActivity;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-scheme link (as a push message carries it) opens the page its module and view name,
 * through ARouter and the login interceptor, after the home screen when none is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class IdlePushActivityTest {

    private static final String IDLE_PUSH = "com.dortefen.magicalinsurance.main.activity.IdlePushActivity";

    @Test
    public void schemeLinkOpensTheGuide() throws Exception {
        // Activities that earlier tests in this JVM left alive stay on the app's stack.
        ActivityManager.finishAllActivities();
        KV.getInstance("login").put("is_login", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("magicalinsurance://app?module=index&view=guide"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent resolved = new Intent(link).setClassName(link.getPackage(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(IDLE_PUSH, resolved.getComponent().getClassName());

        // It finishes in onCreate, so the system goes on to onDestroy without starting it.
        assertTrue(Robolectric.buildActivity(Class.forName(IDLE_PUSH).asSubclass(Activity.class), resolved)
                .create().get().isFinishing());
        List<String> started = new ArrayList<>();
        Intent next = null;
        long end = System.currentTimeMillis() + 5000;
        while (started.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
                if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
                    GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
                    assertEquals(3, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
                }
            }
            Thread.sleep(20);
        }
        // Both routes pass the interceptor on its own thread, so they may arrive in either order.
        assertEquals(started.toString(), 2, started.size());
        assertTrue(started.contains(IDLE_PUSH.replace("IdlePushActivity", "HomePageActivity")));
        assertTrue(started.contains(GuideActivity.class.getName()));
    }
}
