package com.dortefen.magicalinsurance.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.magicalinsurance.mine.MineTestBase;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.product.ProductDetailTest;
import com.dortefen.magicalinsurance.share.ShareHelper;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The about page (from the mine tab's entry, on h5_url) and the bridge it gives its page. Robolectric's WebView runs no script: the test calls the bridge as the page's
 * script does, from a thread of its own as the WebView's bridge thread does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AboutActivityTest extends MineTestBase {

    private static Object bridge(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android");
    }

    /** Calls the bridge's method off the main thread, as the WebView does. */
    private static void callFromPage(Object bridge, String method, String argument) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                bridge.getClass().getMethod(method, String.class, Object.class).invoke(bridge, argument, null);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    @Test
    public void aboutPageSharesItsUrl() throws Exception {
        signIn("13800001234", "10001");
        Activity home = openMineTab();
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_mine_user_name)).length() > 0);
        tap(home.findViewById(R.id.cl_mine_about));
        AboutActivity about = follow(AboutActivity.class);

        WebView web = about.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:18080/h5/personal/aboutus", shadowOf(web).getLastLoadedUrl());
        assertEquals("关于神奇保", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        View share = about.findViewById(R.id.tv_share);
        assertEquals(View.GONE, share.getVisibility());

        callFromPage(bridge(about), "needShare", "http://127.0.0.1:18080/h5/personal/aboutus");
        waitFor(() -> share.getVisibility() == View.VISIBLE);

        // 分享 opens the share sheet; WeChat gets the page's URL.
        ShareHelper.mInstance = null;
        List<BaseReq> sent = ProductDetailTest.weChatInstalled();
        tap(share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_wx));
        waitFor(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("http://127.0.0.1:18080/h5/personal/aboutus", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
