package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The native pages of JumpFunctionActivity that a passport web page opens with a passport:// request,
 * sent here as the page does: phone bind (with the warn key the bind page (operate 3) got from the
 * passport site), and the phone check / safe-guard of a sign-in the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class JumpFunctionActivityTest extends LoginScreenTestBase {

    /**
     * Runs before each test; the test methods rely on UserCenter being rebuilt.
     */
    @Before
    public void forgetEarlierApplication() throws Exception {
        // The user center keeps the Application of the first test that used it; pages it opens
        // must start from this test's one.
        Field instance = UserCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes UserCenter build a new instance with this test's
        // Application.
        instance.set(null, null);
    }

    @Test
    public void bindPageBindsThePhoneToTheSignedInAccount() throws Exception {
        String phone = "13900000041";
        loginWithPhone("13800000041");
        String userId = server.accountOf("13800000041").userId;
        UserCommonWebActivity web = launch(3, UserCommonWebActivity.class);
        WebView view = web.findViewById(R.id.loginsdk_webview);
        // The warn key comes from the JSON the bind page's URL returns for the signed-in user, as
        // the page's script would read it.
        JumpFunctionActivity page = ask(web, "phoneBind", "{\"warnkey\":\""
                + pageWarnKey(shadowOf(view).getLastLoadedUrl()) + "\",\"jscallback\":\"onBind\"}");

        type(page, R.id.dynamic_layout, phone);
        press(page, R.id.btn_sms_code);
        await(() -> !server.smsInbox(phone).isEmpty());
        // Waiting for the disabled send button means the page has handled the send answer before
        // the code is typed.
        await(() -> !page.findViewById(R.id.btn_sms_code).isEnabled());
        // substring(1) drops the first digit; a code one digit short must keep the bind button
        // disabled.
        type(page, R.id.edt_sms_code, server.smsInbox(phone).get(0).substring(1));
        assertFalse(page.findViewById(R.id.btn_bind).isEnabled());
        type(page, R.id.edt_sms_code, server.smsInbox(phone).get(0));
        assertTrue(page.findViewById(R.id.btn_bind).isEnabled());

        press(page, R.id.btn_bind);
        await(page::isFinishing);
        // The new phone now belongs to the signed-in user's account, and the old phone no longer
        // maps to any account.
        assertEquals(userId, server.accountOf(phone).userId);
        assertNull(server.accountOf("13800000041"));
        assertEquals(phone, LoginClient.getUserPhone(app));
        // The web page is told of success through its jscallback name, with 1 as the first
        // argument.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("javascript:onBind(1, "));
    }

    @Test
    public void telVerifyPageSignsInAfterThePhoneCheck() throws Exception {
        String phone = "13800000042";
        // The account exists on the server only, so nothing is signed in until the page completes.
        server.addAccount(phone, "user42", "pass4242", "");
        UserCommonWebActivity web = launch(3, UserCommonWebActivity.class);
        JumpFunctionActivity page = ask(web, "telVerify", "{\"mobile\":\"" + phone + "\",\"warnkey\":\""
                + server.warnLogin(phone) + "\",\"jscallback\":\"onVerify\"}");
        press(page, R.id.telverify_get_affirm_button);
        // The send button locks for the countdown once the code went out, so the inbox holds it by
        // now.
        await(() -> !page.findViewById(R.id.telverify_get_affirm_button).isEnabled());
        type(page, R.id.resure_telverify_vericode, server.smsInbox(phone).get(0));
        press(page, R.id.telverify_login_button);
        await(page::isFinishing);
        assertEquals(server.accountOf(phone).userId, LoginClient.getUserID(app));
        String js = shadowOf((WebView) web.findViewById(R.id.loginsdk_webview)).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onVerify(1, "));
    }

    @Test
    public void safeGuardPageSetsTheNewPasswordAndSignsIn() throws Exception {
        String phone = "13800000043";
        server.addAccount(phone, "user43", "old43pass", "");
        UserCommonWebActivity web = launch(3, UserCommonWebActivity.class);
        JumpFunctionActivity page = ask(web, "passportSafeGuard", "{\"mobile\":\"" + phone + "\",\"warnkey\":\""
                + server.warnLogin(phone) + "\",\"username\":\"user43\"}");
        press(page, R.id.passport_get_affirm_button);
        await(() -> !page.findViewById(R.id.passport_get_affirm_button).isEnabled());
        type(page, R.id.resure_passport_vericode, server.smsInbox(phone).get(0));
        // "111111" is refused: the page stays open and the server keeps the old password.
        type(page, R.id.reset_passport_password, "111111");
        press(page, R.id.passport_login_button);
        assertFalse(page.isFinishing());
        type(page, R.id.reset_passport_password, "new43Pass");
        press(page, R.id.passport_login_button);
        // Only the second password finishes the page, and the server then holds it.
        await(page::isFinishing);
        assertEquals("new43Pass", server.accountOf(phone).password);
        assertEquals(server.accountOf(phone).userId, LoginClient.getUserID(app));
    }

    /** Sends the web page's passport://method request and returns the native page it opens. */
    private JumpFunctionActivity ask(UserCommonWebActivity web, String method, String params) throws Exception {
        WebView view = web.findViewById(R.id.loginsdk_webview);
        shadowOf(view).getWebViewClient().shouldInterceptRequest(view,
                "passport://" + method + "?params=" + URLEncoder.encode(params, "UTF-8"));
        // The native page may start only after the request is handled, so next polls for it.
        return next(web, JumpFunctionActivity.class);
    }

    @Test
    public void destroyedPageStopsListening() throws Exception {
        ActivityController<JumpFunctionActivity> controller = Robolectric.buildActivity(JumpFunctionActivity.class,
                new Intent(app, JumpFunctionActivity.class).putExtra("58_User", "ressure_password")).setup();
        Field field = JumpFunctionActivity.class.getDeclaredField("loginListener");
        field.setAccessible(true);
        // The field's value is the object the dispatcher should hold while the page lives.
        Object listener = field.get(controller.get());
        assertTrue(dispatcherHolds(listener));
        controller.destroy();
        // After destroy the dispatcher's list no longer points at that listener.
        assertFalse(dispatcherHolds(listener));
    }

    /**
     * Reads the dispatcher's static listener list and compares each weak reference's target by
     * identity. A cleared reference yields null and never matches.
     */
    private static boolean dispatcherHolds(Object listener) throws Exception {
        Field field = LoginCallbackDispatcher.class.getDeclaredField("listeners");
        field.setAccessible(true);
        for (Object ref : (List<?>) field.get(null)) {
            if (((WeakReference<?>) ref).get() == listener) {
                return true;
            }
        }
        return false;
    }

    /** The warn key in the bind page the web view loads for the signed-in user (its script is not run here). */
    private String pageWarnKey(String pageUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        // The PPU cookie makes the server answer for the signed-in user; without it the response
        // would not carry that user's warn key.
        c.setRequestProperty("Cookie", "PPU=" + LoginClient.getPPU(app, "demo.example"));
        try (InputStream in = c.getInputStream()) {
            // The key is read from data.warnkey of the JSON body decoded as UTF-8; a missing key
            // makes getString throw.
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("warnkey");
        }
    }
}
