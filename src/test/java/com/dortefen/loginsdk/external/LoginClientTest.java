/*
 * Drives LoginClient end to end against a PassportServer started before each test: setUp registers
 * the SDK and a Recorder, each test fires a LoginClient request and polls until the matching
 * Recorder field turns non-null, and tearDown logs out, unregisters and stops the server. The
 * Recorder fields are the only path from the SDK's asynchronous callbacks back to the test, so a
 * test must reset a field to null before repeating a request, or the wait returns at once on the
 * earlier answer. Real codes are read from the server's SMS inbox.
 */
package com.dortefen.loginsdk.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The login SDK as the app sets it up (LoginSdkConfig: LoginSdk.register, then LoginClient.register of
 * its callback), against the passport stand-in on this machine (the run maps passport.demo.example to
 * 127.0.0.1 and trusts the stand-ins' certificate).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class LoginClientTest {

    /** What the SDK's callbacks reported. */
    static class Recorder extends SimpleLoginCallback {
        /**
         * Each field stays null until its callback fires; await polls for non-null, so the boxed
         * Boolean types are what let null mean "no answer yet".
         */
        VerifyMsgBean sms;
        Boolean smsOk;
        Boolean loginOk;
        String loginMsg;
        LoginSDKBean loginBean;
        Boolean resetOk;
        Boolean ppuOk;
        Boolean infoOk;
        LoginSDKBean infoBean;

        @Override
        public void onSMSCodeSendFinished(boolean success, String msg, VerifyMsgBean bean) {
            smsOk = success;
            sms = bean;
        }

        @Override
        public void onLoginFinished(boolean success, String msg, LoginSDKBean bean) {
            loginOk = success;
            loginMsg = msg;
            loginBean = bean;
        }

        @Override
        public void onResetPasswordFinished(boolean success, String msg) {
            resetOk = success;
        }

        @Override
        public void onCheckPPUFinished(boolean success, String msg, LoginSDKBean bean) {
            ppuOk = success;
        }

        @Override
        public void onFetchUserInfoFinished(boolean success, String msg, LoginSDKBean bean) {
            infoOk = success;
            infoBean = bean;
        }
    }

    private PassportServer server;
    private Recorder callback;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 443 with the keystore named by the stubs.keystore system property, so the SDK's
        // HTTPS requests reach this server.
        server = new PassportServer("58insure.com", "demo.example")
                .start(443, System.getProperty("stubs.keystore"), "changeit");
        // The shadowed RSA service encrypts with the server's own public key, so what the SDK
        // encrypts can be decrypted by the server.
        ShadowRsaCryptService.key = server.publicKey();
        app = RuntimeEnvironment.getApplication();
        // As LoginSdkConfig.initLoginConfig does it.
        LoginSdk.register(app, new LoginSdk.LoginConfig().setLogLevel(Log.VERBOSE).setProductId("58-shenqibao")
                .setBizPath("58").setBizDomain(".58insure.com"));
        callback = new Recorder();
        // Registered before any request, since results reach the test only through this callback.
        LoginClient.register(callback);
        // A created and resumed plain Activity serves as the context the request methods take.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Logging out keeps a signed-in user from carrying over into the next test.
        LoginClient.logoutAccount(app);
        LoginClient.unregister(callback);
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 15 seconds, then the assert fails the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        // Boolean.TRUE.equals treats a null result from the condition as false instead of throwing
        // on unboxing.
        while (!Boolean.TRUE.equals(done.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, so callbacks posted there are delivered;
            // the 20 ms sleep gives background work time between rounds.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Asks for a code for the phone and returns the token of the answer. */
    private String requestCode(String phone) throws Exception {
        // Reset so the wait below stops on this request's answer, not an earlier one.
        callback.smsOk = null;
        assertTrue(LoginClient.requestPhoneCodeForLogin(activity, phone));
        await(() -> callback.smsOk != null);
        assertTrue(callback.smsOk);
        // The token ties the later login or password reset to this code request.
        return callback.sms.getTokenCode();
    }

    private void loginWithPhone(String phone) throws Exception {
        String token = requestCode(phone);
        callback.loginOk = null;
        // The server is new for each test, so index 0 of the inbox is the code just requested.
        assertTrue(LoginClient.requestLoginWithPhone(activity, phone, server.smsInbox(phone).get(0), token));
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
    }

    @Test
    public void smsCodeLogsInAndWrongCodeFailsWithServerMessage() throws Exception {
        String phone = "13800000001";
        String token = requestCode(phone);
        String code = server.smsInbox(phone).get(0);
        // Picks a six-digit code that surely differs from the real one: 111111 when the sent code
        // is 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertTrue(LoginClient.requestLoginWithPhone(activity, phone, wrong, token));
        await(() -> callback.loginOk != null);
        assertFalse(callback.loginOk);
        assertEquals("验证码错误", callback.loginMsg);
        // A refused code must leave no signed-in state behind.
        assertFalse(LoginClient.isLogin(app));

        callback.loginOk = null;
        // The same token is reused after the wrong attempt, so a mistyped code needs no new SMS.
        assertTrue(LoginClient.requestLoginWithPhone(activity, phone, code, token));
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginOk);
        assertTrue(LoginClient.isLogin(app));
        assertEquals(callback.loginBean.getUserId(), LoginClient.getUserID(app));
        assertEquals(phone, LoginClient.getUserPhone(app));
        // The PPU ticket stored for the domain must be a session the server itself signed in.
        String ppu = LoginClient.getTicket(app, "58insure.com", "PPU");
        assertTrue(server.isSignedIn(ppu));
        assertEquals(ppu, LoginClient.getPPU(app, "58insure.com"));
        // A ticket swap from the same page goes through the manager kept for it.
        assertTrue(LoginClient.requestAjkSwapTicket(activity, LoginClient.getUserID(app), "other-ppu", ppu, "sso", "58insure.com", "58"));
    }

    @Test
    public void accountPasswordLoginAndRetrievedPassword() throws Exception {
        String phone = "13800000002";
        // An account with a username and password, so login by account works without a prior SMS
        // login.
        server.addAccount(phone, "zhangsan", "oldpass1", "张三");
        assertTrue(LoginClient.requestLoginWithAccountPassword(activity, "zhangsan", "oldpass1"));
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);

        String token = requestCode(phone);
        // The reset is authorised by the SMS code and token of the request just made for the
        // account's phone.
        assertTrue(LoginClient.retrievePassword(activity, phone, "newpass8", server.smsInbox(phone).get(0), token));
        await(() -> callback.resetOk != null);
        assertTrue(callback.resetOk);

        callback.loginOk = null;
        // After the reset the old password must be refused and only the new one accepted.
        assertTrue(LoginClient.requestLoginWithAccountPassword(activity, "zhangsan", "oldpass1"));
        await(() -> callback.loginOk != null);
        assertFalse(callback.loginOk);
        callback.loginOk = null;
        assertTrue(LoginClient.requestLoginWithAccountPassword(activity, "zhangsan", "newpass8"));
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginOk);
    }

    @Test
    public void logoutClearsUserAndTicketsAndEndsSession() throws Exception {
        loginWithPhone("13800000003");
        String ppu = LoginClient.getTicket(app, "58insure.com", "PPU");

        LoginClient.logoutAccount(app);

        assertFalse(LoginClient.isLogin(app));
        assertEquals("", LoginClient.getUserID(app));
        // Either a null or an empty ticket counts as cleared.
        assertTrue(LoginClient.getTicket(app, "58insure.com", "PPU") == null
                || LoginClient.getTicket(app, "58insure.com", "PPU").isEmpty());
        // Awaited rather than asserted at once, since the server-side sign-out may finish after
        // logoutAccount returns.
        await(() -> !server.isSignedIn(ppu));
    }

    @Test
    public void ticketIsGivenToSubdomainsButNotToAnotherDomain() throws Exception {
        loginWithPhone("13800000006");

        // A subdomain gets the same PPU as the parent domain, and the unkeyed lookup for it
        // includes that PPU.
        String ppu = LoginClient.getTicket(app, "m.58insure.com", "PPU");
        assertFalse(ppu == null || ppu.isEmpty());
        assertEquals(LoginClient.getTicket(app, "58insure.com", "PPU"), ppu);
        assertTrue(LoginClient.getTicket(app, "m.58insure.com").contains(ppu));
        // The domain's own tickets, without the keyed lookup's fallback to the stored PPU.
        assertEquals("", LoginClient.getTicket(app, "other58insure.com"));
    }

    @Test
    public void checkPpuAndFetchUserInfo() throws Exception {
        String phone = "13800000004";
        server.addAccount(phone, "lisi", "secret99", "李四");
        loginWithPhone(phone);

        LoginClient.checkPPU(app);
        await(() -> callback.ppuOk != null);
        assertTrue(callback.ppuOk);

        LoginClient.requestUserInfo(app);
        await(() -> callback.infoOk != null);
        assertTrue(callback.infoOk);
        assertNotNull(callback.infoBean);
        // Mobile and nickname come from the account added above, as the server returns them.
        assertEquals(phone, callback.infoBean.mobile);
        assertEquals("李四", callback.infoBean.nickname);
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedBeforeAnyRequest() throws Exception {
        // Each empty argument makes the call return false.
        assertFalse(LoginClient.requestPhoneCodeForLogin(activity, ""));
        assertFalse(LoginClient.requestLoginWithPhone(activity, "13800000005", "", "token"));
        assertFalse(LoginClient.requestLoginWithPhone(activity, "", "123456", "token"));
        // Idling the looper lets any callback that might have been posted run before the asserts
        // check that none came and no SMS went out.
        ShadowLooper.idleMainLooper();
        assertTrue(server.smsInbox("13800000005").isEmpty());
        assertEquals(null, callback.smsOk);
        assertEquals(null, callback.loginOk);
    }
}
