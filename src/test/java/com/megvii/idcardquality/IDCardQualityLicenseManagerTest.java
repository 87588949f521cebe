/*
 * Checks that IDCardQualityLicenseManager grants nothing for a licence it was never given, and
 * that a quality result over a blank buffer is not valid.
 */
package com.megvii.idcardquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ID card quality SDK's licence check stays in force: without a licence it grants nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IDCardQualityLicenseManagerTest {

    @Test
    public void refusedLicenceLeavesNoValidLicence() {
        IDCardQualityLicenseManager manager = new IDCardQualityLicenseManager(RuntimeEnvironment.getApplication());
        // setLicense and checkCachedLicense both return 0, so the refused licence is neither
        // accepted nor kept in the cache.
        assertEquals(0L, manager.setLicense("a-licence-the-server-did-not-grant"));
        assertEquals(0L, manager.checkCachedLicense());
        // getContext still yields a non-empty string even without a licence.
        assertFalse(manager.getContext("uuid-1").isEmpty());
        IDCardQualityResult result = new IDCardQualityResult(new byte[16], 4, 4);
        assertFalse(result.isValid());
    }
}
