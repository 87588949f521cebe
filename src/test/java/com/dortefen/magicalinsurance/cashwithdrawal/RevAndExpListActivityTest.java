/*
 * Robolectric tests that drive the income and expense list and its detail page against the test
 * server. Two of the tests first make a real cash-out through the withdrawal API, so the cash-out
 * tab has one record to show. The list is opened by route, each tab's fragment is read from the
 * pager's adapter, and waits poll until the asynchronous loads land. The local drag helper swipes
 * a refresh layout to load more or to refresh. The request log size, taken before an action,
 * isolates the calls that action sent. The last test opens a commission record's detail by intent
 * and follows its link to the order page.
 */
package com.dortefen.magicalinsurance.cashwithdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.biz_common.util.AESUtil;
import com.dortefen.magicalinsurance.order.activity.OrderDetailActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.RevAndExpListActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.revAndExpDetail.RevAndExpDetailActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The income and expense list (its tabs, a page of records, an empty tab) and a record's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RevAndExpListActivityTest extends CashTestBase {

    /**
     * Covers the route's tab parameter, one cash-out row with its name and amount, an empty tab,
     * and the detail page that row opens.
     */
    @Test
    public void tabsListACashOutAndItsDetailAndAnEmptyTabShowsTheEmptyView() throws Exception {
        cashOutToday();

        // As the mine tab's income entries open it: the tab in the "params" JSON.
        ARouter.getInstance().build("/cashwithdrawal/devAndExpList").withString("params", "{\"brokerageState\":\"3\"}").navigation();
        RevAndExpListActivity list = followStarted();
        ViewPager pager = list.findViewById(R.id.view_pager);
        // A brokerageState of 3 selects the pager page at index 3, the fourth of the four tabs
        // checked below.
        assertEquals(3, pager.getCurrentItem());
        for (String tab : new String[]{"全部", "结算", "拉新", "提现"}) {
            assertNotNull(tab, findText(list.findViewById(R.id.magic_indicator), tab));
        }

        // Its view is read at once, so the fragment getItem(3) returns must be one whose view
        // already exists.
        RevAndExpBaseFragment withdrawn = (RevAndExpBaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        RecyclerView rows = withdrawn.getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition stays null until the row is laid out, so the wait
        // covers both the loaded count and the layout.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("提现至工商银行", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("100.00元", ((TextView) row.findViewById(R.id.tv_amt)).getText().toString());

        // The enrolled (new agents) tab has no record: its empty view.
        RevAndExpBaseFragment enrolled = (RevAndExpBaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // isShown is true only when the view and every ancestor are visible, so an empty view
        // inside a hidden layout fails the wait.
        assertTrue(waitFor(() -> findText(enrolled.getView(), "暂无数据") != null && findText(enrolled.getView(), "暂无数据").isShown()));

        tap(row);
        RevAndExpDetailActivity detail = followStarted();
        // The detail loads on its own; its amount has no 元 suffix, unlike the list row.
        assertTrue(waitFor(() -> "100.00".equals(((TextView) detail.findViewById(R.id.tv_amt)).getText().toString())));
        // The bracketed 3445 is the last four digits of the card number passed to the withdrawal
        // call.
        assertEquals("提现至工商银行(3445)", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("提现成功", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("到账金额", ((TextView) detail.findViewById(R.id.tv_title_amt)).getText().toString());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_parent_progress)).getChildCount());
        assertEquals("工商银行(3445)张晓明", ((TextView) detail.findViewById(R.id.tv_bank_info)).getText().toString());
    }

    @Test
    public void aTabLoadsMoreUntilAnEmptyPageAndRefreshesFromTheFirst() throws Exception {
        cashOutToday();
        // Opened without params, so the first tab is selected.
        RevAndExpListActivity list = (RevAndExpListActivity) open("/cashwithdrawal/devAndExpList");
        // The first tab's sums: this month's cash-outs.
        assertTrue(waitFor(() -> "100.00元".equals(((TextView) list.findViewById(R.id.tv_cash)).getText().toString())));
        // Tab 3 holds the one cash-out, so it has a single row to page past.
        View page = ((FragmentPagerAdapter) ((ViewPager) list.findViewById(R.id.view_pager)).getAdapter()).getItem(3).getView();
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));

        // Dragging from y 400 up to 0 pulls the list upward, which asks for the next page; with
        // one record, that page is empty.
        drag(page.findViewById(R.id.refresh), 400, 0);
        assertTrue(waitFor(() -> "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast())));
        // The log size is kept so that only requests sent after this point are checked.
        int before = server.getRequestLog().size();
        // Dragging from 0 down to 400 pulls to refresh, which should post the first-page getList
        // again.
        drag(page.findViewById(R.id.refresh), 0, 400);
        // The refresh must also have finished, or the row count below could still be the old one.
        assertTrue(waitFor(() -> server.getRequestLog().subList(before, server.getRequestLog().size())
                .contains("POST /mirinsure/sqbagent/brokerage/getList")
                && !((SmartRefreshLayout) page.findViewById(R.id.refresh)).isRefreshing()));
        // The first page again replaces the rows.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** A finger's drag over the view, from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // One start time t; each event's time is t plus an offset, so the gesture lasts 120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        // Ten moves at 10 ms steps walk y linearly; from 400 to 0, step 5 is at 400 + (0 - 400) *
        // 5 / 10 = 200.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event lands exactly on toY, at t + 120.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, toY, 0));
        // Runs whatever the gesture posted to the main looper before returning, so load or refresh
        // callbacks have started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A cash-out of today (the list opens on this month), made with the app's own call. */
    private static void cashOutToday() {
        // The trade password goes to the withdrawal call AES-encrypted by the app's helper and
        // then Base64-encoded.
        String pwd = Base64.encodeToString(AESUtil.doAES(TRADE_PASSWORD, "YOUR_AES_KEY_16B", 1, false), Base64.DEFAULT);
        // blockingFirst waits for the response; code 0000 is checked as a successful cash-out of
        // 100 to the card ending 3445.
        assertEquals("0000", Api.getApi(CashWithdrawalApi.class)
                .withdrawal("100", "", "6222020200112233445", "张晓明", pwd, "0.00", "0.00").blockingFirst().getData().getCode());
    }

    /**
     * Checks the filter's two refusals, then that a valid range closes it, shows the range, and
     * reloads every tab.
     */
    @Test
    public void dateFilterRefusesAReversedOrTooLongRangeAndReloadsEveryTab() throws Exception {
        RevAndExpListActivity list = (RevAndExpListActivity) open("/cashwithdrawal/devAndExpList");
        tap(list.findViewById(R.id.ll_time));
        PopupWindow filter = shadowOf(app()).getLatestPopupWindow();
        TextView start = filter.getContentView().findViewById(R.id.tv_queryCriteriaStartDay);
        TextView end = filter.getContentView().findViewById(R.id.tv_queryCriteriaEndDay);
        View ok = filter.getContentView().findViewById(R.id.tv_ok);
        // An end date before the start date is the first refusal.
        start.setText("2026-12-10");
        end.setText("2026-12-01");
        tap(ok);
        assertEquals("选择的时间范围有误，请确认", ShadowToast.getTextOfLatestToast());
        // 2026-01-01 to 2026-12-01 spans eleven months, beyond the six allowed.
        start.setText("2026-01-01");
        tap(ok);
        assertEquals("目前仅支持搜寻6个月范围内的账单，请缩小范围后重试", ShadowToast.getTextOfLatestToast());
        // A refused range leaves the filter open for correction.
        assertTrue(filter.isShowing());

        int before = server.getRequestLog().size();
        start.setText("2026-12-01");
        end.setText("2026-12-12");
        tap(ok);
        assertFalse(filter.isShowing());
        assertEquals("2026-12-01至2026-12-12", ((TextView) list.findViewById(R.id.tv_time)).getText().toString());
        ViewPager pager = list.findViewById(R.id.view_pager);
        RecyclerView all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        // Exactly four getList posts follow the accepted range, one for each of the four tabs.
        assertTrue(waitFor(() -> Collections.frequency(server.getRequestLog().subList(before, server.getRequestLog().size()),
                "POST /mirinsure/sqbagent/brokerage/getList") == 4));
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 2));
    }

    @Test
    public void commissionDetailLinksToItsOrder() throws Exception {
        // As a list row opens it: the record's id and type.
        Intent intent = new Intent(app(), RevAndExpDetailActivity.class).putExtra("id", 1L).putExtra("type", 1);
        // setup() creates, starts and resumes the detail with that intent, without going through
        // the list.
        RevAndExpDetailActivity detail = Robolectric.buildActivity(RevAndExpDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> "安心百万医疗险 推广费".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString())));
        assertEquals("P20261210001", ((TextView) detail.findViewById(R.id.tv_insurance_policy_num)).getText().toString());
        // The cash-out block is hidden for a commission record.
        assertEquals(View.GONE, detail.findViewById(R.id.rel_cash_withdrawal).getVisibility());

        tap(detail.findViewById(R.id.tv_look));
        Activity order = followStarted();
        assertTrue(order instanceof OrderDetailActivity);
        // The order id is the policy number without its leading P.
        assertEquals("20261210001", order.getIntent().getStringExtra("order_id"));
    }
}
