/*
 * Robolectric tests cover the register page opened by operate 2. openWithCode enters a phone and
 * asks for an SMS code, then each test fills in the rest. A code and a password together register
 * the account on the test's PassportServer with that password and sign it in. A missing code is
 * refused by a toast before any account exists.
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
import org.robolectric.shadows.ShadowToast;

/** Operate 2: the register page of the account screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserAccountFragmentActivityTest extends LoginScreenTestBase {

    /**
     * Returns once the send button is disabled for the countdown, because by then the code has
     * been sent and the page holds its token.
     */
    private UserAccountFragmentActivity openWithCode(String phone) throws Exception {
        UserAccountFragmentActivity page = launch(2, UserAccountFragmentActivity.class);
        type(page, R.id.edt_phone, phone);
        press(page, R.id.btn_sms_code);
        // The page holds the code's token once it locks the button for the countdown.
        await(() -> !page.findViewById(R.id.btn_sms_code).isEnabled());
        return page;
    }

    @Test
    public void phoneCodeAndPasswordRegisterAndLogIn() throws Exception {
        String phone = "13800000041";
        UserAccountFragmentActivity page = openWithCode(phone);
        // The first inbox message for the phone is the code the server sent.
        type(page, R.id.edt_sms_code, server.smsInbox(phone).get(0));
        type(page, R.id.edt_password, "regpass7");
        press(page, R.id.btn_register);
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals("regpass7", server.accountOf(phone).password);
        assertEquals(phone, LoginClient.getUserPhone(app));
    }

    @Test
    public void missingCodeIsRefusedOnThePage() throws Exception {
        String phone = "13800000042";
        UserAccountFragmentActivity page = openWithCode(phone);
        type(page, R.id.edt_password, "regpass7");
        // The click is made directly and the toast is read right after it, so the refusal must
        // happen synchronously on the page.
        page.findViewById(R.id.btn_register).performClick();
        assertEquals("动态码未填写", ShadowToast.getTextOfLatestToast());
        // A null account shows that no register request reached the server.
        assertNull(server.accountOf(phone));
    }
}
