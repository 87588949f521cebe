/*
 * Signs in through the auth login page, with this same app acting as the partner. A logged-in
 * account grants the request, and the grant's answer is fed to the receiver activity. The test
 * then checks the login callback, that the page closes, and that the stored PPU ticket is live on
 * the server for the right user.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.loginsdk.auth.AuthProviderActivityTest;
import com.dortefen.loginsdk.auth.receiver.AuthReceiverInterceptActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.uc.ShadowRsaCryptService;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;

/**
 * The auth login page (operate 34, Request.AUTH_LOGIN): it asks the partner app for its user's grant, and signs
 * in with the code the partner answers. One app plays both parts in this process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class AuthLoginActivityTest extends LoginScreenTestBase {

    @Test
    public void partnerGrantSignsIn() throws Exception {
        String phone = "13800000012";
        // The partner side needs a signed-in account to grant from, so the phone login comes
        // first.
        loginWithPhone(phone);
        AuthProviderActivityTest.configurePartner(app);
        // Initialised before the flow so that analytics events are queued and can be read back
        // below.
        WMDA.init(new WMDAConfig());
        Request request = new Request.Builder().setOperate(Request.AUTH_LOGIN).setAuthAppName("partner").create();
        LoginClient.launch(host, request);
        AuthLoginActivity page = next(host, AuthLoginActivity.class);

        // started returns the intent the page sent to the partner; grant answers it and returns
        // the reply intent.
        Intent answer = AuthProviderActivityTest.grant(app, AuthProviderActivityTest.started(app));
        // The granting side reports its auth-code result.
        assertTrue(WMDA.getPendingEvents().stream().anyMatch(e -> "10187".equals(e.get("event_id"))));
        // Delivering the reply through the receiver activity completes the sign-in asynchronously,
        // hence the wait for the callback.
        Robolectric.buildActivity(AuthReceiverInterceptActivity.class, answer).setup();
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertTrue(page.isFinishing());
        String ppu = LoginClient.getTicket(app, "58insure.com", "PPU");
        assertTrue(server.isSignedIn(ppu));
        assertEquals(server.accountOf(phone).userId, LoginClient.getUserID(app));
    }
}
