/*
 * Checks the list page of operate 23 after two phone sign-ins. The adapter holds three rows, the
 * two signed-in sessions plus one more, and the extra footer row opens the phone code login page.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.model.LoginSession;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** Operate 23: the list of the accounts signed in on this device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserAccountListActivityTest extends LoginScreenTestBase {

    @Test
    public void listsSignedInAccountsAndAddsAnotherThroughLogin() throws Exception {
        loginWithPhone("13800000051");
        loginWithPhone("13800000052");

        UserAccountListActivity page = launch(23, UserAccountListActivity.class);
        ListView list = page.findViewById(R.id.useraccount_listview);
        // The adapter is set only after the sessions load, so the rows can be read once it exists.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The two phones are compared as a set, so this test does not depend on their order.
        Set<String> phones = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            phones.add(((LoginSession) list.getAdapter().getItem(i)).mobile);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("13800000051", "13800000052")), phones);

        // The footer row opens the login page for one more account.
        press(page, R.id.loginsdk_account_view);
        // next returns the activity the page started, and a non-null value shows the login page
        // was opened.
        assertTrue(next(page, PhoneDynamicLoginActivity.class) != null);
    }
}
