/*
 * Runs the certify SDK end to end under Robolectric against a local HTTPS server that setUp starts
 * for each test. setUp binds the server and configures the CertifyApp singleton. Each test then
 * launches an item with CertifyApp.startCertify and follows the started intents by hand, from the
 * caller through TransActivity to CertifyActivity. It fills the page's form and checks the result
 * code, plus the item states the server reports back through queryListStatus. waitUntil pumps the
 * main looper between polls so callbacks posted by the HTTP client are delivered, and every test
 * relies on setUp's init and config having run first.
 */
package com.dortefen.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.certify.out.CertifyQueryItem;
import com.dortefen.certify.out.QueryListener;
import com.dortefen.stubs.server.CertifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The certify SDK from CertifyApp against the stand-in of authcenter.example. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertifyFlowTest {
    /**
     * A new server object is created in each setUp, so the item states it keeps are per test;
     * queryList reads them through the SDK and the picture test reads them directly.
     */
    private CertifyServer server;
    /**
     * Bare activity acting as the host app: startCertify is called from it, and its shadow records
     * the intents it starts.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = new CertifyServer();
        // Retries the bind once a second while port 443 is still held, for example by the previous
        // test's server; the 62nd failed try, after about a minute of sleeps, rethrows the
        // BindException.
        for (int i = 0; ; i++) {
            try {
                // The keystore path comes from the stubs.keystore system property, so the test JVM
                // must be started with it set.
                server.start(443, System.getProperty("stubs.keystore"), "changeit");
                break;
            } catch (java.net.BindException e) {
                if (i > 60) throw e;
                Thread.sleep(1000);
            }
        }
        // init and then config must run before any startCertify or queryListStatus; the third
        // config argument is the same string the server files items under (server.items reads with
        // it), and the no-login test passes null for it.
        CertifyApp.getInstance().init("pid7");
        CertifyApp.getInstance().config("MhF3lV50", "user7", "ppu-user7");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Frees port 443 for the next test's bind loop.
        server.stop();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 50 ms, up to 200 times (about 10
     * s); on timeout it returns without throwing, so callers assert afterwards.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Blocks until onGetList hands over the list; onError leaves the reference empty, so the wait
     * times out and null is returned.
     */
    private ArrayList<CertifyQueryItem> queryList() throws Exception {
        final AtomicReference<ArrayList<CertifyQueryItem>> list = new AtomicReference<>();
        CertifyApp.getInstance().queryListStatus(caller, new QueryListener() {
            @Override
            public void onGetList(ArrayList<CertifyQueryItem> items) {
                list.set(items);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitUntil(() -> list.get() != null);
        return list.get();
    }

    /**
     * Linear search by id; -1 for an id that is absent keeps that case apart from state 0, the
     * state item 2 has before certifying.
     */
    private static int state(ArrayList<CertifyQueryItem> items, String id) {
        for (CertifyQueryItem item : items) if (item.getId().equals(id)) return item.getState();
        return -1;
    }

    /** Opens an item as the app does and returns its certify screen, page shown. */
    private ActivityController<CertifyActivity> openItem(CertifyItem item) throws Exception {
        // startCertify only starts TransActivity from the caller; Robolectric does not launch
        // started activities, so TransActivity is built from the recorded intent.
        CertifyApp.startCertify(caller, item, null);
        Intent trans = shadowOf(caller).getNextStartedActivity();
        final Activity transActivity = Robolectric.buildActivity(TransActivity.class, trans).setup().get();
        // TransActivity starts CertifyActivity only after an asynchronous step, so this polls with
        // peek, which leaves the intent in place for the get on the next line.
        waitUntil(() -> shadowOf(transActivity).peekNextStartedActivity() != null);
        Intent certify = shadowOf(transActivity).getNextStartedActivity();
        assertEquals(CertifyActivity.class.getName(), certify.getComponent().getClassName());
        // Returns the controller rather than the activity so tests can drive pause, stop and
        // destroy.
        return Robolectric.buildActivity(CertifyActivity.class, certify).setup();
    }

    /**
     * Puts values into the EditText children of the page's first layout child in order and skips
     * other views; an EditText beyond the last value throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Fragment page, String... values) {
        ViewGroup form = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
        int v = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setText(values[v++]);
        }
    }

    @Test
    public void listOpensItemPageAndReportsItsNewState() throws Exception {
        // Before any certify, the first listed item is the real-name one and item 2 is in state 0.
        ArrayList<CertifyQueryItem> before = queryList();
        assertEquals(CertifyItem.REALNAME, before.get(0).getCertifyItem());
        assertEquals(0, state(before, "2"));

        final ActivityController<CertifyActivity> controller = openItem(CertifyItem.REALNAME);
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_certify);
        assertEquals("RealNameFragment", page.getClass().getSimpleName());
        // Name and ID number go into the first two EditTexts; the form's fourth child (index 3) is
        // then clicked to submit.
        fill(page, "张三", "11010519491231002X");
        ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(3).performClick();
        // The page finishes only after the server answers the submit.
        waitUntil(() -> controller.get().isFinishing());

        assertTrue(controller.get().isFinishing());
        assertEquals(ErrorCode.SUCCESS.getCode(), shadowOf(controller.get()).getResultCode());
        // After a successful submit the list reports item 2 in state 1.
        assertEquals(1, state(queryList(), "2"));
    }

    @Test
    public void licencePictureIsCompressedByPicServiceAndUploaded() throws Exception {
        File picture = new File(caller.getCacheDir(), "photo.png");
        // A 2000x1200 bitmap written as PNG gives the page a large file to shrink.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Binding to PicService yields the binder of a directly constructed PicService registered
        // for its component, so the page's bindService reaches real compression code.
        shadowOf((Application) caller.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(caller, PicService.class), new PicService().onBind(null));

        final ActivityController<CertifyActivity> controller = openItem(CertifyItem.LICENSE);
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_certify);
        // Hands the page the PNG's file URI through onActivityResult with request code 501 and
        // RESULT_OK; the compress and upload that follow are detected by the server's stored byte
        // count.
        page.onActivityResult(501, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> server.items("ppu-user7").get("license").pictureBytes > 0);

        // The compressed copy is written as a JPEG in the cache dir.
        File compressed = new File(caller.getCacheDir(), "compress_license.jpg");
        assertTrue(compressed.exists());
        assertTrue(server.items("ppu-user7").get("license").pictureBytes > 0);
        // The licence form's submit is its fifth child (index 4), one later than on the real-name
        // form.
        fill(page, "某某科技有限公司", "91110000600037341L");
        ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(4).performClick();
        waitUntil(() -> controller.get().isFinishing());
        // A licence submit ends with CERTIFING, not SUCCESS as the real-name one does.
        assertEquals(ErrorCode.CERTIFING.getCode(), shadowOf(controller.get()).getResultCode());
    }

    /** The list page and an item page left before their answers arrive (the screen closed) drop them. */
    @Test
    public void pagesLeftBeforeTheirAnswerDropIt() throws Exception {
        // Opens CertifyActivity straight on the list page, named in the URI fragment, and destroys
        // it before its requests can answer.
        Intent list = new Intent(caller, CertifyActivity.class).setData(new Uri.Builder().scheme("wubacer")
                .path("main.com").fragment(CertifyItem.LIST.getFragment()).build());
        Robolectric.buildActivity(CertifyActivity.class, list).setup().pause().stop().destroy();
        // Answers arriving for a destroyed screen must be dropped without crashing the run.
        waitForAnswers();
        shadowOf(caller).clearNextStartedActivities(); // the list page's storage permission request

        ActivityController<CertifyActivity> controller = openItem(CertifyItem.REALNAME);
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_certify);
        fill(page, "张三", "11010519491231002X");
        ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(3).performClick();
        // Destroys the screen right after the submit, before the answer.
        controller.pause().stop().destroy();
        waitForAnswers();
        // The submit itself still reached the server: item 2 is now in state 1.
        assertEquals(1, state(queryList(), "2"));
    }

    /**
     * Waits until the SDK's OkHttp dispatcher has no running calls, then idles the looper once
     * more so the callbacks posted by the last call run.
     */
    private static void waitForAnswers() throws Exception {
        waitUntil(() -> CertifyApp.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutLoginTheServerRefusalIsShownAndReturned() throws Exception {
        // A null third argument makes the server refuse the request as not logged in.
        CertifyApp.getInstance().config("MhF3lV50", "user7", null);
        CertifyApp.startCertify(caller, CertifyItem.BANK, null);
        final Activity trans = Robolectric.buildActivity(TransActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The refusal arrives as an AlertDialog shown on TransActivity.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号未登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes TransActivity with the no_login code as its result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trans.isFinishing());
        assertEquals(ErrorCode.no_login.getCode(), shadowOf(trans).getResultCode());
    }
}
