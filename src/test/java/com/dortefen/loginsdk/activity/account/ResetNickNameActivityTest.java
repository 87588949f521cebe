/*
 * Robolectric tests drive the nickname page of a signed-in account with the base class helpers
 * (loginWithPhone, type, press, await) against the test's PassportServer. A saved nickname must
 * close the page with RESULT_OK and appear both in the server's account record and in
 * LoginClient's local user info. A blank nickname must raise a dialog and leave the server record
 * and the page as they were.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The nickname page of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class ResetNickNameActivityTest extends LoginScreenTestBase {

    @Test
    public void savedNicknameReachesTheServerAndTheUserInfo() throws Exception {
        loginWithPhone("13800000071");
        ResetNickNameActivity page = Robolectric.buildActivity(ResetNickNameActivity.class).setup().get();
        type(page, R.id.nickname_edit_text, "小明_71");
        press(page, R.id.title_right_txt_btn);

        // The result code and the server record are read only after the page has finished itself,
        // so the save request has already returned by then.
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("小明_71", server.accountOf("13800000071").nickName);
        assertEquals("小明_71", LoginClient.getNickname(app));
    }

    @Test
    public void emptyNicknameIsRefusedOnThePage() throws Exception {
        loginWithPhone("13800000072");
        ResetNickNameActivity page = Robolectric.buildActivity(ResetNickNameActivity.class).setup().get();
        // Two spaces and nothing else, so the page must treat a whitespace-only nickname as empty.
        type(page, R.id.nickname_edit_text, "  ");
        press(page, R.id.title_right_txt_btn);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("昵称不能为空，请重新填写", message.getText().toString());
        // Waiting 300 ms gives any request that was sent anyway time to reach the server before
        // the test checks that the nickname is still unset.
        Thread.sleep(300);
        assertNull(server.accountOf("13800000072").nickName);
        assertTrue(!page.isFinishing());
    }
}
