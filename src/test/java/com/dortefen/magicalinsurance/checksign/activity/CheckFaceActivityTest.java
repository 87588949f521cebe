/*
 * Robolectric tests of the face check page's licence step. With the camera granted, handing the
 * page a biz token makes it ask a local stub licence server over TLS, which refuses. The test
 * checks the toast, what the stub received, and that no screen opened. It then calls the pre-step
 * callback as if that step had passed, and sees the detection screen close for want of a licence.
 * With the camera denied, the same token call ends at a permission toast.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.stubs.server.MegviiLicenseServer;
import com.megvii.action.fmp.liveness.lib.engine.FmpEngine;
import com.megvii.meglive_sdk.activity.FmpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The liveness check screen runs the MegLive SDK; its licence server refuses every licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckFaceActivityTest {

    /**
     * Polls for up to 15 s for any toast, sleeping 50 ms and idling the main looper each round so
     * posted toasts appear; on timeout it returns quietly and leaves the check to the caller's
     * assertion.
     */
    private static void waitForToast() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refusedLicenceEndsPreDetectAndTheDetectionScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckFaceActivity activity = Robolectric.buildActivity(CheckFaceActivity.class).setup().get();
        // The stub listens on port 443 with the keystore named by the stubs.keystore property.
        MegviiLicenseServer server = new MegviiLicenseServer().start(443, System.getProperty("stubs.keystore"), "changeit");
        try {
            activity.getTokenSuccess("biz-token-1");
            waitForToast();
        } finally {
            server.stop();
        }
        assertEquals("鉴权失败", ShadowToast.getTextOfLatestToast());
        // One request, carrying the token passed in and the app's package as bundle id.
        assertEquals(1, server.requests.size());
        assertEquals("biz-token-1", server.requests.get(0).get("biz_token"));
        assertEquals("com.dortefen.magicalinsurance", server.requests.get(0).get("bundle_id"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Had the pre step passed, the detection screen opens, but its engine has no licence.
        ShadowToast.reset();
        activity.onPreFinish("biz-token-1", 1000, "SUCCESS");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FmpActivity.class.getName(), intent.getComponent().getClassName());
        // Only created: the unlicensed screen is already finishing after create.
        ActivityController<FmpActivity> fmp = Robolectric.buildActivity(FmpActivity.class, intent).create();
        assertTrue(fmp.get().isFinishing());
        fmp.destroy();
        // Runs the posted main-looper work so the failure toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活体认证失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, FmpEngine.getInstance().detector.handle);
    }

    @Test
    public void refusedCameraPermissionStopsBeforeTheLicenceRequest() throws Exception {
        // Camera denied; this test starts no licence stub.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CheckFaceActivity activity = Robolectric.buildActivity(CheckFaceActivity.class).setup().get();
        activity.getTokenSuccess("biz-token-2");
        waitForToast();
        assertEquals("没有打开相机的权限，请开启权限后重试", ShadowToast.getTextOfLatestToast());
    }
}
