/*
 * Logs a phone account in, has the test server mark it signed in elsewhere, and follows the SDK's
 * PPU check to the alert. The check must start the alert activity and leave the client logged out.
 * The alert's confirm button must then finish it and open the phone login page. The started intent
 * is caught by polling because the check answers asynchronously.
 */
package com.dortefen.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.LoginScreenTestBase;
import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The passport server says the account signed in elsewhere: the SDK logs out and the alert asks to log in again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class OfflineAlertActivityTest extends LoginScreenTestBase {

    @Test
    public void signedInElsewhereOpensAlertThatLeadsToLogin() throws Exception {
        String phone = "13800000061";
        loginWithPhone(phone);
        server.signInElsewhere(phone);

        // Started activities are then polled until one appears; the array holds it because the
        // lambda can only assign into an effectively final holder.
        LoginClient.checkPPU(app, false);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(OfflineAlertActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(LoginClient.isLogin(app));

        OfflineAlertActivity alert = Robolectric.buildActivity(OfflineAlertActivity.class, started[0]).setup().get();
        // The alert shows its text in a dialog, taken here as the latest dialog created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(alert.isFinishing());
        Intent login = shadowOf(alert).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(PhoneDynamicLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
