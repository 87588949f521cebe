/*
 * Checks the retrieve password page (operate 20). openWithCode types a phone, asks for a code,
 * waits for the send button to lock, and types the first code the server sent. Each test then
 * enters a new password and checks the reset callback, the toast, and the server account's
 * password. The tests cover success, a server that is down, and a password too short.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.loginsdk.R;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Operate 20: the retrieve password page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class PhoneRetrievePasswordActivityTest extends LoginScreenTestBase {

    /**
     * Precondition: the phone already has a server account, or no code arrives and get(0) throws.
     */
    private PhoneRetrievePasswordActivity openWithCode(String phone) throws Exception {
        PhoneRetrievePasswordActivity page = launch(20, PhoneRetrievePasswordActivity.class);
        type(page, R.id.retrieve_phone, phone);
        press(page, R.id.get_affirm_button);
        // The page holds the code's token once it locks the button for the countdown.
        await(() -> !page.findViewById(R.id.get_affirm_button).isEnabled());
        // Index 0 is the only code, since each test starts a fresh server with an empty inbox.
        type(page, R.id.affirm_retrieve_phone, server.smsInbox(phone).get(0));
        return page;
    }

    @Test
    public void smsCodeSetsTheNewPassword() throws Exception {
        // account is the server's own object, so its password field shows the server's state after
        // the reset.
        PassportServer.Account account = server.addAccount("13800000031", "wangwu", "oldpass1", "王五");
        PhoneRetrievePasswordActivity page = openWithCode(account.phone);
        type(page, R.id.set_new_password, "newpass8");
        press(page, R.id.phone_retrieve_password_button);
        await(() -> callback.resetOk != null);
        assertTrue(callback.resetMsg, callback.resetOk);
        assertEquals("newpass8", account.password);
    }

    @Test
    public void failedResetKeepsThePageOpen() throws Exception {
        PassportServer.Account account = server.addAccount("13800000033", "sunqi", "oldpass1", "孙七");
        PhoneRetrievePasswordActivity page = openWithCode(account.phone);
        type(page, R.id.set_new_password, "newpass8");
        // The passport goes down before the reset reaches it.
        server.stop();
        press(page, R.id.phone_retrieve_password_button);
        await(() -> callback.resetOk != null);
        // The extra idle runs the page's handling of the failed result, which shows the toast.
        ShadowLooper.idleMainLooper();
        assertFalse(callback.resetOk);
        assertFalse("the page finished as if the reset worked", page.isFinishing());
        assertEquals("重置密码失败", ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", account.password);
    }

    @Test
    public void tooShortPasswordIsRefusedOnThePage() throws Exception {
        PassportServer.Account account = server.addAccount("13800000032", "zhaoliu", "oldpass1", "赵六");
        PhoneRetrievePasswordActivity page = openWithCode(account.phone);
        // Two characters are below the length the page accepts.
        type(page, R.id.set_new_password, "qz");
        page.findViewById(R.id.phone_retrieve_password_button).performClick();
        // The sleep and idle give any request or toast time to land before the checks.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("密码为空或长度错误，请输入正确的密码", ShadowToast.getTextOfLatestToast());
        // resetOk stays null: no reset was reported, and the password on the server is unchanged.
        assertEquals(null, callback.resetOk);
        assertEquals("oldpass1", account.password);
    }
}
