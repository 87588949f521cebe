/*
 * Covers switching accounts through the operate 23 list. After two phone sign-ins the list shows
 * the current account first. Clicking row 1 switches to it: the callback succeeds, the user id and
 * phone change, the page finishes, and reopening the list shows the order reversed. If the picked
 * account's server sessions have ended, its row is removed from the list and from the
 * DataCoreCenter store, the login page opens, and the current account stays.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.DataCoreCenter;
import com.dortefen.loginsdk.model.LoginSession;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Operate 23: picking another signed-in account switches to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserAccountSwitchTest extends LoginScreenTestBase {

    /** The list page with its rows loaded. */
    private ListView openList(UserAccountListActivity page) throws Exception {
        // Rows exist only after the adapter is set, so every read of the list waits for it.
        ListView list = page.findViewById(R.id.useraccount_listview);
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void pickingAnotherAccountSwitchesToItAndBack() throws Exception {
        loginWithPhone("13800000061");
        String firstId = LoginClient.getUserID(app);
        loginWithPhone("13800000062");
        assertEquals("13800000062", LoginClient.getUserPhone(app));

        UserAccountListActivity page = launch(23, UserAccountListActivity.class);
        ListView list = openList(page);
        // The latest sign-in is row 0, so the earlier account is in row 1.
        assertEquals("13800000061", ((LoginSession) list.getAdapter().getItem(1)).mobile);
        // The arguments are the row's view, position 1 and id 1, which is the same path a tap on
        // the second row takes.
        list.performItemClick(list.getChildAt(1), 1, 1);

        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals(firstId, LoginClient.getUserID(app));
        assertEquals("13800000061", LoginClient.getUserPhone(app));
        assertTrue(page.isFinishing());

        // The list shows the account switched to as the current one, and the other switches back.
        callback.loginOk = null;
        page = launch(23, UserAccountListActivity.class);
        list = openList(page);
        assertEquals("13800000061", ((LoginSession) list.getAdapter().getItem(0)).mobile);
        assertEquals("13800000062", ((LoginSession) list.getAdapter().getItem(1)).mobile);
        list.performItemClick(list.getChildAt(1), 1, 1);
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals("13800000062", LoginClient.getUserPhone(app));
    }

    @Test
    public void anAccountWhoseSessionEndedIsRemovedFromListAndStore() throws Exception {
        loginWithPhone("13800000063");
        loginWithPhone("13800000064");
        String currentId = LoginClient.getUserID(app);
        // Ending the sessions on the server makes this account's stored session invalid when it is
        // picked.
        server.endSessions("13800000063");

        UserAccountListActivity page = launch(23, UserAccountListActivity.class);
        ListView list = openList(page);
        list.performItemClick(list.getChildAt(1), 1, 1);

        // The login page opens for the removed account; the current account stays.
        assertTrue(next(page, PhoneDynamicLoginActivity.class) != null);
        // The list drops from three rows to two: the current session plus the extra row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13800000064", ((LoginSession) list.getAdapter().getItem(0)).mobile);
        assertEquals(currentId, LoginClient.getUserID(app));
        // The stored list is updated asynchronously; toBlocking().first() reads its current value
        // until only the current account remains.
        await(() -> DataCoreCenter.getInstance(app).getUserInfoList().toBlocking().first().size() == 1);
    }
}
