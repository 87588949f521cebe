package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.uc.ShadowRsaCryptService;
import com.tencent.soter.core.fingerprint.FingerprintManagerCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fingerprint login (LoginClient.requestFingerVerify, type 30) through Soter: the device's key is
 * uploaded for the signed-in user, the server's challenge is signed after the finger is recognised,
 * and the server checks the signature before it signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class FingerVerifyLoginTest extends LoginScreenTestBase {

    @After
    public void removeFinger() {
        FingerprintManagerCompat.setEnrolled(false);
    }

    @Test
    public void fingerLoginNeedsAnEnrolledFinger() throws Exception {
        String phone = "13800000171";
        loginWithPhone(phone);
        String phonePpu = LoginPrefs.getPPU();

        // No finger enrolled: the user is sent to the system settings and nobody is signed in.
        FingerprintManagerCompat.setEnrolled(false);
        LoginClient.requestFingerVerify(host, 30);
        await(() -> ShadowDialog.getLatestDialog() instanceof AnimatedDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(callback.loginOk);
        ShadowDialog.getLatestDialog().dismiss();

        FingerprintManagerCompat.setEnrolled(true);
        LoginClient.requestFingerVerify(host, 30);
        // The result's report and the storing of the new session's PPU are not ordered: wait for both.
        await(() -> callback.loginOk != null && (!callback.loginOk || !phonePpu.equals(LoginPrefs.getPPU())));
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals(server.accountOf(phone).userId, callback.loginBean.userId);
        assertNotEquals(phonePpu, LoginPrefs.getPPU());
        assertTrue(server.isSignedIn(LoginPrefs.getPPU()));
    }
}
