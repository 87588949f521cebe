/*
 * Checks the SMS code login page (operate 1). The success path types a phone, asks for a code,
 * follows to VerifyCodeActivity, and fills its boxes one digit each; the login is then reported
 * and the session is live on the server. The refusal path checks that a short number keeps the
 * send button disabled and a malformed one is rejected on the page.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.views.widget.VerifyInputView;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Operate 1 with no saved login type and no gateway number: the SMS code login page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class PhoneDynamicLoginActivityTest extends LoginScreenTestBase {

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        String phone = "13800000021";
        PhoneDynamicLoginActivity page = launch(1, PhoneDynamicLoginActivity.class);
        type(page, R.id.phoneEdt, phone);
        press(page, R.id.getVerifyCodeBtn);
        // The code page opens only after the send succeeds, so the inbox is waited on first.
        await(() -> !server.smsInbox(phone).isEmpty());

        VerifyCodeActivity codePage = next(page, VerifyCodeActivity.class);
        String code = server.smsInbox(phone).get(0);
        VerifyInputView boxes = codePage.findViewById(R.id.verifyInput);
        // Each child box takes one digit. A code shorter than the box count makes substring throw;
        // extra digits are never typed.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // No button is pressed: filling the boxes alone starts the login.
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals(phone, LoginClient.getUserPhone(app));
        assertTrue(server.isSignedIn(LoginClient.getTicket(app, "58insure.com", "PPU")));
    }

    @Test
    public void wrongPhoneFormatIsRefusedOnThePage() throws Exception {
        PhoneDynamicLoginActivity page = launch(1, PhoneDynamicLoginActivity.class);
        // Seven digits keep the send button disabled.
        type(page, R.id.phoneEdt, "1380000");
        assertFalse(page.findViewById(R.id.getVerifyCodeBtn).isEnabled());
        // Eleven digits enable the button, but a leading 2 is refused by the page with a toast. No
        // SMS goes out and no page opens.
        type(page, R.id.phoneEdt, "23800000021");
        press(page, R.id.getVerifyCodeBtn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.smsInbox("23800000021").isEmpty());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
