/*
 * Exercises the home screen's product tab under Robolectric against a stub AppServer, and also
 * holds helpers that the other product tests import statically. Each test prepares the server data
 * and the login store, opens the home activity, and then drives it with spaced taps, synthetic
 * drags on the refresh layout and inspection of popups. It polls with waitFor for results that
 * arrive later. The server's request log and ARouter's warnings show requests and route lookups
 * that the screen alone cannot reveal. Every test must assign server itself, because stop() calls
 * it without a check.
 */
package com.dortefen.magicalinsurance.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.product.activity.ProductMaterialActivity;
import com.dortefen.magicalinsurance.testing.AppSession;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.magicalinsurance.testing.Views;
import com.dortefen.stubs.server.AppServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The product tab (HomePageProductFragment, the home screen's first tab) against AppServer: the list
 * by type and its next page, the promotion rates, the agent's sign state, signed-out and empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ProductTabTest {

    /**
     * Loaded by name through Class.forName, so this class compiles without a direct reference to
     * the home activity.
     */
    private static final String HOME = "com.dortefen.magicalinsurance.main.activity.HomePageActivity";
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // AppStart.waitFor returns false on timeout. Turning that into an AssertionError makes the
        // test fail at the wait, not at a later assert on stale state.
        if (!AppStart.waitFor(15000, condition)) throw new AssertionError("timed out");
    }

    /** Signed in as the app records it: the server's login record for this device and the "login" store. */
    static void signIn(String mobile, String userId) {
        AppSession.signInAs(mobile, userId);
        KV.getInstance("login").put("user_id", userId);
    }

    static Activity openHome() throws Exception {
        // ARouter keeps the first test's application; this test's own is pointed at for navigation.
        OwnApplication.adopt();
        // setup() runs create, start, resume and visible, so the tab's first list request starts
        // here.
        return Robolectric.buildActivity(Class.forName(HOME).asSubclass(Activity.class)).setup().get();
    }

    /** The rows of data a list's adapter holds (a BaseQuickAdapter counts its header and footer views too). */
    static int rows(RecyclerView list) {
        // Returns 0 until an adapter is attached, so waitFor can poll from the start. An adapter
        // that is not a BaseQuickAdapter would fail the cast.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** A tap, well after the last one: the pages ignore taps within a second (of the real clock) of each other. */
    static void tap(View view) throws InterruptedException {
        // A real sleep is needed because idling the looper does not move the real clock; 1100 ms
        // clears the one-second window.
        Thread.sleep(1100);
        // Then runs two seconds of scheduled main-looper work, so posts delayed by the previous
        // action have run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // performClick returns false when the view has no click listener, so tapping an inert view
        // fails here.
        assertTrue(view.performClick());
    }

    /** Lays a view out 1080 wide (Robolectric draws no windows of popups and dialogs). */
    static <T extends View> T layout(T view, int height) {
        // EXACTLY specs force this size whatever the layout params say, so children get real
        // positions and the list binds its view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    private static View popupContent() {
        // This is the popup most recently shown anywhere in the app, not necessarily one the last
        // tap opened; callers tap first, and the assert checks it is still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return layout(popup.getContentView(), 1920);
    }

    /** A drag from one height to another with every row in view, so the list cannot scroll further. */
    private static void drag(SmartRefreshLayout layout, int fromY, int toY) {
        // At this height a drag downward pulls to refresh, and a drag upward pulls past the bottom
        // to load more.
        layout(layout, 20000);
        long t = SystemClock.uptimeMillis();
        // Moves go in 20-pixel steps, so fromY and toY must differ by a multiple of 20, or y
        // passes toY and the loop never ends. From 900 to 300, the moves run 880, 860, … 320 (29
        // events) before the UP at 300.
        int step = toY > fromY ? 20 : -20;
        // All events share the down time t, and the UP lands at t+200, so they form a single
        // gesture.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int y = fromY + step; y != toY; y += step) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listByTypeItsNextPageAndRates() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        signIn("13800001234", "10001");
        Activity home = openHome();
        RecyclerView list = home.findViewById(R.id.recycle_product_homepage);
        // The first page holds 10 rows. The upward drag loads the next page, which brings the
        // total to 12.
        waitFor(() -> rows(list) == 10);
        drag(home.findViewById(R.id.rl_product_homepage), 900, 300);
        waitFor(() -> rows(list) == 12);

        // The type window from the title bar: "accident" lists its four products.
        tap(home.findViewById(R.id.guidebar_right_but));
        // The type window lists four entries; position 1 is picked next.
        RecyclerView types = popupContent().findViewById(R.id.rv_product_popwin_type);
        assertEquals(4, rows(types));
        tap(types.findViewHolderForAdapterPosition(1).itemView);
        // Checks both the count and the first title, so the wait cannot pass on the list from
        // before the type change.
        waitFor(() -> rows(list) == 4 && "出行无忧意外险".equals(title(list, 0)));
        // Pull to refresh: page 1 again, of the same type.
        long pages = listRequests();
        // Drags downward to refresh. The request count taken just before shows whether a new list
        // request went out.
        drag(home.findViewById(R.id.rl_product_homepage), 300, 900);
        // Waits for a new list request and for the refresh to end. Four rows afterwards shows the
        // chosen type survived the refresh.
        waitFor(() -> listRequests() > pages && !((SmartRefreshLayout) home.findViewById(R.id.rl_product_homepage)).isRefreshing());
        assertEquals(4, rows(list));

        // The promotion rates of a product with a three-column table, then its materials page.
        tap(home.findViewById(R.id.guidebar_right_but));
        // The type window is shown again, so popupContent is read afresh and position 2 is picked.
        tap(popupContent().<RecyclerView>findViewById(R.id.rv_product_popwin_type).findViewHolderForAdapterPosition(2).itemView);
        waitFor(() -> rows(list) == 2 && "定期寿险A款".equals(title(list, 0)));
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_product_homepage_promotion_rate));
        // Waits until the latest popup holds the rates table, because until then the latest popup
        // can still be the type window.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_product_popwin_promotion_rate) != null);
        View rates = popupContent();
        assertEquals("定期寿险A款", ((TextView) rates.findViewById(R.id.tv_product_promotion_rate_title)).getText().toString());
        RecyclerView table = rates.findViewById(R.id.rv_product_popwin_promotion_rate);
        // Two data entries: row 0 carries the column titles and row 1 a rate, as the two checks
        // below read them.
        assertEquals(2, rows(table));
        assertEquals("交费期", ((TextView) table.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_product_promotion_rate_first_column_title)).getText().toString());
        assertEquals("45%", ((TextView) table.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_product_promotion_rate_second_column)).getText().toString());
        tap(rates.findViewById(R.id.btn_product_promotion_rate_product_material));
        Intent material = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductMaterialActivity.class.getName(), material.getComponent().getClassName());
        // Only the path ending of the URL is checked, not its host.
        assertTrue(material.getStringExtra("url").endsWith("/h5/product/material/5"));
    }

    private long listRequests() {
        // Counts logged requests that end with the list endpoint. The tests compare counts rather
        // than checking presence, because page one has already been requested.
        return server.getRequestLog().stream().filter(r -> r.endsWith("/getProductListByPage")).count();
    }

    private static String title(RecyclerView list, int position) {
        // Lays the list out first so its holders are bound. A position with no bound holder gives
        // null, and the caller's equals check treats that as not yet.
        RecyclerView.ViewHolder holder = layout(list, 1920).findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_product_homepage_title)).getText().toString();
    }

    /** An agent who has not signed sees the tip; its button asks for the ID card page of signing. */
    @Test
    public void unsignedAgentIsAskedToSignFirst() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        // A second account; the sign_status of "0" checked below is what the tab stores for it.
        signIn("13900005678", "10002");
        final List<String> lost = new ArrayList<>();
        // Set before home opens, so every route lookup during the test is recorded.
        ARouter.setLogger(new RecordingLogger(lost));
        Activity home = openHome();
        try {
            View tip = home.findViewById(R.id.cl_product_sign_tip);
            waitFor(() -> tip.getVisibility() == View.VISIBLE);
            // By the time the tip shows, the tab has stored the sign state under user_info.
            assertEquals("0", KV.getInstance("user_info").getString("sign_status"));
            tap(home.findViewById(R.id.btn_product_goto_sign));
            // The signing pages may not be in this build: the route is asked for either way.
            waitFor(() -> lost.toString().contains("/CheckSign/idcard")
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } finally {
            // Restored in finally, so later tests do not keep writing into this test's list.
            ARouter.setLogger(new DefaultLogger());
        }
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        // No signIn and no AppSession record; the login store alone says signed out.
        KV.getInstance("login").put("is_login", false);
        Activity home = openHome();
        RecyclerView list = home.findViewById(R.id.recycle_product_homepage);
        waitFor(() -> rows(list) == 10);
        // Without a user the sign tip stays hidden even after the list has loaded.
        assertEquals(View.GONE, home.findViewById(R.id.cl_product_sign_tip).getVisibility());
        tap(home.findViewById(R.id.guidebar_right_but));
        // Each poll removes one started Intent, so earlier starts are passed over until the login
        // page appears.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".login.activity.LoginActivity");
        });
        // Signed out, the tab never asks for the agent's details.
        assertTrue(server.getRequestLog().stream().noneMatch(r -> r.endsWith("/agent/getDetail")));
    }

    @Test
    public void productTabWithNoProductsShowsTheEmptyView() throws Exception {
        JsonObject data;
        // Reads AppServer.DATA_FILE as JSON and replaces only the products array, keeping the rest
        // of the data as it is.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(AppServer.DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        data.add("products", new JsonArray());
        server = new AppServer(data).start(18080);
        signIn("13800001234", "10001");
        Activity home = openHome();
        // Waits for the list request first, so the empty view below follows an answered request
        // rather than the page's initial state.
        waitFor(() -> server.getRequestLog().contains("GET /mirinsure/sqbproduct/baseProduct/getProductListByPage"));
        // Searches the whole window for the shown empty-data text, since the empty view is not
        // looked up by id.
        waitFor(() -> findText(home.getWindow().getDecorView(), "暂无数据") != null);
        assertEquals(0, rows(home.findViewById(R.id.recycle_product_homepage)));
    }

    static View findText(View view, String text) {
        return Views.findShownText(view, text);
    }

    /** ARouter's logger, keeping the warnings (a route it cannot find is one). */
    static class RecordingLogger implements ILogger {
        /**
         * The list is shared with the test, which reads it inside a polling lambda; warning() is
         * the only method that adds to it.
         */
        private final List<String> warnings;

        RecordingLogger(List<String> warnings) {
            this.warnings = warnings;
        }

        /**
         * Every channel other than warning drops its output.
         */
        @Override public void showLog(boolean b) { }
        @Override public void showStackTrace(boolean b) { }
        @Override public void debug(String tag, String message) { }
        @Override public void info(String tag, String message) { }
        @Override public void warning(String tag, String message) { warnings.add(message); }
        @Override public void error(String tag, String message) { }
        @Override public void error(String tag, String message, Throwable e) { }
        @Override public void monitor(String message) { }
        @Override public boolean isMonitorMode() { return false; }
        @Override public String getDefaultTag() { return "ARouter"; }
    }
}
