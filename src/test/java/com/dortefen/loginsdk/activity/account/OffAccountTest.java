/*
 * Checks the account closing page (operate 31). closeAccount signs in, registers a callback for
 * the close result, and opens the page, checking the URL it loaded. It then sends the page's
 * offAccount request with the given success flag and the signed-in user ID. It waits for the
 * result and unregisters. On success the user is signed out and the page closes; on failure both
 * stay as they were.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/**
 * Operate 31: the account closing web page. The page closes the account on the passport site and
 * then tells the SDK through a passport://offAccount request, which the test sends as the page does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class OffAccountTest extends LoginScreenTestBase {

    /**
     * Both stay null until onOffAccountFinished runs, so offOk doubles as the "result arrived"
     * signal.
     */
    private Boolean offOk;
    private String offMsg;
    private final SimpleLoginCallback offCallback = new SimpleLoginCallback() {
        @Override
        public void onOffAccountFinished(boolean success, String msg) {
            offMsg = msg;
            offOk = success;
        }
    };

    private UserCommonWebActivity closeAccount(boolean pageSucceeded) throws Exception {
        loginWithPhone("13800000034");
        LoginClient.register(offCallback);
        UserCommonWebActivity page = launch(31, UserCommonWebActivity.class);
        WebView web = page.findViewById(R.id.loginsdk_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must be the unsubscribe page with a source parameter, showing operate 31
        // picked that page.
        assertTrue(url, url.contains("sec/unsubscribe/app/ui?source="));
        // The flag is joined unquoted, so true gives {"isSuccess":true,"userId":"<id>"} with a
        // JSON boolean.
        String params = "{\"isSuccess\":" + pageSucceeded + ",\"userId\":\"" + LoginClient.getUserID(app) + "\"}";
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                "passport://offAccount?params=" + URLEncoder.encode(params, "UTF-8"));
        await(() -> offOk != null);
        // Unregistering after the wait keeps this instance's fields from taking later reports.
        LoginClient.unregister(offCallback);
        return page;
    }

    @Test
    public void closedAccountSignsTheUserOut() throws Exception {
        UserCommonWebActivity page = closeAccount(true);
        assertTrue(offOk);
        assertFalse(LoginClient.isLogin(app));
        // After closing, the stored phone reads as an empty string.
        assertEquals("", LoginClient.getUserPhone(app));
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedClosingKeepsTheUserSignedIn() throws Exception {
        UserCommonWebActivity page = closeAccount(false);
        assertFalse(offOk);
        assertEquals("注销账号失败", offMsg);
        assertTrue(LoginClient.isLogin(app));
        // A failed close leaves the page open for the user.
        assertFalse(page.isFinishing());
    }
}
