/*
 * Runs the app from its launcher or an ARouter route against local servers started before each
 * test: the app server, a log server and a PassportServer whose public key ShadowRsaCryptService
 * takes. The helpers tap, requestCode and login act as a user on LoginActivity and are shared by
 * the tests, while AppStart moves activities through their lifecycles and idles the main looper
 * while waiting. Results are read from the KV store named "login", the passport's SMS inbox and
 * accounts, and the app server's request log; stop logs out so each test starts signed out.
 */
package com.dortefen.magicalinsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.pdfviewlib.PDFActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.magicalinsurance.biz_common.impl.LoginNavigationCallbackImpl;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.biz_common.net.DomainUtil;
import com.dortefen.magicalinsurance.login.activity.LoginActivity;
import com.dortefen.magicalinsurance.main.GetUserLoginApi;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;
import com.dortefen.stubs.server.LogServer;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * A new install, signed out, from the launcher: home, the login page that the mine tab sends a signed-out user
 * to, the code that the passport stand-in sent typed in, then back on home signed in, with the login recorded
 * on the app server. A wrong code shows the passport's message and the page stays; the code sent goes on to
 * the page whose navigation was stopped for the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowClassUtils.class, ShadowRsaCryptService.class},
        instrumentedPackages = {"com.alibaba.android.arouter.utils", "com.dortefen.uc"})
public class AppStartLoginTest {

    // No passport account is added for this number, so logging in with it signs up a new user;
    // home is expected to show a name ending in its last four digits.
    private static final String PHONE = "13700002468";
    private AppServer appServer;
    private LogServer logServer;
    private PassportServer passport;
    private Application app;

    @Before
    public void servers() throws Exception {
        appServer = AppServer.fromDataFile().start(18080);
        logServer = new LogServer().start(18082);
        passport = new PassportServer("58insure.com", "demo.example")
                .start(443, System.getProperty("stubs.keystore"), "changeit");
        // The agents the app server knows hold their passport accounts already (user ids 10001, 10002).
        passport.addAccount("13800001234", "zhangxm", "secret01", "张晓明");
        passport.addAccount("13900005678", "lifang", "secret02", "李芳");
        ShadowRsaCryptService.key = passport.publicKey();
        app = OwnApplication.adopt();
        LoginPrefs.init(app);
    }

    @After
    public void stop() {
        LoginClient.logoutAccount(app);
        passport.stop();
        logServer.stop();
        appServer.stop();
    }

    /** A user's tap: FastClickHelper drops a second one within a second. */
    static void tap(View view) throws Exception {
        // Waiting a second first keeps two taps in a row from being dropped as a double tap.
        Thread.sleep(1000);
        view.performClick();
    }

    /** Types the phone, asks for a code and waits for the page to count down; returns the code sent. */
    static String requestCode(Activity login, PassportServer passport, String phone) throws Exception {
        TextView field = login.findViewById(R.id.et_login_phone_number);
        // Cleared first so a number left from an earlier call is not extended.
        field.setText("");
        // Key by key, as the page regroups the number while it is typed.
        for (char c : phone.toCharArray()) {
            ((EditText) field).append(String.valueOf(c));
        }
        final TextView getCode = login.findViewById(R.id.tv_login_request_captcha);
        // With all 11 digits typed the button is clickable; with fewer it is not.
        assertTrue(getCode.isClickable());
        tap(getCode);
        final String waiting = login.getString(R.string.login_next_send_time);
        // The countdown text ending with the "next send" string shows the request was accepted and
        // the page started its timer.
        assertTrue(AppStart.waitFor(10000, () -> getCode.getText().toString().endsWith(waiting)));
        // Not clickable while counting down, so a second code can't be asked for at once.
        assertFalse(getCode.isClickable());
        return passport.smsInbox(phone).get(0);
    }

    static void login(Activity login, String code) throws Exception {
        ((TextView) login.findViewById(R.id.et_login_obtain_captcha)).setText(code);
        View button = login.findViewById(R.id.btn_login);
        // With the code filled but the agreement unchecked, login stays disabled; checking the box
        // enables it.
        assertFalse(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.cb_login_confirm_agreement)).setChecked(true);
        assertTrue(button.isEnabled());
        tap(button);
    }

    @Test
    public void newUserSignsInFromTheStartAndReachesHome() throws Exception {
        Activity main = AppStart.launch();
        AppStart.grantRequestedPermissions(main);
        // Once permissions are granted the launch activity starts home.
        final Activity home = AppStart.followNextActivity(10000);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // A condition that never holds just idles the main looper for 500 ms, letting the tab
        // switch settle.
        AppStart.waitFor(500, () -> false);
        tap(home.findViewById(R.id.tv_mine_register_or_login));
        final Activity login = AppStart.followNextActivity(10000);
        assertEquals(LoginActivity.class, login.getClass());
        // Paused and stopped as when the login page covers it, so it can be started and resumed
        // again once login closes.
        AppStart.controller(home).pause().stop();

        login(login, requestCode(login, passport, PHONE));
        assertTrue(AppStart.waitFor(10000, login::isFinishing));

        String userId = passport.accountOf(PHONE).userId;
        // The login state lands in the "login" KV store under "is_login" and "user_id".
        assertTrue(KV.getInstance("login").getBoolean("is_login"));
        assertEquals(userId, KV.getInstance("login").getString("user_id"));
        // The server now knows this device as the new agent.
        assertTrue(AppStart.waitFor(5000, () -> appServer.getRequestLog().contains("POST /mirinsure/sqbagent/agent/record")));
        // The app server reports the same user id as the passport, compared as a long.
        assertEquals(Long.parseLong(userId), Api.getApi(GetUserLoginApi.class).getUserLoginStatus().blockingFirst().getData().getUserId());

        // The order the system uses on close: the closing page pauses, the page below starts and
        // resumes, then the closing page stops and is destroyed.
        AppStart.controller(login).pause();
        AppStart.controller(home).start().resume();
        AppStart.controller(login).stop().destroy();
        final TextView name = home.findViewById(R.id.tv_mine_user_name);
        assertTrue(AppStart.waitFor(10000, () -> name.getText().toString().equals("用户2468")));
        final RecyclerView products = home.findViewById(R.id.recycle_product_homepage);
        // Product data from the app server fills home's list.
        assertTrue(AppStart.waitFor(10000, () -> products.getAdapter().getItemCount() > 0));
    }

    @Test
    public void wrongCodeStaysThenTheCodeSentGoesOnToTheStoppedPage() throws Exception {
        // Signed out, the about page is stopped and the login page asked for, with that path.
        ARouter.getInstance().build("/my/about").withString("url", "about").navigation(null, new LoginNavigationCallbackImpl());
        Activity login = AppStart.followNextActivity(10000);
        TextView phone = login.findViewById(R.id.et_login_phone_number);
        TextView getCode = login.findViewById(R.id.tv_login_request_captcha);
        // Empty, the number is refused before any request; shorter than 11 digits, it can't be sent at all.
        tap(getCode);
        assertEquals(login.getString(R.string.login_incorrect_captcha_tip),
                ((TextInputLayout) login.findViewById(R.id.til_login_phone_number)).getError().toString());
        // Ten digits leave both the code button and login disabled.
        phone.setText("1370000246");
        assertFalse(getCode.isClickable());
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // Neither attempt reached the passport, so no SMS was sent.
        assertTrue(passport.smsInbox(PHONE).isEmpty());

        // The agreement link opens its H5 page.
        TextView agreement = login.findViewById(R.id.tv_login_confirm_tip);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Activity page = AppStart.followNextActivity(5000);
        assertEquals(PDFActivity.class, page.getClass());
        // The agreement URL is built on DomainUtil's H5 base with the User_Agreement protocol id.
        assertEquals(DomainUtil.getH5Url() + "product/protocol?protocolid=User_Agreement",
                shadowOf((WebView) page.findViewById(R.id.pdf_webview)).getLastLoadedUrl());

        String code = requestCode(login, passport, PHONE);
        // Sends a code that differs from the one sent, chosen as in the SDK tests.
        login(login, code.equals("000000") ? "111111" : "000000");
        // The passport's wrong-code message reaches the user as a toast.
        assertTrue(AppStart.waitFor(10000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(KV.getInstance("login").getBoolean("is_login"));

        EditText codeField = login.findViewById(R.id.et_login_obtain_captcha);
        codeField.setText(code);
        // The agreement stays checked from the failed try, so correcting the code and tapping
        // again is enough.
        tap(login.findViewById(R.id.btn_login));
        assertTrue(AppStart.waitFor(10000, login::isFinishing));
        // After login the stopped navigation goes on to the about page with its "url" extra kept.
        Intent next = AppStart.nextStarted(5000);
        assertEquals("com.dortefen.magicalinsurance.mine.activity.AboutActivity", next.getComponent().getClassName());
        assertEquals("about", next.getStringExtra("url"));
    }
    @Test
    public void pictureCodeComesFirstWhereThePassportAsksForOne() throws Exception {
        // The passport asks for a picture code for this phone before it sends an SMS.
        passport.askPictureCode(PHONE);
        ARouter.getInstance().build("/login/homepage").navigation();
        Activity login = AppStart.followNextActivity(10000);
        EditText phone = login.findViewById(R.id.et_login_phone_number);
        for (char c : PHONE.toCharArray()) {
            phone.append(String.valueOf(c));
        }
        tap(login.findViewById(R.id.tv_login_request_captcha));
        // Waits for the picture-code dialog; no SMS is sent until it is answered.
        assertTrue(AppStart.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertTrue(passport.smsInbox(PHONE).isEmpty());
        AlertDialog picture = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(picture).getView()).getChildAt(1)).setText(passport.picturesShown().get(0));
        picture.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView getCode = login.findViewById(R.id.tv_login_request_captcha);
        final String waiting = login.getString(R.string.login_next_send_time);
        assertTrue(AppStart.waitFor(10000, () -> getCode.getText().toString().endsWith(waiting)));
        // Exactly one SMS is sent once the picture code is accepted.
        assertEquals(1, passport.smsInbox(PHONE).size());
    }

    @Test
    public void pastedNumberCanAskForACode() throws Exception {
        ARouter.getInstance().build("/login/homepage").navigation();
        Activity login = AppStart.followNextActivity(10000);
        // The whole number at once, as a paste puts it in.
        ((TextView) login.findViewById(R.id.et_login_phone_number)).setText(PHONE);
        TextView getCode = login.findViewById(R.id.tv_login_request_captcha);
        assertTrue(getCode.isClickable());
        tap(getCode);
        // A pasted number still enables the request, and exactly one SMS arrives.
        assertTrue(AppStart.waitFor(10000, () -> passport.smsInbox(PHONE).size() == 1));
    }

    @Test
    public void failedPhoneChangeKeepsTheUserSignedIn() throws Exception {
        ARouter.getInstance().build("/login/homepage").navigation();
        Activity login = AppStart.followNextActivity(10000);
        login(login, requestCode(login, passport, PHONE));
        assertTrue(AppStart.waitFor(10000, login::isFinishing));
        // The PPU stored at login, compared after the failed change.
        String ppu = KV.getInstance("login").getString("ppu");
        assertFalse(ppu.isEmpty());
        // The SDK's change-phone page (operate 5) reports that the change failed, as its H5 page does.
        LoginClient.launch(login, 5);
        Activity page = AppStart.followNextActivity(10000);
        WebView web = page.findViewById(R.id.loginsdk_webview);
        String params = "{\"status\":\"1\",\"type\":\"2\",\"phone\":\"13900000033\"}";
        // The params JSON is URL-encoded into the businessFinish URL that the page's WebViewClient
        // intercepts.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                "passport://businessFinish?params=" + URLEncoder.encode(params, "UTF-8"));
        assertTrue(AppStart.waitFor(10000, page::isFinishing));
        // Both the PPU and the user id are unchanged, so the user stays signed in as before.
        assertEquals(ppu, KV.getInstance("login").getString("ppu"));
        assertEquals(passport.accountOf(PHONE).userId, KV.getInstance("login").getString("user_id"));
    }
}
