/*
 * Drives the profile pages under Robolectric: the profile page reached from the home screen's
 * second tab, identity verification leading on to the trade password page, and the bank card list.
 * The server field and the helpers open, started, tap, nextStarted and await come from
 * SignedInTestBase and AppSession. Tests either reach a page through taps and take it up with
 * started, or open it by route after writing user_info the way the mine tab stores it. Routes that
 * lead to other modules' pages count as asked for through either a started page or ARouter's log.
 */
package com.dortefen.magicalinsurance.profile;

import static com.dortefen.magicalinsurance.testing.AppSession.await;
import static com.dortefen.magicalinsurance.testing.AppSession.nextStarted;
import static com.dortefen.magicalinsurance.testing.AppSession.open;
import static com.dortefen.magicalinsurance.testing.AppSession.started;
import static com.dortefen.magicalinsurance.testing.AppSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.main.activity.HomePageActivity;
import com.dortefen.magicalinsurance.profile.activity.CardListActivity;
import com.dortefen.magicalinsurance.profile.activity.ProfileActivity;
import com.dortefen.magicalinsurance.profile.activity.TradePasswordSettingActivity;
import com.dortefen.magicalinsurance.profile.activity.VerifyIdentityActivity;
import com.dortefen.magicalinsurance.testing.SignedInTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The profile pages against AppServer: the profile from the mine tab (its list, clearing the cache, logging out),
 * the identity check and the trade password, and the bank cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest extends SignedInTestBase {

    @Test
    public void profileFromTheMineTabClearsTheCacheAndLogsOutToTheLoginPage() throws Exception {
        // Passing false to setCurrentItem switches to the mine tab without a scroll animation.
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Waits until the mine tab's fetch has filled user_info.
        await(() -> "张晓明".equals(KV.getInstance("user_info").getString("nick_name")));
        // Writes 3000 bytes to the cache directory. 3000 / 1024 = 2.93, which the profile shows as
        // 2.93KB below.
        Files.write(new File(home.get().getCacheDir(), "page.cache").toPath(), new byte[3000]);
        tap(home.get().findViewById(R.id.ci_mine_avatar));
        // Pauses home as leaving it would, so it can be resumed after the logout.
        home.pause();
        ProfileActivity profile = started(ProfileActivity.class).get();

        RecyclerView rows = profile.findViewById(R.id.recycler_profile_homepage);
        // Five rows: positions 0, 2, 3 and 4 carry the values checked below, and row 1 opens the
        // identity check used in the next test.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("张晓明", rightText(rows, 0));
        assertEquals("已签约", rightText(rows, 2));
        assertEquals("1张", rightText(rows, 3));
        assertEquals("138****1234", rightText(rows, 4));
        assertEquals("2.93KB", text(profile, R.id.profile_clear_cache_tx));
        assertEquals("当前版本 1.0.0", text(profile, R.id.app_version));

        tap(profile.findViewById(R.id.cl_profile_clear_cache));
        assertEquals("当前缓存2.93KB，确定清除吗？", confirm(profile));
        // After clearing, the size reads 0K, a different format from the KB value shown before.
        assertEquals("0K", text(profile, R.id.profile_clear_cache_tx));
        // The file written earlier is gone, and the cache directory is empty.
        assertEquals(0, profile.getCacheDir().list().length);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        // The login store as a login leaves it.
        KV.getInstance("login").put("user_id", "10001");
        KV.getInstance("login").put("ppu", "PPU-10001");
        tap(profile.findViewById(R.id.ll_profile_logout));
        assertEquals("确定退出登录吗？", confirm(profile));
        // Confirming the logout finishes the profile page.
        assertTrue(profile.isFinishing());
        assertFalse(KV.getInstance("login").getBoolean("is_login"));
        // The login SDK reports the logout: the app's login store keeps no user.
        assertEquals("", KV.getInstance("login").getString("user_id"));
        assertEquals("", KV.getInstance("login").getString("ppu"));

        // Back on the mine tab, signed out: the avatar leads to the login page.
        home.resume();
        tap(home.get().findViewById(R.id.ci_mine_avatar));
        assertEquals("com.dortefen.magicalinsurance.login.activity.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void tradePasswordIsSetAfterTheIdentityCheck() throws Exception {
        // Writes user_info directly, because this test opens the profile by route and never passes
        // through the mine tab.
        putUserInfo();
        ProfileActivity profile = open("/profile/homepage", ProfileActivity.class).get();
        tap(row(profile.findViewById(R.id.recycler_profile_homepage), 1));
        VerifyIdentityActivity verify = started(VerifyIdentityActivity.class).get();
        assertEquals("138****1234", text(verify, R.id.tv_profile_phone_number_text));

        ((EditText) verify.findViewById(R.id.et_profile_id_card_number)).setText("110101199001019999");
        // The first id number does not match the agent's record, and the server refuses it.
        tap(verify.findViewById(R.id.btn_profile_request_captcha));
        await(() -> "身份证号与签约信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("身份证号与签约信息不符", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_profile_id_card_number)).setText("110101199003071234");
        tap(verify.findViewById(R.id.btn_profile_request_captcha));
        // The code is sent, and its answer has reached the page (the id number is locked then).
        await(() -> server.getList("sentCodes").size() == 1 && !verify.findViewById(R.id.et_profile_id_card_number).isFocusable());
        // The code the server sent is read back from its sentCodes list; it is typed into the page
        // below.
        JsonObject sent = server.getList("sentCodes").get(0).getAsJsonObject();
        assertEquals("13800001234", sent.get("mobileNo").getAsString());
        // The code button counts down the seconds until another code may be asked for.
        assertTrue(text(verify, R.id.btn_profile_request_captcha).matches("\\d+秒后重新获取"));

        // A code that does not match the one sent is refused, and the page stays.
        ((EditText) verify.findViewById(R.id.et_profile_captcha)).setText("000000");
        tap(verify.findViewById(R.id.guidebar_right_but));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the wrong code, no next page was started.
        assertNull(shadowOf(verify).getNextStartedActivity());

        ((EditText) verify.findViewById(R.id.et_profile_captcha)).setText(sent.get("code").getAsString());
        tap(verify.findViewById(R.id.guidebar_right_but));
        // The right code leads to the trade password page.
        TradePasswordSettingActivity password = started(TradePasswordSettingActivity.class).get();
        EditText input = password.findViewById(R.id.et_profile_trade_password);
        input.setText("2468");
        tap(password.findViewById(R.id.guidebar_right_but));
        // The four-digit password is refused by the page itself, and the check comes straight
        // after the tap with no wait on the server.
        assertEquals("交易密码必须为6位", ShadowToast.getTextOfLatestToast());
        input.setText("246810");
        tap(password.findViewById(R.id.guidebar_right_but));
        // Six digits are accepted, and the page finishes once the server answers.
        await(password::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The verify page finishes along with the password page.
        assertTrue(verify.isFinishing());
        // Both the local flag and the server's agent record show the new password.
        assertTrue(KV.getInstance("user_info").getBoolean("has_trade_password"));
        assertEquals("246810", agent(10001).get("tradePassword").getAsString());
    }

    @Test
    public void cardListShowsTheBoundCardsAndAsksForTheBindPage() throws Exception {
        putUserInfo();
        ProfileActivity profile = open("/profile/homepage", ProfileActivity.class).get();
        tap(row(profile.findViewById(R.id.recycler_profile_homepage), 3));
        CardListActivity cards = started(CardListActivity.class).get();
        // The card count arrives asynchronously, so the test polls for it before reading the row.
        await(() -> "1张".equals(text(cards, R.id.tv_profile_card_count)));
        View card = row(cards.findViewById(R.id.recycle_profile_card_list), 0);
        assertEquals("工商银行", ((TextView) card.findViewById(R.id.tv_profile_bank_name)).getText().toString());
        assertEquals("储蓄卡", ((TextView) card.findViewById(R.id.tv_profile_card_type)).getText().toString());
        assertEquals("****3445", ((TextView) card.findViewById(R.id.tv_profile_card_number)).getText().toString());

        // The bind page belongs to the withdrawal pages, the sign page to the check-sign pages: their routes are asked for,
        // with or without those pages here.
        ARouter.openLog();
        // ARouter logging was opened just before, so a route with no page is written to ShadowLog,
        // where assertRouteAsked looks.
        tap(cards.findViewById(R.id.ll_profile_add_card));
        assertRouteAsked("/cashwithdrawal/bindcard", ".cashwithdrawal.");
        // Row 2 of the profile list, the sign state, asks for the check-sign route.
        tap(row(profile.findViewById(R.id.recycler_profile_homepage), 2));
        assertRouteAsked("/CheckSign/check_sign", ".checksign.");
    }

    // ---------------------------------------------------------------- helpers

    /** A started page of the package, or ARouter's "no route" warning naming the path. */
    private static void assertRouteAsked(String path, String pagePackage) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        boolean[] asked = new boolean[1];
        // && binds tighter than ||, so the condition reads as: a started page whose class is in
        // the package, or a log message naming the path. The result is kept in asked so it can be
        // asserted after await.
        await(() -> asked[0] = shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().contains(pagePackage)
                || ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(path)));
        assertTrue(path, asked[0]);
        // Removes the peeked Intent so the next route check does not see it again; when nothing
        // was started this returns null and changes nothing.
        shadowOf(app).getNextStartedActivity();
    }

    /** user_info as the mine tab stores it from getDetail. */
    private static void putUserInfo() {
        KV.getInstance("user_info").put("nick_name", "张晓明");
        KV.getInstance("user_info").put("mobile", "13800001234");
        // The status and its description are set together, since the profile row shows the
        // description.
        KV.getInstance("user_info").put("sign_status", "4");
        KV.getInstance("user_info").put("sign_status_description", "已签约");
        // Stored as an int, not a string.
        KV.getInstance("user_info").put("card_count", 1);
        KV.getInstance("user_info").put("avatar_url", "");
    }

    private JsonObject agent(long userId) {
        // Searches the server's agents list by userId and throws when none matches, so a wrong id
        // fails plainly.
        JsonArray agents = server.getList("agents");
        for (JsonElement a : agents) {
            if (a.getAsJsonObject().get("userId").getAsLong() == userId) return a.getAsJsonObject();
        }
        throw new AssertionError("no agent " + userId);
    }

    /** The right button of the page's confirm dialog; returns the message it showed. */
    private static String confirm(Activity page) throws InterruptedException {
        // Runs pending fragment transactions so a dialog that was just shown can be found.
        page.getFragmentManager().executePendingTransactions();
        // The dialog is looked up under the empty tag, so it is only found if it was added under
        // that tag.
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("");
        String message = ((TextView) dialog.getView().findViewById(R.id.dialoglib_message_show_tv_message)).getText().toString();
        // The message is read before the tap, because confirming can dismiss the dialog.
        tap(dialog.getView().findViewById(R.id.dialoglib_message_show_confirm_btn));
        return message;
    }

    private static View row(RecyclerView list, int position) {
        // Idles the main looper so pending adapter updates bind the holder; a position with no
        // bound holder would throw a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rightText(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_mine_profile_right_text)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
