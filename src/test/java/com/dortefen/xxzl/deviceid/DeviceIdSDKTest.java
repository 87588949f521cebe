/*
 * Checks that after DeviceIdSDK.init the device id is non-empty, the same on a second read and
 * equal to getCid. It also checks that DeviceIdStore in the Ianus captcha package returns the same
 * device id and smart id as the SDK.
 */
package com.dortefen.xxzl.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dortefen.xxzl.ianus.captcha.DeviceIdStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdSDKTest {

    @Test
    public void initGivesStableIdsThatIanusReads() {
        Application app = RuntimeEnvironment.getApplication();
        // As GlobalApp.onCreate does.
        DeviceIdSDK.init(app, "YOUR_DEVICE_SDK_APP_ID", "");
        // The first value is compared with every later read, so an id that changed between calls
        // fails the test.
        String first = DeviceIdSDK.getDeviceId(app);
        assertFalse(first.isEmpty());
        assertEquals(first, DeviceIdSDK.getDeviceId(app));
        assertEquals(first, DeviceIdSDK.getCid(app));
        assertEquals(first, DeviceIdStore.getDeviceIds(app));
        // The smart id is only compared across the two classes; its content is not checked.
        assertEquals(DeviceIdSDK.getSmartId(app), DeviceIdStore.getSmartId(app));
    }
}
