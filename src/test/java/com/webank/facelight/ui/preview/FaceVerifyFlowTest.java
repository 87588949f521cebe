/*
 * Drives WbCloudFaceVerifySdk.init against a local HTTPS server and checks the error its login
 * listener reports. setUp registers an app id and binds the server to port 443, and tearDown stops
 * it. The init helper builds the InputData bundle, starts a real Activity as the caller and then
 * drains the main looper for a while. It returns whatever the listener stored.
 */
package com.webank.facelight.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dortefen.stubs.server.WebankFaceServer;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Webank face verification from WbCloudFaceVerifySdk.init against the stand-in server. The Youtu
 * licence check (before the login) stays in force: the stand-in engine refuses every licence.
 */
@RunWith(RobolectricTestRunner.class)
// the SDK's System.loadLibrary calls are left out (no engine libraries on a host)
@Config(application = Application.class, instrumentedPackages = {"com.webank.facelight.tools"})
public class FaceVerifyFlowTest {
    private WebankFaceServer server;
    // Holds "ok" after a successful login or the WbFaceError after a failed one; it stays null if
    // the listener is never called, and init then returns null.
    private final AtomicReference<Object> login = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new WebankFaceServer();
        server.registerApp("TIDA0001");
        // Port 443 may still be held by the previous test's server, so binding is retried once a
        // second; after the attempt with i = 61 fails, the BindException is rethrown, about a
        // minute in all.
        for (int i = 0; ; i++) {
            try {
                // The keystore path comes from the stubs.keystore system property, and "changeit"
                // is its password.
                server.start(443, System.getProperty("stubs.keystore"), "changeit");
                break;
            } catch (java.net.BindException e) {
                if (i > 60) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 443 for the next test's setUp.
        server.stop();
    }

    private WbFaceError init(String appId) throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData("张三", "01", "11010519491231002X",
                "order0001", "127.0.0.1", "", appId, "1.0.0", "nonce123", "user42", "sign123",
                FaceVerifyStatus.Mode.REFLECTION, "bGljZW5jZQ=="));
        // setup() takes the activity through creation to the resumed state, so init gets a live
        // caller.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WbCloudFaceVerifySdk.getInstance().init(caller, b, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                login.set("ok");
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                login.set(error);
            }
        });
        // idle runs only the main-looper tasks that are already due; the 50 ms sleeps give
        // background threads time to post theirs, over ten rounds.
        for (int i = 0; i < 10; i++) { // time for a login request, were one sent
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return (WbFaceError) login.get();
    }

    @Test
    public void refusedLicenceEndsInitBeforeLogin() throws Exception {
        WbFaceError error = init("TIDA0001");
        assertEquals("WBFaceErrorDomainParams", error.getDomain());
        assertEquals("11001", error.getCode());
        // No session on the server shows that init stopped before any login request was sent.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void missingAppIdIsAParamsError() throws Exception {
        // A null app id fails with code 11000, and the reason names openApiAppId.
        WbFaceError error = init(null);
        assertEquals("11000", error.getCode());
        assertEquals("传入openApiAppId为空", error.getReason());
    }
}
