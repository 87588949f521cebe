/*
 * Opens the home screen's mine tab under Robolectric and checks, against the local stub server,
 * what it shows for a signed agent, an unsigned agent and a signed-out user, and which route each
 * entry asks for. The routes asked are read back from RouteRecorder in the order they were asked.
 * Started activities are read from the application's shadow. Agent 10001 is signed and has three
 * unread messages. Agent 10002 is unsigned, so withdrawing brings up the sign prompt instead. Each
 * test first waits for the tab to fill its views from the network answers.
 */
package com.dortefen.magicalinsurance.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.mine.MineTestBase;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.activity.FeedBackActivity;
import com.dortefen.magicalinsurance.mine.activity.InviteRegisterActivity;
import com.dortefen.magicalinsurance.mine.activity.MyMessageActivity;
import com.dortefen.magicalinsurance.mine.api.MyMessageApi;
import com.dortefen.magicalinsurance.testing.RouteRecorder;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's mine tab against AppServer: the agent's card and figures, the unread count,
 * and where its entries lead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class HomePageMineFragmentTest extends MineTestBase {

    /**
     * Casts without a check; an id that is not a TextView fails the test.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAgentsFiguresAndUnreadCount() throws Exception {
        signIn("13800001234", "10001");
        Activity home = openMineTab();
        // Waits for both the name and the badge, since the assertions below read both and they may
        // fill at different times.
        waitFor(() -> text(home, R.id.tv_mine_user_name).length() > 0
                && home.findViewById(R.id.tv_mine_message_count).getVisibility() == View.VISIBLE);

        assertEquals("张晓明", text(home, R.id.tv_mine_user_name));
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****1234", text(home, R.id.tv_mine_user_phone));
        assertEquals("1280.50", text(home, R.id.tv_mine_income_balance));
        assertEquals("356.00", text(home, R.id.tv_mine_income_dealing));
        assertEquals("5620.80", text(home, R.id.tv_mine_income_amount));
        // The badge matches the three unread messages the server holds for this agent.
        assertEquals("3", text(home, R.id.tv_mine_message_count));
        // Signed (4): the sign info entry, not the sign prompt.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_mine_check_sign_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_mine_goto_signed).getVisibility());

        // A message read elsewhere: pulling to refresh shows the count fallen.
        Api.getApi(MyMessageApi.class).readMsg("m2").blockingFirst();
        ((SmartRefreshLayout) home.findViewById(R.id.rl_mine_homepage_refresh)).autoRefresh();
        // autoRefresh reloads the tab, which asks the count again: 3 becomes 2 after one message
        // was read directly through the API.
        waitFor(() -> text(home, R.id.tv_mine_message_count).equals("2"));

        // Hiding the income masks the three figures.
        tap(home.findViewById(R.id.iv_mine_hide_income));
        // Five asterisks stand in place of the figure; only the balance is checked here.
        assertEquals("*****", text(home, R.id.tv_mine_income_balance));
    }

    @Test
    public void entriesAskForTheirPages() throws Exception {
        signIn("13800001234", "10001");
        Activity home = openMineTab();
        waitFor(() -> text(home, R.id.tv_mine_user_name).length() > 0);

        // The first order entry, taken from its list's first child.
        tap(((RecyclerView) home.findViewById(R.id.recycler_mine_order)).getChildAt(0));
        tap(home.findViewById(R.id.iv_mine_income_withdraw));
        tap(home.findViewById(R.id.ll_mine_income_dealing));
        tap(home.findViewById(R.id.ci_mine_avatar));
        tap(home.findViewById(R.id.tv_mine_check_sign_info));
        tap(home.findViewById(R.id.cl_mine_feedback));
        tap(home.findViewById(R.id.iv_mine_message_enter));
        // Seven taps give seven routes; waiting on the size leaves time for routes that pass the
        // interceptor on other threads.
        waitFor(() -> RouteRecorder.paths().size() == 7);
        // The order of the routes follows the order of the taps above.
        assertEquals("[/order/homepage, /cashwithdrawal/index, /cashwithdrawal/devAndExpList, /profile/homepage, /CheckSign/check_sign, /my/feed, /my/msg]",
                RouteRecorder.paths().toString());
        // The dealing entry passes its filter as a JSON string extra named params.
        assertEquals("{\"brokerageState\":\"1\"}", RouteRecorder.extrasOf("/cashwithdrawal/devAndExpList").getString("params"));
        // The two pages of this module open (the interceptor passes each on its own thread, in
        // either order), whichever of the other modules' pages the build holds.
        List<String> started = new ArrayList<>();
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so each poll drains what has
            // been started since the last one into the growing list.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            // Only these two activities are required; the other routes may or may not resolve to
            // pages in this build.
            return started.contains(FeedBackActivity.class.getName()) && started.contains(MyMessageActivity.class.getName());
        });
    }

    @Test
    public void aServiceIconOpensItsPage() throws Exception {
        signIn("13800001234", "10001");
        Activity home = openMineTab();
        RecyclerView services = home.findViewById(R.id.recycler_mine_service);
        // Waits for the adapter count and for laid-out children, so getChildAt(0) has a row to
        // read.
        waitFor(() -> services.getAdapter().getItemCount() == 3 && services.getChildCount() == 3);
        assertEquals("邀请注册", ((TextView) services.getChildAt(0).findViewById(R.id.tv_mine_my_service_text)).getText().toString());

        tap(services.getChildAt(0));
        InviteRegisterActivity invite = follow(InviteRegisterActivity.class);
        // The invite page gets an H5 address built on the stub server's base address.
        assertEquals("http://127.0.0.1:18080/h5/service/invite", invite.getIntent().getStringExtra("url"));
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        Activity home = openMineTab();
        // Signed out: the login entry shows and the withdraw icon is hidden.
        waitFor(() -> home.findViewById(R.id.tv_mine_register_or_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.iv_mine_income_withdraw).getVisibility());

        // Feedback needs a session, so the tap routes to login and the feedback route is never
        // asked.
        tap(home.findViewById(R.id.cl_mine_feedback));
        waitFor(() -> RouteRecorder.paths().contains("/login/homepage"));
        assertTrue(!RouteRecorder.paths().contains("/my/feed"));
    }

    @Test
    public void unsignedAgentIsAskedToSignBeforeWithdrawing() throws Exception {
        signIn("13900005678", "10002");
        Activity home = openMineTab();
        waitFor(() -> home.findViewById(R.id.ll_mine_goto_signed).getVisibility() == View.VISIBLE);

        // The sign prompt row routes straight to the ID card page, which gives the first of the
        // two recorded paths.
        tap(home.findViewById(R.id.ll_mine_goto_signed));
        tap(home.findViewById(R.id.iv_mine_income_withdraw));
        // The sign prompt instead of the withdraw page; its sign button asks for the ID card page.
        View sign = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign);
        tap(sign);
        // The second path comes from the dialog's sign button, after the withdraw tap showed the
        // dialog instead of the withdraw page.
        waitFor(() -> RouteRecorder.paths().size() == 2);
        assertEquals("[/CheckSign/idcard, /CheckSign/idcard]", RouteRecorder.paths().toString());
    }
}
