/*
 * Covers UserPhoneFragmentActivity under operate 16 (phone register fragment) and operate 15
 * (phone code login fragment). openWithCode types the phone, asks for a code, waits for the code
 * and the countdown, then types the code in. Register with a password creates the account with
 * that password and signs it in with a PPU ticket the server accepts. An empty password is refused
 * by a toast with no account and no callback. The finance login is sent after a delay that the
 * test advances.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Operates 16 and 15 (Request.REGISTER_FINANCE / LOGIN_FINANCE): UserPhoneFragmentActivity with its phone
 * register fragment or its phone code login fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserPhoneFragmentActivityTest extends LoginScreenTestBase {

    /** Opens the page of operate, asks a code for the phone and types it in. */
    private UserPhoneFragmentActivity openWithCode(int operate, String phone) throws Exception {
        UserPhoneFragmentActivity page = launch(operate, UserPhoneFragmentActivity.class);
        type(page, R.id.dynamic_phone, phone);
        press(page, R.id.get_affirm_button);
        // The inbox wait comes first, so get(0) below never reads an empty list.
        await(() -> !server.smsInbox(phone).isEmpty());
        // The disabled button shows the page has started its countdown after the code request.
        await(() -> !page.findViewById(R.id.get_affirm_button).isEnabled());
        type(page, R.id.affirm_dynamic_phone, server.smsInbox(phone).get(0));
        return page;
    }

    @Test
    public void phoneCodeAndPasswordRegister() throws Exception {
        String phone = "13800000311";
        UserPhoneFragmentActivity page = openWithCode(16, phone);
        type(page, R.id.affirm_pwd_phone, "abc12345");
        press(page, R.id.reg_dynamic_password_button);
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals("abc12345", server.accountOf(phone).password);
        assertEquals(phone, LoginClient.getUserPhone(app));
        // The ticket read from LoginClient for "58insure.com" and "PPU" must be one the server
        // knows as signed in.
        assertTrue(server.isSignedIn(LoginClient.getTicket(app, "58insure.com", "PPU")));
    }

    @Test
    public void emptyPasswordIsRefusedOnThePage() throws Exception {
        String phone = "13800000312";
        UserPhoneFragmentActivity page = openWithCode(16, phone);
        // No password was typed, so the page must refuse before any request.
        press(page, R.id.reg_dynamic_password_button);
        assertEquals("密码未填写", ShadowToast.getTextOfLatestToast());
        assertNull(server.accountOf(phone));
        // A null loginOk means no login callback fired at all.
        assertNull(callback.loginOk);
    }

    @Test
    public void financePhoneCodeLogin() throws Exception {
        String phone = "13800000313";
        UserPhoneFragmentActivity page = openWithCode(15, phone);
        press(page, R.id.phone_dynamic_password_button);
        // The page sends the login 300 ms after the press.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals(phone, LoginClient.getUserPhone(app));
        assertTrue(server.isSignedIn(LoginClient.getTicket(app, "58insure.com", "PPU")));
    }
}
