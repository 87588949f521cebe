/*
 * Checks one-click gateway login (operate 33). Before each test it stores an encrypted carrier
 * config in ConfigCache under a key tied to the app's signature, initialises GatewayManager, and
 * lets the server resolve numbers through Helper. sim sets the SIM operator and the number the
 * gateway reports; awaitClock advances the main looper's clock while polling. One test signs in
 * with the masked number; the other has no number and follows the dialog's way out to the SMS
 * login page.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.uc.ShadowRsaCryptService;
import com.dortefen.xxzl.ianus.fastlogin.cache.ConfigCache;
import com.dortefen.xxzl.ianus.fastlogin.util.AesCrypto;
import com.dortefen.xxzl.ianus.fastlogin.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.chinatelecom.account.api.Helper;

/** Operate 33: one-click login with the number the carrier's gateway reports for the SIM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class GatewayLoginActivityTest extends LoginScreenTestBase {

    /**
     * The number the gateway reports in the sign-in test. Its masked form and server account are
     * checked against it.
     */
    private static final String PHONE = "13300000033";

    @Before
    public void setUpGateway() {
        // The app's signature, and the carriers' keys the config server handed out on an earlier run.
        Signature signature = new Signature("3082010a0282010100c3");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{signature};
        String cfgKey = "k33";
        // The cache key is md5 of cfgKey followed by the md5 of the signature's bytes. A different
        // signature or cfgKey yields a key that cannot decrypt the saved config.
        String key = Md5Util.md5((cfgKey + Md5Util.md5(signature.toByteArray())).getBytes());
        ConfigCache cache = ConfigCache.getInstance(app);
        // The config JSON lists three carrier entries (ty, yd, lt), each with an appId and appKey.
        // It is AES-encrypted with the key passed through sliceKeyMiddle before being saved.
        cache.saveConfigData(AesCrypto.encryptAes(AesCrypto.sliceKeyMiddle(key), "{\"sdkConfig\":["
                + "{\"type\":\"ty\",\"appId\":\"t1\",\"appKey\":\"tk\"},{\"type\":\"yd\",\"appId\":\"y1\",\"appKey\":\"yk\"},"
                + "{\"type\":\"lt\",\"appId\":\"l1\",\"appKey\":\"lk\"}]}"));
        // The key and update time are saved alongside the data, with the update time set to now.
        cache.saveConfigKey(cfgKey);
        cache.saveUpdateTime(System.currentTimeMillis());
        // What LoginSdk.register does with LoginConfig.setGatewayLoginAppId.
        LoginSetting.sessionToken = "gateway-app";
        GatewayManager.getInstance().init(app, LoginSetting.sessionToken);
        // The server looks up the gateway's number through Helper.numberOf, so it answers with
        // whatever sim set.
        server.carrier(Helper::numberOf);
    }

    @After
    public void tearDownGateway() {
        // Clearing the number and the manager's cache keeps one test's gateway result from leaking
        // into the next.
        Helper.setGatewayNumber(null);
        GatewayManager.getInstance().clearCache();
    }

    /** Waits as the base does, letting the main thread's clock run: the gateway spaces its requests. */
    private static void awaitClock(Callable<Boolean> done) throws Exception {
        // Each poll runs 50 ms of main-thread time, so posts the gateway delays come due; a plain
        // idle would not run them.
        await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return done.call();
        });
    }

    private void sim(String operator, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
        Helper.setGatewayNumber(number);
    }

    @Test
    public void maskedNumberShownAndOneClickSignsIn() throws Exception {
        sim("46003", PHONE);
        GatewayLoginActivity page = launch(33, GatewayLoginActivity.class);
        TextView shown = page.findViewById(R.id.security_phone);
        awaitClock(() -> shown.getText().length() > 0);
        // The page keeps the first three and last four digits: 13300000033 shows as 133****0033.
        assertEquals("本机号码 133****0033", shown.getText().toString());

        press(page, R.id.gateway_login_button);
        // Login finishes asynchronously after the press, so the clock-driven wait is used again.
        awaitClock(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertTrue(page.isFinishing());
        assertTrue(server.isSignedIn(LoginClient.getTicket(app, "58insure.com", "PPU")));
        assertEquals(server.accountOf(PHONE).userId, LoginClient.getUserID(app));
    }

    @Test
    public void noSimFallsBackToPhoneLogin() throws Exception {
        // An empty operator and a null number leave the gateway with no phone to report.
        sim("", null);
        GatewayLoginActivity page = launch(33, GatewayLoginActivity.class);
        awaitClock(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("无法获取到您的手机号", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        // The number field stays empty when the lookup fails.
        assertEquals("", ((TextView) page.findViewById(R.id.security_phone)).getText().toString());

        // The dialog's negative button leads to the SMS code login page. No login result is
        // reported on that route.
        alert.findViewById(R.id.negativeButton).performClick();
        next(page, PhoneDynamicLoginActivity.class);
        assertEquals(null, callback.loginOk);
    }
}
