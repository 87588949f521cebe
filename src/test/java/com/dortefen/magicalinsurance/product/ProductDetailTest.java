package com.dortefen.magicalinsurance.product;

import static com.dortefen.magicalinsurance.product.ProductTabTest.layout;
import static com.dortefen.magicalinsurance.product.ProductTabTest.openHome;
import static com.dortefen.magicalinsurance.product.ProductTabTest.rows;
import static com.dortefen.magicalinsurance.product.ProductTabTest.signIn;
import static com.dortefen.magicalinsurance.product.ProductTabTest.tap;
import static com.dortefen.magicalinsurance.product.ProductTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.product.activity.ProductDetailActivity;
import com.dortefen.magicalinsurance.share.ShareHelper;
import com.dortefen.magicalinsurance.share.wxapi.WXEntryActivity;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The product detail page (opened from the product tab) with its H5 page's bridge, its share sheet and
 * talk skills, and the WeChat message the share builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ProductDetailTest {

    private AppServer server;
    private ActivityController<ProductDetailActivity> controller;
    private ProductDetailActivity page;
    private WebView web;

    @Before
    public void start() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        // A new process: the share helper is built with this test's application.
        ShareHelper.mInstance = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The JSON a product page hands to the bridge, as its script holds it ("var name = {...};"). */
    static String pageData(String html, String name) {
        Matcher m = Pattern.compile("var " + name + " = (\\{.*?\\});").matcher(html);
        assertTrue(name, m.find());
        return m.group(1);
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * A device where WeChat is installed, seen through the share helper's WeChat API: the served SDK
     * still sends each request (and reports failure, as WeChat is not really there); the test keeps them.
     */
    public static List<BaseReq> weChatInstalled() {
        List<BaseReq> sent = new ArrayList<>();
        ShareHelper helper = ShareHelper.getInstance(RuntimeEnvironment.getApplication());
        IWXAPI sdk = helper.wxApi;
        helper.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("isWXAppInstalled")) return true;
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.invoke(sdk, args);
        });
        return sent;
    }

    /** Signed in as agent 10001 (signed), the first product of the tab opened as a tap on its row opens it. */
    private void openFirstProduct() throws Exception {
        signIn("13800001234", "10001");
        Activity home = openHome();
        RecyclerView list = home.findViewById(R.id.recycle_product_homepage);
        waitFor(() -> rows(list) == 10);
        waitFor(() -> server.getRequestLog().contains("GET /mirinsure/sqbagent/agent/getDetail"));
        tap(layout(list, 1920).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        page = controller.get();
        web = (WebView) page.mWebViewParent.getChildAt(0);
        assertEquals("http://127.0.0.1:18080/h5/product/detail/1", shadowOf(web).getLastLoadedUrl());
    }

    /** Shares on the page as the user taps them: the page's share icon, then a platform of the sheet. */
    private void shareTo(int platform) throws Exception {
        tap(page.findViewById(R.id.img_share));
        tap(latestDialog().findViewById(platform));
    }

    @Test
    public void shareFromThePageBridgeBuildsTheWeChatMessage() throws Exception {
        openFirstProduct();
        // The user follows the page's link to the materials page; it names itself and its share through the bridge.
        Matcher link = Pattern.compile("id=material href=\"([^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        // (Robolectric's WebView loads nothing: its history is given the two pages.)
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link.group(1));
        String html = get(link.group(1));
        ProductDetailActivity.AndroidInterface bridge = (ProductDetailActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.setTitle(pageData(html, "titleData"), null);
        bridge.needShare(pageData(html, "shareData"), null);
        waitFor(() -> "安心百万医疗险推广素材".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));

        // No WeChat on this device: the share says so.
        shareTo(R.id.iv_share_wx);
        waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        List<BaseReq> sent = weChatInstalled();
        shareTo(R.id.iv_share_wx);
        waitFor(() -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("安心百万医疗险推广素材", req.message.title);
        assertEquals("一般医疗与重疾医疗，最高300万", req.message.description);
        assertEquals("http://127.0.0.1:18080/h5/product/material/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail is the page's picture, downloaded and scaled.
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(server.getRequestLog().contains("GET /h5/files/product-1.png"));
        // WeChat's answer comes only from WeChat: anything else opening its entry page is closed unanswered.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** A signed agent shares the product to moments through a talk skill: copied, then the product's link. */
    @Test
    public void talkSkillIsCopiedBeforeTheMomentsShare() throws Exception {
        openFirstProduct();
        waitFor(() -> server.getRequestLog().contains("POST /mirinsure/sqbproduct/baseProduct/getShareWordList"));
        List<BaseReq> sent = weChatInstalled();
        shareTo(R.id.iv_share_wx_circle);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_talk_skill) != null);
        RecyclerView skills = layout(latestDialog().<RecyclerView>findViewById(R.id.tv_talk_skill), 1920);
        assertEquals(2, rows(skills));
        tap(skills.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_use_skill));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("136元/年起，马上了解", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor(() -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("安心百万医疗险", req.message.title);
        assertEquals("http://127.0.0.1:18080/h5/product/detail/1?userid=10001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** The talk skill dialog holds views of the page it was built on: rotated, the page closes it. */
    @Test
    public void talkSkillDialogClosesWhenThePageIsRecreated() throws Exception {
        openFirstProduct();
        waitFor(() -> server.getRequestLog().contains("POST /mirinsure/sqbproduct/baseProduct/getShareWordList"));
        shareTo(R.id.iv_share_wx_circle);
        waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("CustomDialog") != null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("CustomDialog"));
    }
}
