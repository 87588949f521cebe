/*
 * Runs the Ianus SDK against a local CaptchaServer on port 443. setUp gives the package a
 * signature so the SDK has one to hash. Each test registers a store on the server and then calls
 * init. Server answers arrive on other threads, so every wait is a bounded loop of a short sleep
 * plus a main-looper idle. The first test drives the captcha screen from its start intent through
 * a wrong and then a right code. The second checks that the store's config is fetched and kept.
 */
package com.dortefen.xxzl.ianus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.stubs.server.CaptchaServer;
import com.dortefen.xxzl.ianus.captcha.AuthConfig;
import com.dortefen.xxzl.ianus.captcha.SdkConfig;
import com.dortefen.xxzl.ianus.ui.IanusCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * SMS captcha as a host opens it: Ianus.startActivity gets a gateway session and opens
 * IanusCheckActivity; a wrong code reports failure, the code the server sent reports success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IanusCaptchaTest {
    private CaptchaServer server;
    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Replaces the package's signatures before any Ianus call, so SdkConfig.getSignatureMd5
        // has a signature to digest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        server = new CaptchaServer().start(443, System.getProperty("stubs.keystore"), "changeit");
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that threw before the server was assigned.
        if (server != null) server.stop();
    }

    @Test
    public void smsCodeCheckReportsFailureThenSuccess() throws Exception {
        server.registerStore("store1", "00", "{\"sdkConfig\":[]}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Ianus.getInstance().init(app, "store1");
        Ianus.getInstance().startActivity(host, "permit", Ianus.TYPE_VER_CODE_LOGIN, new IanusListener() {
            @Override
            public void onFailed(int errorCode, String msg) {
                results.add("failed " + msg);
            }

            @Override
            public void onSuccess(String mobileNum, String mbtoken) {
                results.add("success " + mbtoken);
            }
        });
        // Up to 200 rounds of 25 ms plus an idle, about 5 s, for the host to record the activity
        // that startActivity opens.
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            idle();
            opened = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("check screen not opened", opened);
        assertEquals("VER_CODE_CHECK", opened.getStringExtra("SHOW_MODE"));

        // The screen is built from the captured intent, so its SHOW_MODE extra reaches the
        // activity.
        IanusCheckActivity check = Robolectric.buildActivity(IanusCheckActivity.class, opened).setup().get();
        ((EditText) check.findViewById(R.id.phone_et)).setText("13800138000");
        check.findViewById(R.id.get_vCode_tv).performClick();
        String code = null;
        for (int i = 0; i < 200 && code == null; i++) {
            idle();
            code = server.sentCode("13800138000");
        }
        assertNotNull("no SMS code sent", code);
        // The server keeps the code before its answer (with the response id) has reached the screen.
        for (int i = 0; i < 40; i++) {
            idle();
        }

        EditText codeInput = check.findViewById(R.id.vercode_et);
        // Picks a code that cannot match the sent one: "111111" when the server sent "000000",
        // otherwise "000000".
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.safety_phone_next).performClick();
        waitForResults(1);
        // The first result must be a failure carrying the message text shown here.
        assertEquals("failed 验证码错误", results.get(0));

        codeInput.setText(code);
        check.findViewById(R.id.safety_phone_next).performClick();
        waitForResults(2);
        // A success token must be 32 lowercase hex characters, and the screen must be finishing
        // after success.
        assertTrue(results.get(1), results.get(1).matches("success [0-9a-f]{32}"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void initFetchesTheStoreConfigAndKeepsIt() throws Exception {
        server.registerStore("store2", SdkConfig.getSignatureMd5(app), "{\"sdkConfig\":["
                + "{\"type\":\"ty\",\"appId\":\"ty-app\",\"appKey\":\"ty-key\"},"
                + "{\"type\":\"yd\",\"appId\":\"yd-app\",\"appKey\":\"yd-key\"},"
                + "{\"type\":\"lt\",\"appId\":\"lt-app\",\"appKey\":\"lt-key\"}]}");

        Ianus.getInstance().init(app, "store2");
        // A non-empty AuthConfig code marks the config as stored; the loop gives up after about 5
        // s.
        for (int i = 0; i < 200 && AuthConfig.get(app).getCode().isEmpty(); i++) {
            idle();
        }
        assertTrue("config not kept", !AuthConfig.get(app).getCode().isEmpty());
        // The ty entry's appId from the registered JSON must reach SdkConfig.
        assertEquals("ty-app", SdkConfig.getInstance().getTyAppId());
    }

    /**
     * Each round also moves the main looper's clock ahead 1100 ms, so messages posted with delays
     * up to that run. The assertion prints the results on failure and fails on too few as well as
     * too many.
     */
    private void waitForResults(int n) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < n; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        assertEquals(results.toString(), n, results.size());
    }

    /**
     * The sleep gives background threads time to post before the idle runs what they posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
