/*
 * Runs the ID card licence request against a stub licence server that refuses it. It checks that
 * the util reports failure through its listener, starts no capture screen, and sends exactly one
 * request carrying the device UUID. The server is stopped in a finally block, so its port is freed
 * even when the wait or the util throws.
 */
package com.dortefen.financia.idcardlib;

import android.app.Activity;
import android.os.Looper;

import com.dortefen.financia.idcardlib.listener.IDcardUtilListener;
import com.dortefen.financia.idcardlib.utils.Configuration;
import com.dortefen.stubs.server.MegviiLicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IDcardUtilTest {
    @Test
    public void refusedLicenceReportsFailureAndOpensNoCapture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Listens on port 443, using the keystore whose path comes from a system property, with
        // the given password.
        MegviiLicenseServer server = new MegviiLicenseServer().start(443, System.getProperty("stubs.keystore"), "changeit");
        // Index 0 counts success callbacks and index 1 counts failure callbacks.
        final int[] outcome = new int[2];
        try {
            IDcardUtil util = new IDcardUtil(activity);
            util.setIDCardUtilListener(new IDcardUtilListener() {
                @Override
                public void AllowSuccess() {
                    outcome[0]++;
                }

                @Override
                public void allowFail() {
                    outcome[1]++;
                }
            });
            Configuration.setCardType(activity, 1);
            util.startGetLicense(100);
            // Polls for up to 15 s until the failure callback fires, idling the main looper each
            // round so that callbacks posted to it get to run.
            for (long end = System.currentTimeMillis() + 15000; outcome[1] == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        assertEquals(0, outcome[0]);
        assertEquals(1, outcome[1]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).get("context").contains(Configuration.getUUID(activity)));
    }
}
