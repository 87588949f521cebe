package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Shared steps of the login screen tests: the SDK set up as the app does it, against the passport
 * stand-in; a page opened through LoginClient.launch as a caller opens it; fields filled and buttons
 * pressed on it.
 */
public abstract class LoginScreenTestBase {

    /** What the SDK's callbacks reported. */
    protected static class Recorder extends SimpleLoginCallback {
        Boolean loginOk;
        String loginMsg;
        LoginSDKBean loginBean;
        Boolean resetOk;
        String resetMsg;
        Boolean logoutOk;
        Boolean socialBoundOk;
        String smsToken;

        @Override
        public void onSMSCodeSendFinished(boolean success, String msg, VerifyMsgBean bean) {
            smsToken = success && bean != null ? bean.getTokenCode() : null;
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
            resetMsg = msg;
        }

        @Override
        public void onLogoutFinished(boolean success, String msg) {
            logoutOk = success;
        }

        @Override
        public void onSocialAccountBound(boolean success, String msg) {
            socialBoundOk = success;
        }
    }

    protected PassportServer server;
    protected Recorder callback;
    protected Application app;
    protected Activity host;

    @Before
    public void setUpSdk() throws Exception {
        server = new PassportServer("58insure.com", "demo.example")
                .start(443, System.getProperty("stubs.keystore"), "changeit");
        ShadowRsaCryptService.key = server.publicKey();
        app = RuntimeEnvironment.getApplication();
        // Each test has a new Application; the SDK's stores keep the first one they were given.
        LoginPrefs.init(app);
        LoginSdk.register(app, new LoginSdk.LoginConfig().setLogLevel(Log.VERBOSE).setProductId("58-shenqibao")
                .setBizPath("58").setBizDomain(".58insure.com"));
        callback = new Recorder();
        LoginClient.register(callback);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownSdk() {
        LoginClient.logoutAccount(app);
        LoginClient.unregister(callback);
        server.stop();
    }

    /** Signs in with the phone through the SDK's calls, as an earlier session of the app did. */
    protected void loginWithPhone(String phone) throws Exception {
        int before = server.smsInbox(phone).size();
        callback.smsToken = null;
        assertTrue(LoginClient.requestPhoneCodeForLogin(host, phone));
        await(() -> callback.smsToken != null);
        callback.loginOk = null;
        assertTrue(LoginClient.requestLoginWithPhone(host, phone, server.smsInbox(phone).get(before), callback.smsToken));
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        callback.loginOk = null;
    }

    /** Opens the page of operate as a caller does and returns it, built and resumed. */
    protected <T extends Activity> T launch(int operate, Class<T> page) {
        LoginClient.launch(host, operate);
        return next(host, page);
    }

    /** The page that from started last, built and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> page) {
        // The page may follow a server answer that is still on its way.
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("no page was started", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    protected static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    protected static void press(Activity page, int id) {
        View view = page.findViewById(id);
        assertTrue("cannot press a disabled button", view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(done.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
