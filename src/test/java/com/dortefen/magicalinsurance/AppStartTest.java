/*
 * Checks a fresh start from the launcher against AppServer on port 18080 and LogServer on port
 * 18082. Both servers start before each test and stop after it, and OwnApplication.adopt() runs
 * only once they are up. The test launches the launcher activity, answers its permission request,
 * and follows the next started activity to the home page. It then waits for the product list to
 * fill and lays the list out so it can read the first row. Last, it simulates a GPS fix and reads
 * the coordinates back from the "device" KV store.
 */
package com.dortefen.magicalinsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;
import com.dortefen.stubs.server.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A fresh install started from the launcher: after the permissions are allowed, the home screen
 * opens and its product tab lists the server's first page of products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AppStartTest {

    private AppServer appServer;
    private LogServer logServer;

    @Before
    public void servers() throws Exception {
        // The ports are fixed, so they must be free for each test. The stop() below frees them
        // again for the next test.
        appServer = AppServer.fromDataFile().start(18080);
        logServer = new LogServer().start(18082);
        OwnApplication.adopt();
    }

    @After
    public void stop() {
        appServer.stop();
        logServer.stop();
    }

    @Test
    public void startReachesHomeWithTheServersProducts() throws Exception {
        Activity main = AppStart.launch();
        AppStart.grantRequestedPermissions(main);
        Activity home = AppStart.followNextActivity(10000);
        assertEquals("com.dortefen.magicalinsurance.main.activity.HomePageActivity", home.getClass().getName());

        final RecyclerView list = home.findViewById(R.id.recycle_product_homepage);
        // waitFor returns whether the condition became true within 10000 ms, so a timeout fails
        // here rather than at the count check.
        assertTrue(AppStart.waitFor(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // 12 products in the data file: the first page holds 10, then the list's footer row.
        assertEquals(11, list.getAdapter().getItemCount());
        // A measure with spec 0 (UNSPECIFIED) and then a 1080x4000 layout make the RecyclerView
        // bind rows as children. Without it, getChildAt(0) has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_product_homepage_title);
        assertEquals("安心百万医疗险", first.getText().toString());

        // The location asked for at start is kept where the request headers take it from.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(10);
        // The fix gets a time, an accuracy and an elapsed-realtime stamp, so the location manager
        // takes it as a complete location.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper hands the fix to the listener the app registered at start, before
        // the KV values are read.
        ShadowLooper.idleMainLooper();
        assertEquals("31.2", KV.getInstance("device").getString("latitude"));
        assertEquals("121.5", KV.getInstance("device").getString("longitude"));
    }
}
