/*
 * Two Robolectric flows tie a WeChat identity to a passport account on the test's PassportServer,
 * using the WeChat module that ThirdPartyLoginTest.injectWeChat installs. The first flow signs in
 * by phone, grants an openId and presses the WeChat button on the bind type list. The second
 * starts a WeChat login (operate 11) for an openId the server does not know. It carries the token
 * of the 1538 result into the third-bind register page, proves a phone by SMS code, then checks
 * the binding, the closed page and a signed-in PPU ticket. The @After step clears the injected
 * module.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Operate 12 (Request.BIND_THIRD): the bind type list binds WeChat to the signed-in account. And the
 * third-party bind page: a WeChat grant for an account the server does not know is bound to a phone
 * proven by an SMS code (ThirdBindRegisterFragment in JumpFunctionActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class SocialBindActivityTest extends LoginScreenTestBase {

    @After
    public void removeWeChat() {
        // The module is set through a new LoginConfig each time, so clearing it the same way keeps
        // WeChat out of the next test.
        new LoginSdk.LoginConfig().injectWxAuth(null);
    }

    @Test
    public void weChatButtonBindsWeChatToTheSignedInAccount() throws Exception {
        String phone = "13800000121";
        loginWithPhone(phone);
        ThirdPartyLoginTest.injectWeChat(app, true).grant(server, "o-wx-list");
        SocialBindActivity page = launch(Request.BIND_THIRD, SocialBindActivity.class);
        press(page, R.id.wx_login_btn);
        // socialBoundOk stays null until the SDK reports the bind, so a non-null value means the
        // result has arrived.
        await(() -> callback.socialBoundOk != null);

        assertTrue(callback.socialBoundOk);
        assertTrue(page.isFinishing());
        // The server must link the granted openId to exactly the user id of the phone account that
        // was signed in.
        assertEquals(server.accountOf(phone).userId, server.thirdBoundUser("weixin", "o-wx-list"));
    }

    @Test
    public void unknownWeChatAccountIsBoundToPhoneBySmsCode() throws Exception {
        ThirdPartyLoginTest.injectWeChat(app, true).grant(server, "o-wx-bind");
        // With an openId the server has no account for, the login ends in code 1538, and its token
        // is what the bind page below needs.
        LoginClient.launch(host, 11);
        await(() -> callback.loginOk != null);
        assertEquals(1538, callback.loginBean.code);

        // One-element arrays let the anonymous recorder write results out, because captured locals
        // must be effectively final.
        Boolean[] bound = new Boolean[1];
        String[] message = new String[1];
        Recorder bindCallback = new Recorder() {
            @Override
            public void onThirdLoginBindFinished(boolean success, String msg) {
                bound[0] = success;
                message[0] = msg;
            }
        };
        LoginClient.register(bindCallback);
        // "58_User" selects the fragment, the token from the 1538 result ties the bind to the
        // earlier grant, and thirdlogintype names the platform.
        Intent intent = new Intent(host, JumpFunctionActivity.class).putExtra("58_User", "ThirdBindRegisterFragment")
                .putExtra("token", callback.loginBean.token).putExtra("thirdlogintype", "weixin");
        JumpFunctionActivity page = Robolectric.buildActivity(JumpFunctionActivity.class, intent).setup().get();
        String phone = "13800000161";
        type(page, R.id.edt_phone, phone);
        press(page, R.id.btn_sms_code);
        // The code is sent when the page starts its countdown.
        await(() -> !page.findViewById(R.id.btn_sms_code).isEnabled());
        type(page, R.id.edt_sms_code, "1234");
        // With "1234" typed the register button must still be disabled; the code actually used is
        // the first message in the phone's inbox on the server.
        assertFalse(page.findViewById(R.id.btn_register).isEnabled());
        type(page, R.id.edt_sms_code, server.smsInbox(phone).get(0));
        press(page, R.id.btn_register);
        await(() -> bound[0] != null);
        // Unregistering keeps this recorder from receiving callbacks from later tests.
        LoginClient.unregister(bindCallback);

        // The SDK's message is the assertion text, so a failed bind shows why it failed.
        assertTrue(message[0], bound[0]);
        assertTrue(page.isFinishing());
        assertEquals(server.accountOf(phone).userId, server.thirdBoundUser("weixin", "o-wx-bind"));
        assertTrue(server.isSignedIn(LoginClient.getTicket(app, "58insure.com", "PPU")));
    }
}
