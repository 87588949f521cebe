/*
 * Tests the order module's pages under Robolectric against the local stub server. Most tests use
 * the base class's session, and one signs in as agent 10002 to see the empty views. Pages are
 * opened by route through AppSession, and each status tab's list is found inside that tab's
 * fragment. Rows are fetched by scrolling to a position and idling the main looper. Paging is
 * driven by pull, which sends a raw gesture to the refresh layout around a list. Each test awaits
 * the asynchronous load before it asserts. The tests also call the H5 pay page's JavaScript bridge
 * and WebView client directly, and read back what the server recorded, such as policy emails and
 * paid orders.
 */
package com.dortefen.magicalinsurance.order;

import static com.dortefen.magicalinsurance.testing.AppSession.await;
import static com.dortefen.magicalinsurance.testing.AppSession.nextStarted;
import static com.dortefen.magicalinsurance.testing.AppSession.open;
import static com.dortefen.magicalinsurance.testing.AppSession.signIn;
import static com.dortefen.magicalinsurance.testing.AppSession.started;
import static com.dortefen.magicalinsurance.testing.AppSession.tap;
import static com.dortefen.magicalinsurance.testing.Views.find;
import static com.dortefen.magicalinsurance.testing.Views.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.magicalinsurance.order.activity.OrderDetailActivity;
import com.dortefen.magicalinsurance.order.activity.OrderListActivity;
import com.dortefen.magicalinsurance.order.activity.ToBePaidOrderActivity;
import com.dortefen.magicalinsurance.order.fragment.AllOrderFragment;
import com.dortefen.magicalinsurance.order.fragment.OrderFinishedFragment;
import com.dortefen.magicalinsurance.order.fragment.OrderPendingHandleFragment;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;
import com.dortefen.magicalinsurance.testing.SignedInTestBase;
import com.dortefen.magicalinsurance.testing.Views;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The order pages against AppServer: the status tabs with paging, an order's detail, the to-be-paid H5 page and the
 * actions of an order's row.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPagesTest extends SignedInTestBase {

    @Test
    public void tabsListTheirOrdersAndLoadTheNextPage() throws Exception {
        OrderListActivity page = open("/order/homepage", OrderListActivity.class).get();
        RecyclerView all = list(page, AllOrderFragment.class);
        // The three tabs load together: a full first page of 10 in all, 3 pending and 8 finished.
        await(() -> count(all) == 10 && count(list(page, OrderPendingHandleFragment.class)) == 3
                && count(list(page, OrderFinishedFragment.class)) == 8);
        assertEquals(10, count(all));
        assertEquals(3, count(list(page, OrderPendingHandleFragment.class)));
        assertEquals(8, count(list(page, OrderFinishedFragment.class)));
        tap(findText(page.findViewById(R.id.order_list_indicator), "已结束"));
        // The finished tab is the pager's third item, index 2.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.vp_order_view_pager)).getCurrentItem());
        // Back to the all tab, whose list is paged below.
        tap(findText(page.findViewById(R.id.order_list_indicator), "全部"));

        // Index 9 is the last of the first page; the pull-up acts at the list's end.
        all.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, -300);
        // The second page holds a single order, so 10 becomes 11.
        await(() -> count(all) == 11);
        assertEquals(11, count(all));
        // Index 10 is now the last row, where the next pull-up has to start.
        all.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, -300);
        // No third page: the all-loaded toast shows and the count stays at 11.
        await(() -> "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(all));

        // Pulling down at the top reloads the first page in place of the list.
        all.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, 300);
        // The refresh replaces the 11 rows with the first page's 10.
        await(() -> count(all) == 10);
        assertEquals(10, count(all));
    }

    @Test
    public void aTabWithoutOrdersShowsItsEmptyView() throws Exception {
        signIn("13900005678", "10002");
        OrderListActivity page = open("/order/homepage", OrderListActivity.class).get();
        // The fragment's root view, searched for the empty view's text.
        View tab = fragment(page, AllOrderFragment.class).getView();
        await(() -> shown(tab, "暂无数据"));
        assertTrue(shown(tab, "暂无数据"));
    }

    @Test
    public void unpaidOrderOpensItsPayPageAndStaysUnpaid() throws Exception {
        ActivityController<OrderListActivity> listPage = open("/order/homepage", OrderListActivity.class);
        OrderListActivity page = listPage.get();
        ((ViewPager) page.findViewById(R.id.vp_order_view_pager)).setCurrentItem(1);
        // The pending tab is the pager's second item, index 1.
        RecyclerView pending = list(page, OrderPendingHandleFragment.class);
        await(() -> count(pending) == 3);
        View row = row(pending, 0);
        assertEquals("待支付", text(row, R.id.tv_order_status));
        // On an unpaid row the item button opens the pay page.
        tap(row.findViewById(R.id.btn_order_item));

        ToBePaidOrderActivity pay = started(ToBePaidOrderActivity.class).get();
        // The pay page's WebView is found by type in its view tree.
        WebView web = find(pay.getWindow().getDecorView(), WebView.class);
        // The shadow WebView only records the URL it was asked to load, so the page is fetched
        // below by hand.
        String url = shadowOf(web).getLastLoadedUrl();
        // The order id of the unpaid row is carried in the pay URL's query.
        assertTrue(url, url.endsWith("/h5/order/pay?orderId=20261212002"));
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The served page shows the unpaid status and calls the bridge's setTitle.
            assertTrue(html, html.contains("待支付") && html.contains("android.setTitle"));
        }
        ((ToBePaidOrderActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("android"))
                .setTitle("{\"title\":\"订单支付\"}", null);
        // Runs any work the bridge posted to the main looper before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单支付", text(pay.getWindow().getDecorView(), R.id.tv_title));

        // The page's share call comes on the WebView's own thread; the share dialog opens on the UI thread.
        Throwable[] thrown = new Throwable[1];
        // The share is called from a plain thread to stand in for the WebView's own thread;
        // anything it throws is kept, since an exception on that thread would not fail the test by
        // itself.
        Thread bridge = new Thread(() -> {
            try {
                ((ToBePaidOrderActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("android")).share(
                        "{\"shareUrl\":\"https://example.com/p\",\"shareTitle\":\"订单支付\",\"shareDesc\":\"请支付\"}", null);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        // join makes sure the call has returned, and the idle then runs what it posted, so the
        // dialog check sees it.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the bridge call did not throw off the UI thread.
        assertEquals(null, thrown[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A tel: link is taken over by the client (true) and becomes a dial intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // The WeChat scheme is taken over as well and becomes a view intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // Back on the list: the payment service has not answered, so the order is still unpaid.
        listPage.pause().resume();
        // Pausing and resuming the list page makes it reload; the order is still pending, so the
        // tab keeps 3 rows with it first.
        await(() -> count(pending) == 3 && row(pending, 0) != null);
        assertEquals("待支付", text(row(pending, 0), R.id.tv_order_status));
        // markPaid is expected to answer true for an order it holds; after the next resume the
        // pending tab drops it, going from 3 to 2.
        assertTrue(server.markPaid("20261212002"));
        listPage.pause().resume();
        await(() -> count(pending) == 2);
        assertEquals(2, count(pending));
    }

    @Test
    public void orderDetailFromTheListAndFromAMessage() throws Exception {
        OrderListActivity page = open("/order/homepage", OrderListActivity.class).get();
        RecyclerView all = list(page, AllOrderFragment.class);
        await(() -> count(all) == 10);
        // The first row of the all tab is an insured order with a policy number.
        tap(row(all, 0));
        OrderDetailActivity detail = started(OrderDetailActivity.class).get();
        RecyclerView rows = detail.findViewById(R.id.recycle_order_detail);
        // The detail list has five rows for this order.
        await(() -> count(rows) == 5);
        assertEquals("已承保", text(detail.getWindow().getDecorView(), R.id.tv_order_detail_status));
        assertEquals("P20261210001", text(detail.getWindow().getDecorView(), R.id.tv_order_detail_policy_id_text));
        // The subtitle tip stays hidden (INVISIBLE) for this insured order.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_order_detail_subtitle_tip).getVisibility());

        // A message about an order opens its detail by id (MyMessageActivity's route); a surrendered policy.
        ARouter.getInstance().build("/order/detail").withString("order_id", "20261204006").navigation();
        OrderDetailActivity surrendered = started(OrderDetailActivity.class).get();
        await(() -> count(surrendered.findViewById(R.id.recycle_order_detail)) == 5);
        assertEquals("已终止(已退保)", text(surrendered.getWindow().getDecorView(), R.id.tv_order_detail_status));
        // For a surrendered policy the policy id title is still set, with its label and a trailing
        // space.
        assertEquals("保单号: ", text(surrendered.getWindow().getDecorView(), R.id.tv_order_detail_policy_id_title));

        // An id the server does not know opens the page and then shows the not-found toast.
        ARouter.getInstance().build("/order/detail").withString("order_id", "20260000000").navigation();
        started(OrderDetailActivity.class);
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowActionsSendThePolicyAndOpenTheProductForRenewal() throws Exception {
        OrderListActivity page = open("/order/homepage", OrderListActivity.class).get();
        RecyclerView all = list(page, AllOrderFragment.class);
        await(() -> count(all) == 10);
        // The first row's button asks the server to mail the policy; the server records each
        // request.
        tap(row(all, 0).findViewById(R.id.btn_order_item));
        // Exactly one mail request, holding the address and a policy URL for that order.
        await(() -> server.getList("policyEmails").size() == 1);
        JsonArray mails = server.getList("policyEmails");
        assertEquals("wang@example.com", mails.get(0).getAsJsonObject().get("address").getAsString());
        assertTrue(mails.get(0).getAsJsonObject().get("policyUrl").getAsString().endsWith("/h5/order/policy?orderId=20261210001"));
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The third row, index 2, offers renewal, with a button labelled by the reinsurance
        // string.
        View renewable = row(all, 2);
        assertEquals(page.getString(R.string.order_reinsurance), text(renewable, R.id.btn_order_item));
        tap(renewable.findViewById(R.id.btn_order_item));
        // The product page lives in another module, so it is checked by class name; its productId
        // is a long (2) and its URL carries the same id.
        Intent product = nextStarted();
        assertEquals("com.dortefen.magicalinsurance.product.activity.ProductDetailActivity", product.getComponent().getClassName());
        assertEquals(2L, product.getLongExtra("productId", 0));
        assertTrue(product.getStringExtra("url").endsWith("/h5/product/detail?productId=2"));
    }

    // ---------------------------------------------------------------- helpers

    private static Fragment fragment(OrderListActivity page, Class<? extends Fragment> type) {
        // Returns the first added fragment of the given type, in the fragment manager's order.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        // An AssertionError here means the tab's fragment was never added.
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static RecyclerView list(OrderListActivity page, Class<? extends Fragment> type) {
        // Every tab uses the same recycler id, so the fragment decides which list is returned.
        return fragment(page, type).getView().findViewById(R.id.recycler_order_all_list);
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as 0, so await can poll before the fragment
        // sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling makes the row bound; the result is null when no holder is laid out
        // at that position, which callers await past.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the refresh layout around the list by dy, as a finger pulls (down to refresh, up for the next page). */
    private static void pull(RecyclerView list, float dy) {
        // The refresh layout is taken as the list's grandparent in the fragment's layout.
        View refresh = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        float x = 50, y = 400;
        // Down at y = 400, a short 40 px move in dy's direction, the full move to 400 + dy, then
        // up there; for dy = -300 the y values are 400, 360, 100, 100.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, Math.signum(dy) * 40},
                {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            // Every event uses t as both its down time and its event time.
            MotionEvent e = MotionEvent.obtain(t, t, (int) step[0], x, y + step[1], 0);
            // dispatchTouchEvent goes through the layout's intercept step, as a real finger would.
            refresh.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched.
            e.recycle();
        }
        // Runs the work the gesture posted, so a load or refresh starts before the caller awaits
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(View view, String text) {
        return Views.findShownText(view, text) != null;
    }
}
