/*
 * Tests the feedback page reached through ARouter with agent 10001 signed in. pickTwoPictures
 * gives the page its two pictures by faking the image picker's result with two PNG files written
 * to the app's files directory. The first test also starts an UploadServer on port 443 and checks
 * what the page sends to it and to AppServer. The other tests cover deleting a picture from the
 * full-size viewer and refusing a feedback text that is empty or too short.
 */
package com.dortefen.magicalinsurance.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.magicalinsurance.mine.MineTestBase;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.adapter.PicAdapter;
import com.dortefen.magicalinsurance.mine.bean.PicBean;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.UploadServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Feedback (/my/feed): pictures picked through the image picker go to the upload server, then the
 * text, the phone and the pictures' addresses to AppServer; a text too short is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class FeedBackActivityTest extends MineTestBase {

    /**
     * 23 characters long, above the 15 named in the toast that the short-text test expects.
     */
    private static final String TEXT = "产品列表加载很慢，希望能优化一下打开速度，谢谢";

    /**
     * Each test signs in agent 10001 before navigating, which is the userId the submitted feedback
     * is checked against.
     */
    private FeedBackActivity open() throws Exception {
        signIn("13800001234", "10001");
        ARouter.getInstance().build("/my/feed").navigation();
        return follow(FeedBackActivity.class);
    }

    /** A picture file as the camera or gallery leaves it. */
    private static String picture(String name, int rgb) throws Exception {
        // A 40 by 30 image of one colour; the two calls pass different colours and names, so the
        // files differ.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** The add tile opens the picker; it answers with the two pictures chosen. */
    private void pickTwoPictures(FeedBackActivity page) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = page.findViewById(R.id.recycler_view);
        // A fresh page shows only the add tile, hence a single child.
        waitFor(() -> pictures.getChildCount() == 1);
        tap(pictures.getChildAt(0));
        ShadowActivity shadow = shadowOf(page);
        // The picker is started for a result; answering that same intent through receiveResult
        // delivers the chosen paths under extra_result_selection_path as the page's result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("a.png", 0x3366CC));
        chosen.add(picture("b.png", 0xCC6633));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", chosen));
        // Two pictures plus the add tile give 3 children.
        waitFor(() -> pictures.getChildCount() == 3);
    }

    @Test
    public void feedbackWithTwoPicturesReachesBothServers() throws Exception {
        // The upload stub listens on 443 with the keystore named by the stubs.keystore property;
        // it is stopped in finally so the port is freed even when an assertion fails.
        UploadServer upload = new UploadServer().start(443, System.getProperty("stubs.keystore"), "changeit");
        try {
            FeedBackActivity page = open();
            RecyclerView pictures = page.findViewById(R.id.recycler_view);

            pickTwoPictures(page);
            PicAdapter adapter = (PicAdapter) pictures.getAdapter();
            // Commit is tapped only after both pictures have a getImgRNU value set, so the
            // feedback is not sent before the uploads have answered.
            waitFor(() -> adapter.getItemCount() == 3 && adapter.getData().get(0).getImgRNU() != null
                    && adapter.getData().get(1).getImgRNU() != null);
            assertEquals(PicBean.TYPE_Add, adapter.getData().get(2).getType());

            ((EditText) page.findViewById(R.id.et_feed)).setText(TEXT);
            ((EditText) page.findViewById(R.id.et_phone)).setText("13912345678");
            tap(page.findViewById(R.id.btn_commit));
            // The feedback reaches AppServer asynchronously, so it is polled for.
            waitFor(() -> server.getFeedbacks().size() == 1);

            List<UploadServer.Picture> uploaded = upload.pictures();
            // Only the first upload's path and encoding are checked: PicAdapter.cdnNewPath and
            // base64.
            assertEquals(PicAdapter.cdnNewPath, uploaded.get(0).path);
            assertEquals("base64", uploaded.get(0).encoding);
            JsonObject feedback = server.getFeedbacks().get(0);
            assertEquals(TEXT, feedback.get("content").getAsString());
            assertEquals("13912345678", feedback.get("mobileNo").getAsString());
            assertEquals(10001, feedback.get("userId").getAsLong());
            List<String> urls = new ArrayList<>();
            feedback.getAsJsonArray("attatImgUrl").forEach(e -> urls.add(e.getAsString()));
            // Each picture's address is the CDN's with the name the upload server gave it, in either
            // order (the pictures are sent from a pool of threads).
            assertEquals(2, urls.size());
            for (UploadServer.Picture p : uploaded) assertTrue(urls.toString(), urls.contains(PicAdapter.cdnUrl + p.name));
            // On success the page finishes and shows the toast checked below.
            waitFor(page::isFinishing);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        } finally {
            upload.stop();
        }
    }

    @Test
    public void aPictureShownFullSizeCanBeDeleted() throws Exception {
        FeedBackActivity page = open();
        pickTwoPictures(page);
        RecyclerView pictures = page.findViewById(R.id.recycler_view);

        // Child 1 is the second picture, b.png, so the viewer titles it 2/2: position 2 of 2
        // pictures.
        tap(pictures.getChildAt(1));
        ImageActivity viewer = follow(ImageActivity.class);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
        tap(viewer.findViewById(R.id.img_delete));

        // The first picture and the add tile are left.
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);
        // After the delete, a.png is at index 0 and the add tile is at index 1.
        List<PicBean> left = ((PicAdapter) pictures.getAdapter()).getData();
        assertTrue(left.get(0).getPicLocalPath().endsWith("a.png"));
        assertEquals(PicBean.TYPE_Add, left.get(1).getType());
    }

    @Test
    public void anEmptyOrShortTextIsNotSent() throws Exception {
        FeedBackActivity page = open();
        // With empty text no toast is shown at all, unlike the short text below.
        tap(page.findViewById(R.id.btn_commit));
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_feed)).setText("打开太慢");
        tap(page.findViewById(R.id.btn_commit));
        // "打开太慢" is 4 characters, under the 15 the toast asks for.
        assertEquals("最少输入15个字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFeedbacks().isEmpty());
        // The request log shows that no commitFeedback call was made, not only that no feedback
        // was stored.
        assertTrue(!server.getRequestLog().toString().contains("commitFeedback"));
    }
}
