/*
 * Checks that a quick-login prefetch on a device with no mobile data gateway fails through the
 * callback instead of returning a number. The test installs a package signature and sets the SIM
 * operator. It then writes an encrypted operator config into ConfigCache, together with its key
 * and a fresh update time. Finally it calls canQuikLogin and waits on a latch for the code and
 * message the callback reports.
 */
package com.dortefen.xxzl.ianus.fastlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.dortefen.xxzl.ianus.fastlogin.cache.ConfigCache;
import com.dortefen.xxzl.ianus.fastlogin.util.AesCrypto;
import com.dortefen.xxzl.ianus.fastlogin.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IanusV2Test {

    @Test
    public void prefetchWithoutMobileGatewayReportsNotAvailable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature("3082010a0282010100c1");
        // getInternalMutablePackageInfo edits the package record in place, so the code under test
        // reads this signature when it derives the config key.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{signature};
        // A China Mobile SIM; the carrier stand-ins have no mobile data gateway.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Operator keys as the config server hands them out, cached as AppConfig stores them.
        String cfgKey = "k1";
        // The AES key is the MD5 of the config key joined with the MD5 of the signature bytes; it
        // must match what the login code derives, or the cached config would not decrypt.
        String key = Md5Util.md5((cfgKey + Md5Util.md5(signature.toByteArray())).getBytes());
        String config = "{\"sdkConfig\":[{\"type\":\"ty\",\"appId\":\"t1\",\"appKey\":\"tk\"},"
                + "{\"type\":\"yd\",\"appId\":\"y1\",\"appKey\":\"yk\"},{\"type\":\"lt\",\"appId\":\"l1\",\"appKey\":\"lk\"}]}";
        ConfigCache cache = ConfigCache.getInstance(app);
        cache.saveConfigData(AesCrypto.encryptAes(AesCrypto.sliceKeyMiddle(key), config));
        cache.saveConfigKey(cfgKey);
        cache.saveUpdateTime(System.currentTimeMillis());

        // One-element arrays let the anonymous callback hand results to the test thread; countDown
        // comes after both writes, so they are visible once await returns.
        final int[] code = new int[1];
        final String[] msg = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new IanusV2().canQuikLogin(app, "gateway-app", new IanusV2CallBack() {
            @Override
            public void onResult(int c, String m, String encData, Bundle extBundle) {
                code[0] = c;
                msg[0] = m;
                done.countDown();
            }
        }, 3);

        // await returns false on timeout, so a callback that never arrives fails the test here
        // instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(200022, code[0]);
        // The message is also the assertion text, so a failure shows what actually came back.
        assertTrue(msg[0], msg[0].contains("gateway not available"));
    }
}
