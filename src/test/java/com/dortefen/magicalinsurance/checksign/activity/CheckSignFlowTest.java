/*
 * Robolectric tests that walk the agent signing pages in the order the app opens them, against a
 * local app server started afresh for each test on port 18080. Each test signs in as a seeded
 * agent and opens a page by route or by tapping. It then follows the activities the app starts
 * through the shared AppStart helpers, which wait up to 15 s. Stub licence and upload servers are
 * started around the steps that reach them and stopped in finally. Where an SDK step cannot pass,
 * the test calls the activity's callback or result method directly with the values it would hand
 * back. It then checks pages, toasts, the request log and stored state.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import static com.dortefen.magicalinsurance.testing.AppSession.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.WheelView;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.idcardlib.IDCardScanActivity;
import com.dortefen.financia.pdfviewlib.PDFActivity;
import com.dortefen.magicalinsurance.AppStart;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.checksign.api.CheckFaceApi;
import com.dortefen.magicalinsurance.checksign.api.CheckIDcardApi;
import com.dortefen.magicalinsurance.checksign.api.CheckInfoApi;
import com.dortefen.magicalinsurance.login.activity.NotSingedActivity;
import com.dortefen.magicalinsurance.mine.api.HomePageMineApi;
import com.dortefen.magicalinsurance.testing.OwnApplication;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;
import com.dortefen.stubs.server.MegviiLicenseServer;
import com.dortefen.stubs.server.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/**
 * The signing path as the app opens it: the ID card page (its licence refuses; behind it a scan
 * result is uploaded per side and both are submitted), the face check and its result page, the
 * sign-up info form with its pickers, and the sign status page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class CheckSignFlowTest {

    /**
     * Keystore for the stub TLS servers, given as a system property.
     */
    private static final String KEYSTORE = System.getProperty("stubs.keystore");
    private AppServer server;

    @Before
    public void start() throws Exception {
        // Started afresh from its data file before every test.
        server = AppServer.fromDataFile().start(18080);
        // ARouter keeps the first test's application; routes started without a context go there.
        OwnApplication.adopt();
        // Cleared so a toast from an earlier test cannot satisfy a wait.
        ShadowToast.reset();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return AppStart.waitFor(15000, condition);
    }

    /**
     * Asserts after the wait so a timeout fails showing the toast actually seen, then resets, so a
     * second wait for the same text needs a new toast, as at the two licence refusals below.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** The next activity the app starts (routes arrive on the main looper). */
    private static Intent nextStarted() throws Exception {
        return AppStart.nextStarted(15000);
    }

    /** The next activity the app starts, created and resumed; it must be of the given class. */
    private static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return AppStart.follow(15000, cls).get();
    }

    /**
     * performClick runs the click listener at once, without touch events.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Drags a picker wheel up by the given number of items and lets go, as a finger does. */
    private static void drag(WheelView wheel, int items) {
        // An item is 2.2 times the wheel's 18sp text high.
        float item = 18f * 2.2f * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        // Events go to onTouchEvent directly, not through dispatch.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The move goes up by the given number of item heights plus one pixel, just past the
        // boundary; at scaledDensity 1 and 3 items that is 3 × 39.6 + 1 = 119.8 px.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, -(items * item + 1), 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, -(items * item + 1), 0));
    }

    /** Picks the first entry of one of the form's bottom wheel pickers. */
    private static void pickFirst(Activity info, int field) {
        // Submitting without turning the wheel takes its current entry, the first.
        click(info, field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void idCardPageRefusedByLicenceThenBothSidesUploadedAndSubmitted() throws Exception {
        signInAs("13900005678", "10002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity prompt = Robolectric.buildActivity(NotSingedActivity.class).setup().get();
        click(prompt, R.id.tv_signed_to_join);
        // Started before follow creates the page, so the licence request the page makes on opening
        // reaches the stub.
        MegviiLicenseServer licence = new MegviiLicenseServer().start(443, KEYSTORE, "changeit");
        CheckIDcardActivity page;
        try {
            page = follow(CheckIDcardActivity.class);
            waitForToast("授权失败");
            click(page, R.id.check_idcard_add_z);
            // Tapping the front-side tile asks for the licence again, hence two requests.
            waitForToast("授权失败");
        } finally {
            licence.stop();
        }
        assertEquals(2, licence.requests.size());
        // No scanner was opened after either refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(page, R.id.check_idcard_submit);
        waitForToast("请先上传身份证图片");

        // Behind the licence: the scanner hands each side back as JPEG bytes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 × 25 bitmap compressed to JPEG at quality 90 is the scan result the page receives.
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Intent scan = new Intent().putExtra(IDCardScanActivity.EXTRA_BITMAP, jpeg.toByteArray());
        // The upload stub takes TLS on 443 and also serves on port 80, from which the tile loads
        // the uploaded picture.
        UploadServer upload = new UploadServer().start(443, KEYSTORE, "changeit").serve(80);
        try {
            // Request code 100 delivers the front side, and 101, below, the back.
            shadowOf(page).callOnActivityResult(100, Activity.RESULT_OK, scan);
            assertTrue(waitFor(() -> page.findViewById(R.id.check_idcard_edit_z).getVisibility() == View.VISIBLE));
            // The tile shows the uploaded picture, loaded from its CDN address.
            ImageView front = page.findViewById(R.id.item_edit_idcard_z_img);
            assertTrue(waitFor(() -> front.getDrawable() != null));
            // With only the front uploaded, submit is still refused.
            click(page, R.id.check_idcard_submit);
            waitForToast("请先上传身份证图片");
            shadowOf(page).callOnActivityResult(101, Activity.RESULT_OK, scan);
            assertTrue(waitFor(() -> page.findViewById(R.id.check_idcard_edit_f).getVisibility() == View.VISIBLE));
        } finally {
            upload.stop();
        }
        assertEquals(2, upload.pictures().size());
        assertEquals("/nowater/58insurance/partner/", upload.pictures().get(0).path);
        assertEquals(View.GONE, page.findViewById(R.id.check_idcard_add_f).getVisibility());

        // With both sides uploaded, submit now sends uploadIdCard and opens the face page.
        click(page, R.id.check_idcard_submit);
        follow(CheckFaceActivity.class);
        assertTrue(server.getRequestLog().contains("POST /mirinsure/sqbagent/agent/uploadIdCard"));
    }

    @Test
    public void faceCheckUploadsBehindTheLicenceAndTheResultPageLeadsOnOrBack() throws Exception {
        signInAs("13900005678", "10002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ARouter.getInstance().build("/CheckSign/check_face").navigation();
        CheckFaceActivity face = follow(CheckFaceActivity.class);
        MegviiLicenseServer licence = new MegviiLicenseServer().start(443, KEYSTORE, "changeit");
        try {
            // Submit fetches a verify token from the app server, then asks the licence stub, which
            // refuses.
            click(face, R.id.check_face_submit);
            waitForToast("鉴权失败");
        } finally {
            licence.stop();
        }
        // The token the page got from getVerifyToken, read back from the licence request.
        String token = licence.requests.get(0).get("biz_token");
        assertTrue(server.getRequestLog().contains("GET /mirinsure/sqbagent/agent/getVerifyToken"));

        // Behind the licence the detection hands back the token and its data.
        face.onDetectFinish(token, 1000, "", "meglive-data");
        FaceResultActivity passed = follow(FaceResultActivity.class);
        assertEquals(View.VISIBLE, passed.findViewById(R.id.face_result_success).getVisibility());
        // The success page starts the info form without any tap and finishes itself.
        follow(InfoActivity.class);
        assertTrue(passed.isFinishing());

        // The token is used once: sent again, the server's refusal shows on the result page.
        face.onDetectFinish(token, 1000, "", "meglive-data");
        FaceResultActivity failed = follow(FaceResultActivity.class);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.face_result_fail).getVisibility());
        assertEquals("人脸识别已失效，请重新识别", text(failed, R.id.face_error_msg));
        // The retry button closes the result page and reopens the face check.
        click(failed, R.id.jump_but);
        assertTrue(failed.isFinishing());
        follow(CheckFaceActivity.class);
    }

    @Test
    public void infoFormSubmitsPickedProvinceAndCityAndRefusesAMissingField() throws Exception {
        signInAs("13900005678", "10002");
        // The earlier steps, as their pages send them.
        Api.getApi(CheckIDcardApi.class).submitIDcard("http://pic.cdn.example/nowater/insurance/partner/z.jpg",
                "http://pic.cdn.example/nowater/insurance/partner/f.jpg").blockingFirst();
        CheckFaceApi faceApi = Api.getApi(CheckFaceApi.class);
        // The face upload needs a fresh token from getToken, used once here.
        faceApi.postFacePhoto(faceApi.getToken().blockingFirst().getData().getBizToken(), "meglive-data").blockingFirst();

        ARouter.getInstance().build("/CheckSign/check_info").navigation();
        final InfoActivity info = follow(InfoActivity.class);
        // Waits for both the committed-info request and the form becoming visible.
        assertTrue(waitFor(() -> server.getRequestLog().contains("GET /mirinsure/sqbagent/agent/getCommitedInfo")
                && info.findViewById(R.id.info_lay).getVisibility() == View.VISIBLE));
        pickFirst(info, R.id.info_education);
        pickFirst(info, R.id.info_nation);
        assertEquals("博士研究生", text(info, R.id.info_education));
        assertEquals("汉族", text(info, R.id.info_nation));

        click(info, R.id.info_city);
        View picker = info.findViewById(R.id.optionspicker).getRootView();
        // Three items down the province wheel and one down the city wheel give the fourth province
        // and its second city.
        drag((WheelView) picker.findViewById(R.id.options1), 3);
        drag((WheelView) picker.findViewById(R.id.options2), 1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("广东省深圳市", text(info, R.id.info_city));
        // sign_true is set so that politics is the only field left empty.
        click(info, R.id.info_sign_true);

        // Politics still empty: nothing is sent.
        click(info, R.id.info_submit);
        // Idling lets any request posted by the tap reach the log before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.getRequestLog().contains("POST /mirinsure/sqbagent/agent/commitSignInfo"));

        pickFirst(info, R.id.info_politic);
        click(info, R.id.info_submit);
        // A complete form opens the sign page and closes the form.
        CheckSingActivity sign = follow(CheckSingActivity.class);
        assertTrue(info.isFinishing());
        assertTrue(waitFor(() -> "恭喜您，签约成功".equals(text(sign, R.id.check_sign_title))));
        // The number is DL followed by the agent id padded with zeros to ten digits, as in the
        // later test.
        assertEquals("DL0000010002", text(sign, R.id.check_sign_number));
        // The product and mine tabs read the agent's state from here.
        assertEquals("4", Api.getApi(HomePageMineApi.class).getUserProfile().blockingFirst().getData().getSignSts());
    }

    @Test
    public void signPageForAnUnsignedARejectedAndASignedAgent() throws Exception {
        signInAs("13900005678", "10002");
        ARouter.getInstance().build("/CheckSign/check_sign").navigation();
        // For this unsigned agent, the page closes at once and stores sign status 3.
        final CheckSingActivity unsigned = follow(CheckSingActivity.class);
        assertTrue(waitFor(unsigned::isFinishing));
        assertEquals("3", KV.getInstance("user_info").getString("sign_status"));

        // Info committed without the ID card or the face check: the review rejects it, and reset starts over.
        signInAs("13700002468", "10003");
        Api.getApi(CheckInfoApi.class).commitSignInfo("20", "01", "13", "110000", "110100").blockingFirst();
        ARouter.getInstance().build("/CheckSign/check_sign").navigation();
        final CheckSingActivity rejected = follow(CheckSingActivity.class);
        assertTrue(waitFor(() -> "签约失败".equals(text(rejected, R.id.check_sign_title))));
        assertEquals("身份证照片未上传，请重新签约", text(rejected, R.id.check_sign_msg));
        // A rejected agent has no card details shown.
        assertEquals(View.GONE, rejected.findViewById(R.id.check_sign_cardlay).getVisibility());
        click(rejected, R.id.check_sign_reset);
        assertTrue(rejected.isFinishing());
        assertEquals(CheckIDcardActivity.class.getName(), nextStarted().getComponent().getClassName());

        signInAs("13800001234", "10001");
        ARouter.getInstance().build("/CheckSign/check_sign").navigation();
        final CheckSingActivity signed = follow(CheckSingActivity.class);
        // A signed agent's card block appears once its status loads.
        assertTrue(waitFor(() -> signed.findViewById(R.id.check_sign_cardlay).getVisibility() == View.VISIBLE));
        assertEquals("张晓明", text(signed, R.id.check_sign_name));
        assertEquals("110101199003071234", text(signed, R.id.check_sign_idcard));
        assertEquals("DL0000010001", text(signed, R.id.check_sign_number));
        // Reset is hidden once the agent is signed.
        assertEquals(View.GONE, signed.findViewById(R.id.check_sign_reset).getVisibility());
        assertEquals("4", KV.getInstance("user_info").getString("sign_status"));

        click(signed, R.id.check_sign_contract);
        // An array, so the lambda can keep the intent it found.
        final Intent[] pdf = new Intent[1];
        // Polled on the activity's own shadow, where the PDF viewer's start is recorded.
        assertTrue(waitFor(() -> (pdf[0] = shadowOf(signed).getNextStartedActivity()) != null));
        assertEquals(PDFActivity.class.getName(), pdf[0].getComponent().getClassName());
        // The url carries the agent id, 10001, in its path.
        assertTrue(pdf[0].getStringExtra("url").contains("/h5/contract/10001/1.svg"));

        // The order button closes the sign page and opens the home page.
        click(signed, R.id.check_sign_order);
        assertTrue(signed.isFinishing());
        assertEquals("com.dortefen.magicalinsurance.main.activity.HomePageActivity", nextStarted().getComponent().getClassName());
    }
}
