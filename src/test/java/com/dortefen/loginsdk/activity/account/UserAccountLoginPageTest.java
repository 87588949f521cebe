/*
 * Tests the account and password login page, which operate 35 opens directly and operate 1 opens
 * when LoginPrefs holds login type 35. Accounts are first added on the test's PassportServer.
 * Correct credentials sign in and store the account's phone. A one-letter username keeps the login
 * button disabled. A wrong password fails with the server's message and leaves no one signed in.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Operate 35, and operate 1 when the saved login type is 35: the account and password login page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserAccountLoginPageTest extends LoginScreenTestBase {

    @Test
    public void savedAccountTypeOpensPasswordLogin() throws Exception {
        server.addAccount("13800000061", "sunqi", "secret77", "孙七");
        // The login type is saved before the launch, so operate 1 picks the password page.
        LoginPrefs.setLoginType(35);
        UserAccountFragmentActivity page = launch(1, UserAccountFragmentActivity.class);
        type(page, R.id.login_username, "sunqi");
        type(page, R.id.login_password, "secret77");
        press(page, R.id.login_login_button);
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals("13800000061", LoginClient.getUserPhone(app));
    }

    @Test
    public void shortNameOrWrongPasswordDoNotLogIn() throws Exception {
        server.addAccount("13800000062", "zhouba", "secret88", "周八");
        UserAccountFragmentActivity page = launch(35, UserAccountFragmentActivity.class);
        // A one-character name keeps the button disabled even with the correct password.
        type(page, R.id.login_username, "z");
        type(page, R.id.login_password, "secret88");
        assertFalse(page.findViewById(R.id.login_login_button).isEnabled());

        type(page, R.id.login_username, "zhouba");
        type(page, R.id.login_password, "secret00");
        press(page, R.id.login_login_button);
        await(() -> callback.loginOk != null);
        assertFalse(callback.loginOk);
        // The failure text comes back from the server's check of the password.
        assertEquals("用户名或密码错误", callback.loginMsg);
        assertFalse(LoginClient.isLogin(app));
    }
}
