/*
 * Checks that operates 28 and 29 start no page. LoginClient.launch reports a failed login with the
 * not-served message on the shared recorder instead.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Operates 28 and 29 have no page (LoginIntents.createEmptyIntent): the caller is told they are not served. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class EmptyIntentOperateTest extends LoginScreenTestBase {

    @Test
    public void operates28And29OpenNothingAndReportNotServed() throws Exception {
        for (int operate : new int[]{28, 29}) {
            // Clearing the flag before each pass keeps the second operate from passing on the
            // first one's report.
            callback.loginOk = null;
            LoginClient.launch(host, operate);
            // assertFalse unboxes the Boolean, so a missing report (null) fails with an exception
            // rather than passing.
            assertFalse(callback.loginOk);
            assertEquals("服务不支持", callback.loginMsg);
            // No intent is queued on the host, so nothing was opened.
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }
}
