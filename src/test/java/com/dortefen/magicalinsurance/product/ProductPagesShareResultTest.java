/*
 * Drives the product detail, PDF viewer, PDF share and materials pages under Robolectric against a
 * local AppServer, and checks what each page sends to the QQ or Weibo app and how it reports that
 * app's answer. Each test builds an activity from an Intent and finds its WebView. It then feeds
 * the page links or bridge calls taken from the server's own HTML, and catches the next started
 * Intent through AppStart or the activity's shadow. Signing in, spaced taps, the latest dialog and
 * polling with a timeout come from the static helpers of the other product tests. A share app
 * counts as present once its package is registered with the shadow package manager.
 */
package com.dortefen.magicalinsurance.product;

import static com.dortefen.magicalinsurance.product.ProductDetailTest.get;
import static com.dortefen.magicalinsurance.product.ProductDetailTest.latestDialog;
import static com.dortefen.magicalinsurance.product.ProductDetailTest.pageData;
import static com.dortefen.magicalinsurance.product.ProductTabTest.signIn;
import static com.dortefen.magicalinsurance.product.ProductTabTest.tap;
import static com.dortefen.magicalinsurance.product.ProductTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.browser.CustomBean;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.product.activity.PDFWebActivity;
import com.dortefen.magicalinsurance.product.activity.PdfShareActivity;
import com.dortefen.magicalinsurance.product.activity.ProductDetailActivity;
import com.dortefen.magicalinsurance.product.activity.ProductMaterialActivity;
import com.dortefen.magicalinsurance.share.WBShareActivity;
import com.dortefen.magicalinsurance.share.ShareHelper;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.magicalinsurance.testing.Views;
import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pages a product page's links open (the PDF viewer, the PDF share page, the materials page), each
 * sharing to QQ or Weibo and showing the answer the other app sends back (cancel, error).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ProductPagesShareResultTest {

    /**
     * Root of the stub server started in start(). Every expected URL in both tests is built from
     * it, so it must name the same port that start() binds.
     */
    private static final String BASE = "http://127.0.0.1:18080";
    /**
     * A fresh server is started before each test and stopped after it, so no test sees requests or
     * changes left by another.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        // Resets the static ShareHelper instance so a test starts without one left from the
        // previous test.
        ShareHelper.mInstance = null;
        // Points ARouter at this test's application, since ARouter keeps the application of the
        // first test that set it up.
        OwnApplication.adopt();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Finds the WebView inside a page's container. Its shadow exposes the client, the last loaded
     * URL and the registered JavaScript interfaces that the tests use.
     */
    private static WebView webView(View view) {
        return Views.find(view, WebView.class);
    }

    /**
     * Registers a package that carries nothing but its name. The tests rely on the name alone
     * making the share app count as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Takes the href of the anchor with the given id from raw HTML. The markup must read exactly
     * id=X href="..." with the id unquoted, else the assert fails and names the id. For example,
     * the text id=terms href="/a.pdf" yields /a.pdf.
     */
    private static String href(String html, String id) {
        Matcher m = Pattern.compile("id=" + id + " href=\"([^\"]+)\"").matcher(html);
        assertTrue(id, m.find());
        return m.group(1);
    }

    private static Intent nextStarted() throws Exception {
        // Waits up to 15000 ms for the next Intent that AppStart records.
        return AppStart.nextStarted(15000);
    }

    @Test
    public void termsLinksOpenThePdfPagesAndTheQqShareIsCancelled() throws Exception {
        // Signs in first, so the detail page is opened as a signed-in user would reach it.
        signIn("13800001234", "10001");
        // productId is put as a long, so a reader using getIntExtra would get its default value
        // instead.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("url", BASE + "/h5/product/detail/2").putExtra("web_custom_bean", new CustomBean())
                .putExtra("title", "小暖宝少儿重疾险").putExtra("productId", 2L);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, detailIntent).setup().get();
        WebView web = webView(detail.mWebViewParent);
        // Fetches the same HTML the WebView was given, so links can be read from it without
        // running the page's JavaScript.
        String html = get(BASE + "/h5/product/detail/2");

        // module PDF: the PDF viewer page with the file's link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href(html, "terms")));
        // The client returned true, so it handled the link itself rather than letting the WebView
        // load it. The Intent caught here shows where the link led.
        Intent viewer = nextStarted();
        assertEquals(PDFWebActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(BASE + "/h5/files/terms-2.pdf", viewer.getStringExtra("url"));
        Activity pdf = Robolectric.buildActivity(PDFWebActivity.class, viewer).setup().get();
        assertEquals("文件详情", ((TextView) pdf.findViewById(R.id.web_bar_title)).getText().toString());
        // The viewer does not load the PDF directly: it loads a bundled asset page and passes the
        // PDF URL as the whole query string.
        assertEquals("file:///android_asset/index.html?" + BASE + "/h5/files/terms-2.pdf",
                shadowOf(webView(pdf.getWindow().getDecorView())).getLastLoadedUrl());
        // Checks that the server returns real PDF bytes at that URL, starting with the %PDF-
        // header.
        assertTrue(get(BASE + "/h5/files/terms-2.pdf").startsWith("%PDF-"));

        // /product/pdfShare: the same file in the viewer, shared as its link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href(html, "terms_share")));
        Intent shareIntent = nextStarted();
        assertEquals(PdfShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        PdfShareActivity share = Robolectric.buildActivity(PdfShareActivity.class, shareIntent).setup().get();
        assertEquals("file:///android_asset/index.html?" + BASE + "/h5/files/terms-2.pdf",
                shadowOf(webView(share.mWebViewParent)).getLastLoadedUrl());
        // Registers QQ before the share dialog is used.
        install("com.tencent.mobileqq");
        tap(share.findViewById(R.id.btn_share));
        tap(latestDialog().findViewById(R.id.iv_share_qq));
        // A one-element array lets the lambda below store what it found, because a Java lambda
        // cannot assign a local variable.
        ShadowActivity.IntentForResult[] toQq = new ShadowActivity.IntentForResult[1];
        // Each poll removes one started-for-result Intent, so starts aimed at other packages are
        // skipped until one addressed to QQ appears.
        waitFor(() -> (toQq[0] = shadowOf(share).getNextStartedActivityForResult()) != null
                && "com.tencent.mobileqq".equals(toQq[0].intent.getPackage()));
        assertEquals("小暖宝少儿重疾险保险条款", toQq[0].intent.getStringExtra("title"));
        assertEquals("110种重疾，出险即赔", toQq[0].intent.getStringExtra("summary"));
        assertEquals(BASE + "/h5/files/terms-2.pdf", toQq[0].intent.getStringExtra("targetUrl"));

        // The user leaves QQ without sharing.
        shadowOf(share).receiveResult(toQq[0].intent, Activity.RESULT_CANCELED, null);
        // The page turns RESULT_CANCELED into the cancel toast; the check polls in case the toast
        // shows after receiveResult returns.
        waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void materialsPageSharesToWeiboAndWeibosErrorReachesThePage() throws Exception {
        String url = BASE + "/h5/product/material/5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductMaterialActivity.class)
                .putExtra("url", url).putExtra("web_custom_bean", new CustomBean());
        ProductMaterialActivity page = Robolectric.buildActivity(ProductMaterialActivity.class, intent).setup().get();
        WebView web = webView(page.mWebViewParent);
        // Unlike the PDF pages, the materials page loads the URL as given, with no asset wrapper.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String html = get(url);
        // Calls the interface registered as android directly, passing the titleData and shareData
        // blocks that pageData extracts from the HTML. The null second arguments are passed as
        // they stand. setTitle feeds the title check below, and needShare supplies the message,
        // title and URL that the share sends.
        ProductMaterialActivity.AndroidInterface bridge = (ProductMaterialActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.setTitle(pageData(html, "titleData"), null);
        bridge.needShare(pageData(html, "shareData"), null);
        waitFor(() -> "定期寿险A款推广素材".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));

        tap(page.findViewById(R.id.tv_share));
        tap(latestDialog().findViewById(R.id.iv_share_sina));
        // Without the Weibo package the tap only shows the install toast. The same two taps are
        // repeated after installing.
        waitFor(() -> "请先安装新浪微博".equals(ShadowToast.getTextOfLatestToast()));

        install("com.sina.weibo");
        tap(page.findViewById(R.id.tv_share));
        tap(latestDialog().findViewById(R.id.iv_share_sina));
        Intent[] toWeibo = new Intent[1];
        // Polls the page's own shadow; each poll removes one started Intent.
        waitFor(() -> (toWeibo[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals("com.sina.weibo", toWeibo[0].getPackage());
        assertEquals("保障至60或70岁，家庭责任之选", toWeibo[0].getStringExtra("_weibo_message_text"));
        assertEquals("定期寿险A款推广素材", toWeibo[0].getStringExtra("_weibo_message_media_title"));
        assertEquals(url, toWeibo[0].getStringExtra("_weibo_message_media_actionUrl"));
        // The thumbnail travels as bytes in the Intent, so a non-empty array shows that an image
        // was attached.
        assertTrue(toWeibo[0].getByteArrayExtra("_weibo_message_media_thumbData").length > 0);

        // Weibo answers that the share failed.
        Intent answer = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .setClass(RuntimeEnvironment.getApplication(), WBShareActivity.class)
                .putExtra("_weibo_resp_errcode", 2).putExtra("_weibo_transaction", toWeibo[0].getStringExtra("_weibo_transaction"));
        // The reply carries the SDK action, error code 2 and the transaction id copied from the
        // request. WBShareActivity handles it during create alone, shows the error toast and is
        // already finishing.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, answer).create().get().isFinishing());
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
    }
}
