/*
 * Drives the mine module's message screens under Robolectric against the local stub server,
 * signing in as one of two agents and checking what the order list, the system-message entry and
 * their unread badges show. Each test waits for the asynchronous loads with waitFor before it
 * asserts. It then checks the badges against the unread count asked directly from HomePageMineApi.
 * Agent 10001 starts with three unread messages, one of them a system message. Agent 10002 starts
 * with none, so the empty views and the paged order list are tested on that agent. The drag helper
 * feeds raw touch events to a refresh layout to trigger load-more or refresh.
 */
package com.dortefen.magicalinsurance.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.mine.MineTestBase;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.api.HomePageMineApi;
import com.dortefen.magicalinsurance.testing.RouteRecorder;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * My messages (/my/msg) and the system messages against AppServer: the lists by type, a message
 * opened is read and the unread counts fall, an order message asks for its order, and an agent
 * without messages sees the empty views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MyMessageActivityTest extends MineTestBase {

    /**
     * Casts without a check, so an id that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int unread() {
        // blockingFirst waits for the first answer of the unread-count call, so the number comes
        // from the server and not from any badge on screen.
        return Api.getApi(HomePageMineApi.class).getUnreadMsgCount().blockingFirst().getData().getCount();
    }

    @Test
    public void anOrderMessageOpenedIsReadAndTheCountFalls() throws Exception {
        signIn("13800001234", "10001");
        // Opens the page by its route rather than building it, so the route table is part of what
        // is tested; follow hands back the activity that navigation started.
        ARouter.getInstance().build("/my/msg").navigation();
        MyMessageActivity page = follow(MyMessageActivity.class);
        RecyclerView orders = page.findViewById(R.id.rv_order);
        // Both the order list and the system count load asynchronously, so the test waits for two
        // order rows and a filled count before reading either.
        waitFor(() -> orders.getChildCount() == 2 && text(page.findViewById(R.id.tv_sys_msg_count)).length() > 0);
        assertEquals("十二月推广费率已更新", text(page.findViewById(R.id.tv_msg_content)));
        assertEquals("1", text(page.findViewById(R.id.tv_sys_msg_count)));
        View newest = orders.getChildAt(0);
        assertTrue(text(newest.findViewById(R.id.tv_order_content)).startsWith("您推广的订单 20261212002 待支付"));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.img_order_unread).getVisibility());
        // Three unread at the start: the badges and the server agree before anything is opened.
        assertEquals(3, unread());

        // One tap both marks the message read, taking the count from 3 to 2, and asks for the
        // order detail route with the order id carried by the message.
        tap(newest.findViewById(R.id.ll_parent));
        waitFor(() -> orders.getChildAt(0).findViewById(R.id.img_order_unread).getVisibility() == View.INVISIBLE);
        assertEquals(2, unread());
        assertEquals("20261212002", RouteRecorder.extrasOf("/order/detail").getString("order_id"));
    }

    @Test
    public void aSystemMessageOpenedIsReadAndItsCountFalls() throws Exception {
        signIn("13800001234", "10001");
        // setup runs create, start and resume, so the first load starts without the route.
        MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        TextView sysCount = page.findViewById(R.id.tv_sys_msg_count);
        waitFor(() -> text(sysCount).equals("1"));

        tap(page.findViewById(R.id.rel_sys_msg));
        SysMsgActivity sys = follow(SysMsgActivity.class);
        RecyclerView list = sys.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("十二月推广费率已更新", text(list.getChildAt(0).findViewById(R.id.tv_sys_msg_content)));
        tap(list.getChildAt(0));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.img_sys_unread).getVisibility() == View.INVISIBLE);

        // Back on my messages, the system count is asked again and none is left.
        page.onResume();
        // The badge is hidden (GONE) when no system message is unread, rather than showing "0".
        waitFor(() -> sysCount.getVisibility() == View.GONE);
        // Two left of the starting three: only the system message was read.
        assertEquals(2, unread());

        // A new system message: the count shows again on the next return.
        server.addMessage(10001, "0", "系统维护通知", null);
        page.onResume();
        waitFor(() -> sysCount.getVisibility() == View.VISIBLE && text(sysCount).equals("1"));
    }

    @Test
    public void anAgentWithoutMessagesSeesTheEmptyViews() throws Exception {
        // Agent 10002 has no messages of either kind.
        signIn("13900005678", "10002");
        MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        waitFor(() -> text(page.findViewById(R.id.tv_msg_content)).equals("暂无新消息"));
        waitFor(() -> hasText(page.getWindow().getDecorView(), "您还没有订单哦，要加油哟~"));

        SysMsgActivity sys = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
        waitFor(() -> hasText(sys.getWindow().getDecorView(), "暂无系统消息"));
    }

    /**
     * The user's drag on the refresh layout by dy pixels: up (negative) at the list's end loads
     * more, down at its top refreshes.
     */
    private static void drag(SmartRefreshLayout refresh, RecyclerView list, int dy) {
        // Puts the list at the edge the drag acts on: for dy = -400 the last item (count - 1), for
        // dy = 400 the first.
        list.scrollToPosition(dy < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        // Lets the scroll and its layout finish before the touch events arrive.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // onTouchEvent is called directly, skipping the layout's intercept step; all three events
        // share one downTime and go from y = 300 to 300 + dy, e.g. to -100 for dy = -400, at 0, 50
        // and 100 ms.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void orderMessagesLoadByPagesAndRefresh() throws Exception {
        signIn("13900005678", "10002");
        // Twelve order messages make a full first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) server.addMessage(10002, "1", "订单消息 " + i, "O2026121600" + i);
        MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView orders = page.findViewById(R.id.rv_order);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        waitFor(() -> orders.getAdapter().getItemCount() == 10);

        drag(refresh, orders, -400);
        // Waiting until loading has ended keeps the next drag from landing during this load.
        waitFor(() -> orders.getAdapter().getItemCount() == 12 && !refresh.isLoading());
        drag(refresh, orders, -400);
        // A third page has nothing: the layout shows the all-loaded toast and the count stays 12.
        waitFor(() -> "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()) && !refresh.isLoading());
        assertEquals(12, orders.getAdapter().getItemCount());

        // Pulling down starts again from the first page.
        drag(refresh, orders, 400);
        // The refresh replaces the 12 rows with the first page's 10.
        waitFor(() -> orders.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
    }

    @Test
    public void aSystemMessageTappedAfterAFailedRefreshIsRead() throws Exception {
        signIn("13800001234", "10001");
        SysMsgActivity sys = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
        RecyclerView list = sys.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = sys.findViewById(R.id.refresh);
        waitFor(() -> list.getChildCount() == 2);

        // The refresh fails while the server is down: the rows stay, and tapping one still reads it.
        server.stop();
        drag(refresh, list, 400);
        // Waits until the failure toast has been shown and the refresh has ended before the server
        // comes back.
        waitFor(() -> ShadowToast.shownToastCount() > 0 && !refresh.isRefreshing());
        // Restarted on the same port, so the app's base address still reaches it.
        server.start(18080);
        tap(list.getChildAt(0));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.img_sys_unread).getVisibility() == View.INVISIBLE);
        // Three unread at start, two after the tap: the read request went through despite the
        // failed refresh.
        assertEquals(2, unread());
    }

    /** A shown TextView in the tree holds the text. */
    private static boolean hasText(View root, String wanted) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the wanted string, ignoring
        // case.
        root.findViewsWithText(found, wanted, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // isShown drops views inside hidden parents, so an empty view that is laid out but
            // GONE does not count.
            if (v.isShown()) return true;
        }
        return false;
    }
}
