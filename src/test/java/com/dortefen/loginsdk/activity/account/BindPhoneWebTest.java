/*
 * Checks that the bind (operate 3) and change-bind (operate 5) web pages turn the page's finish
 * request into the SDK's bind callbacks. openAndFinish signs in, registers a callback that writes
 * into the result array, opens the page, and feeds its WebViewClient the finish URL. It then waits
 * for the report and unregisters. Each test then checks the reported text, the stored phone, and
 * that the page closed.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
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
 * Operates 3 and 5: the bind / change-bind web pages. The page binds on the passport site and then
 * tells the SDK through a passport://businessFinish request, which the test sends as the page does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class BindPhoneWebTest extends LoginScreenTestBase {

    /**
     * Slot 0 holds the callback kind joined to its success flag, such as "bind:true"; slot 1 holds
     * the message. JUnit builds a new instance per test, so both slots start null.
     */
    private final String[] result = new String[2];
    private final SimpleLoginCallback bindCallback = new SimpleLoginCallback() {
        @Override
        public void onBindPhoneFinished(boolean success, String msg) {
            result[0] = "bind:" + success;
            result[1] = msg;
        }

        @Override
        public void onUnBindPhoneFinished(boolean success, String msg) {
            result[0] = "change:" + success;
            result[1] = msg;
        }
    };

    /**
     * The page's status field alone decides success here. Status "0" gives "bind:true", and status
     * "1" gives "change:false" for operate 5.
     */
    private UserCommonWebActivity openAndFinish(int operate, String status, String phone) throws Exception {
        loginWithPhone("13800000031");
        LoginClient.register(bindCallback);
        UserCommonWebActivity page = launch(operate, UserCommonWebActivity.class);
        WebView web = page.findViewById(R.id.loginsdk_webview);
        // For status "0" and phone 13900000032 this builds
        // {"status":"0","type":"2","phone":"13900000032"}, which is URL-encoded into the params
        // query value.
        String params = "{\"status\":\"" + status + "\",\"type\":\"2\",\"phone\":\"" + phone + "\"}";
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                "passport://businessFinish?params=" + URLEncoder.encode(params, "UTF-8"));
        // The report may arrive after shouldInterceptRequest returns, so the wait polls until slot
        // 0 is set.
        await(() -> result[0] != null);
        // Unregistering after the wait stops this instance's array from receiving reports that
        // belong to later steps.
        LoginClient.unregister(bindCallback);
        return page;
    }

    @Test
    public void boundPhoneIsReportedAndKept() throws Exception {
        UserCommonWebActivity page = openAndFinish(3, "0", "13900000032");
        assertEquals("bind:true", result[0]);
        assertEquals("绑定成功", result[1]);
        // A successful bind replaces the signed-in phone 13800000031 with the one the page
        // reported.
        assertEquals("13900000032", LoginClient.getUserPhone(app));
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedChangeIsReportedAndPhoneKept() throws Exception {
        UserCommonWebActivity page = openAndFinish(5, "1", "13900000033");
        assertEquals("change:false", result[0]);
        assertEquals("绑定失败", result[1]);
        // A failed change leaves the phone used to sign in.
        assertEquals("13800000031", LoginClient.getUserPhone(app));
        assertTrue(page.isFinishing());
    }
}
