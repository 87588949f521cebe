/*
 * Drives the app's login interceptor through ARouter with the "login" store's is_login flag set
 * each way. It reads the results from three places: the intents that get started, the interceptor
 * service's callback, and ShowProductEvent posts counted on RxBus. setUp registers this instance
 * so that onShowProduct counts those posts, and tearDown unregisters it. interceptProduct runs one
 * product-page interception and leaves its answer in interception for the test to check.
 */
package com.dortefen.magicalinsurance.login.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.biz_common.impl.LoginNavigationCallbackImpl;
import com.dortefen.magicalinsurance.res_lib.bean.ShowProductEvent;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login interceptor as ARouter runs it on each navigation: signed out, only home and login open, a
 * stopped page goes to login with its path, and the product page posts ShowProductEvent and is stopped;
 * signed in, every path opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LoginInterceptorTest {

    /**
     * Compared with the class name of the started intent, so the login activity is not referenced
     * as a type.
     */
    private static final String LOGIN = "com.dortefen.magicalinsurance.login.activity.LoginActivity";
    /**
     * Counts ShowProductEvent posts seen on RxBus; JUnit makes a new instance for each test, so
     * each test starts from 0.
     */
    private int productEvents;
    /**
     * Stays null until one of the interceptor callbacks answers, then holds "continue" or
     * "interrupt".
     */
    private String interception;

    @Subscribe
    public void onShowProduct(ShowProductEvent event) {
        productEvents++;
    }

    @Before
    public void setUp() throws Exception {
        OwnApplication.adopt();
        // Without this registration onShowProduct never runs, and the signed-out test's wait for
        // one event would time out.
        RxBus.get().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps events posted in later tests from reaching this instance.
        RxBus.get().unregister(this);
    }

    /**
     * The product page is a fragment route, which ARouter hands out without its interceptors: its branch is
     * run through ARouter's own interceptor service, as a navigation would run it.
     */
    private void interceptProduct() throws Exception {
        // Reset first, so the wait below passes only on this call's answer and not on a value left
        // by an earlier call.
        interception = null;
        Postcard product = ARouter.getInstance().build("/product/homepage");
        ((InterceptorService) ARouter.getInstance().build("/arouter/service/interceptor").navigation())
                .doInterceptions(product, new InterceptorCallback() {
                    @Override
                    public void onContinue(Postcard postcard) {
                        interception = "continue";
                    }

                    @Override
                    public void onInterrupt(Throwable exception) {
                        interception = "interrupt";
                    }
                });
        // The callback can come after doInterceptions returns, so the answer is polled for up to 5
        // s and the test fails if neither callback runs.
        assertTrue(AppStart.waitFor(5000, () -> interception != null));
    }

    @Test
    public void signedOutOnlyHomeAndLoginOpen() throws Exception {
        KV.getInstance("login").put("is_login", false);
        ARouter.getInstance().build("/home/index").navigation();
        assertEquals("com.dortefen.magicalinsurance.main.activity.HomePageActivity",
                AppStart.nextStarted(5000).getComponent().getClassName());

        // With LoginNavigationCallbackImpl as the callback, the stopped route is expected to start
        // login, and the assertions below check that it keeps both the path and this url extra.
        ARouter.getInstance().build("/my/about").withString("url", "about").navigation(null, new LoginNavigationCallbackImpl());
        Intent login = AppStart.nextStarted(5000);
        assertEquals(LOGIN, login.getComponent().getClassName());
        assertEquals("/my/about", login.getStringExtra("path"));
        assertEquals("about", login.getStringExtra("url"));

        interceptProduct();
        assertEquals("interrupt", interception);
        // The event can arrive after the interrupt answer, so it is waited for instead of read at
        // once.
        assertTrue(AppStart.waitFor(2000, () -> productEvents == 1));
    }

    @Test
    public void signedInEveryPathOpens() throws Exception {
        KV.getInstance("login").put("is_login", true);
        ARouter.getInstance().build("/my/about").navigation(null, new LoginNavigationCallbackImpl());
        assertEquals("com.dortefen.magicalinsurance.mine.activity.AboutActivity",
                AppStart.nextStarted(5000).getComponent().getClassName());
        interceptProduct();
        assertEquals("continue", interception);
        // Signed in, the product route continues and no event is posted.
        assertEquals(0, productEvents);
    }
}
