package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Operate 22: a page in the common web page asks the SDK for actions through the passport:// bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserCommonWebBridgeTest extends LoginScreenTestBase {

    /**
     * Both fields are set by open, so each test calls open before pageSends.
     */
    private UserCommonWebActivity page;
    private WebView web;

    private void open() {
        LoginClient.launch(host, new Request.Builder().setOperate(22)
                .setJumpLoginUrl("https://passport.demo.example/58/h5/account").setJumpLoginTitle("账户").create());
        // The operate starts the page from the host, and next picks up the activity that was
        // started.
        page = next(host, UserCommonWebActivity.class);
        web = page.findViewById(R.id.loginsdk_webview);
    }

    /** A request the page sends, reaching the web view's client as the WebView hands it over. */
    private void pageSends(String action, String json) {
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                "passport://" + action + "?params=" + Uri.encode(json));
    }

    @Test
    public void eventNotifyClosesThePage() throws Exception {
        open();
        pageSends("eventNotify", "{\"eventType\":\"close\",\"closePage\":\"1\"}");
        await(() -> page.isFinishing());
    }

    @Test
    public void unknownAndMalformedRequestsAreIgnored() throws Exception {
        open();
        pageSends("noSuchAction", "{\"closePage\":\"1\"}");
        pageSends("eventNotify", "{closePage:1");
        // A negative result cannot be awaited, so the main looper is run every 20 ms for a second
        // to give any posted finish time to happen.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(page.isFinishing());
        // The bridge still serves the page afterwards.
        pageSends("pageClose", "{}");
        await(() -> page.isFinishing());
        assertTrue(page.isFinishing());
    }
}
