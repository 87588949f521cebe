/*
 * Drives JRReporter against a local log server. init builds a reporter config aimed at Api.LOG_URL
 * with a chosen upload strategy, and the report calls queue writes into the files dir. drain waits
 * on the reporter's pool so each step is finished before the next assertion. setUp clears the
 * singleton fields of both control classes through reflection, so each test's init binds to that
 * test's files dir. The long test walks through the strategies over one shared set of stored
 * files, so each count builds on the ones before it.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.financia.cheetahcore.reporter.threadpool.ThreadPoolProxyFactory;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.stubs.server.LogServer;
import com.dortefen.stubs.server.PushServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Events are stored on disk and each upload strategy sends them (or not) to the log_url server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JRReporterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The controls are process-wide singletons bound to the first files dir; each test has its own.
        for (Class<?> c : new Class<?>[]{JRReporterControl.class,
                Class.forName("com.dortefen.financia.cheetahcore.reporter.ReporterControl")}) {
            // Only fields typed as the class itself are nulled, so the next init builds new
            // controls; set is called with a null receiver.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** As GlobalApp.initJRReporter, with the strategy under test. */
    private void init(JRReporter.UploadStrategy strategy) throws Exception {
        // Each call re-runs initialisation, so the chosen strategy's start-time upload runs again
        // on the files already stored.
        JRReporter.initJRReporter(new JRReporterConfig.Builder()
                .setFilePath(app.getFilesDir().getAbsolutePath())
                .setBaseUrl(Api.LOG_URL)
                .setClientCode("magicalinsurance")
                .setUploadStrategy(strategy)
                .build(), app);
        // The start-time upload runs on the reporter's pool, so waiting here makes its effects
        // visible to the asserts.
        drain();
    }

    /** The reporter's pool runs one task at a time: once this marker runs, earlier work is done. */
    private static void drain() throws InterruptedException {
        // The latch is counted down only when the marker task runs; the 20 s bound fails the test
        // if the pool stalls.
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadPoolProxyFactory.getThreadPoolProxy().execute(latch::countDown);
        assertTrue(latch.await(20, TimeUnit.SECONDS));
    }

    /**
     * Stores events named Pay with values ok0, ok1 and so on, numbered from 0 on each call.
     */
    private static void report(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            JRReporter.reportCustom("Pay", "ok" + i);
        }
        drain();
    }

    /**
     * Sets the connected active network to either Wi-Fi or mobile, which the Wi-Fi-only strategy
     * checks.
     */
    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void strategiesUploadStoredEventsAndKeepThemWhileServerIsDown() throws Exception {
        // The uploads reach LogServer only if LOG_URL points at the loopback port it binds below.
        assertEquals("http://127.0.0.1:18082/", Api.LOG_URL);
        // Development stores one custom and one bury event; no server runs yet.
        init(JRReporter.UploadStrategy.UPLOAD_POLICY_DEVELOPMENT);
        report(1);
        JRReporter.reportBury(Collections.<String, Object>singletonMap("page", "home"));
        drain();

        // Server down: the launch upload fails and both files stay for the next try.
        init(JRReporter.UploadStrategy.UPLOAD_POLICY_WHILE_LAUNCH);
        // Started only after the failed launch upload, so that attempt had nothing to reach.
        LogServer server = new LogServer().start(18082);
        try {
            // The second launch upload sends both stored events, one from each file.
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_WHILE_LAUNCH);
            List<Map<String, String>> events = server.getEvents();
            assertEquals(2, events.size());
            // Picks the custom event by its unionlog logType rather than by send order; the bury
            // event is the globalpointlog one.
            Map<String, String> custom = events.get(0).get("logType").equals("unionlog") ? events.get(0) : events.get(1);
            assertEquals("magicalinsurance", custom.get("clientCode"));
            assertTrue(custom.get("event").contains("\"JRPay\":\"ok0\""));
            assertTrue(events.toString().contains("globalpointlog"));

            // Sent files are gone; develop and Wi-Fi-only off Wi-Fi send nothing.
            report(1);
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_DEVELOPMENT);
            setWifi(false);
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_WIFI_ONLY);
            assertEquals(2, server.getEvents().size());
            setWifi(true);
            // On Wi-Fi the one stored event goes out: 3.
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_WIFI_ONLY);
            assertEquals(3, server.getEvents().size());

            // Batch waits for 30 stored lines.
            report(29);
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_BATCH);
            assertEquals(3, server.getEvents().size());
            report(1);
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_BATCH);
            assertEquals(33, server.getEvents().size());

            // Interval sends at once from its timer thread.
            report(1);
            // The interval strategy sends from its own timer thread, which drain does not cover,
            // so this polls for up to about 5 s until the 34th event arrives.
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_INTERVAL);
            for (int i = 0; i < 100 && server.getEvents().size() < 34; i++) {
                Thread.sleep(50);
                drain();
            }
            assertEquals(34, server.getEvents().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void realTimeEventReachesLogServerThroughTheCodesHost() throws Exception {
        // As in runs: the code's host is loopback 443, where the push stand-in listens.
        LogServer server = new LogServer().start(18082);
        // The push server also holds port 443, so a test using it cannot run alongside
        // CertifyFlowTest's server.
        PushServer push = new PushServer().start(443, System.getProperty("stubs.keystore"), "changeit");
        try {
            // Requests that reach the 443 listener are recorded in the same LogServer event list.
            server.alsoOn(push.listener());
            init(JRReporter.UploadStrategy.UPLOAD_POLICY_DEVELOPMENT);
            // A real-time event is sent at once, even under the development strategy, to the
            // uniontimelog path.
            JRReporter.reportCRT("cheetah", "定位失败");
            drain();
            List<Map<String, String>> events = server.getEvents();
            assertEquals(1, events.size());
            assertEquals("/uniontimelog", events.get(0).get("path"));
            assertEquals("magicalinsurance", events.get(0).get("clientCode"));
            assertTrue(events.get(0).get("event").contains("\"JRcheetah\":\"定位失败\""));
        } finally {
            // Stops the push server first and the log server last, the reverse of the order they
            // started.
            push.stop();
            server.stop();
        }
    }
}
