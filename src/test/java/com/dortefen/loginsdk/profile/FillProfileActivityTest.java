/*
 * Runs the fill-profile page for a user signed in against the local PassportServer: the avatar
 * button's dialog opens the gallery, the test answers that pick with a PNG it writes, saves in
 * CropImageActivity, hands the crop back to the page, then saves a nickname and checks the
 * server's account and LoginClient's stored values. Results are delivered by hand with
 * receiveResult, since no real gallery or cropper runs, and the main looper is idled after each so
 * the page handles one result before the next. ShadowFileImageView lets the preview show a file
 * URI.
 */
package com.dortefen.loginsdk.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.CropImageActivity;
import com.dortefen.loginsdk.activity.account.LoginScreenTestBase;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The fill-profile page: an avatar picked from the gallery goes through the cropper, is shown and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        shadows = {ShadowRsaCryptService.class, FillProfileActivityTest.ShadowFileImageView.class},
        instrumentedPackages = "com.dortefen.uc")
public class FillProfileActivityTest extends LoginScreenTestBase {

    /**
     * The device's part of ImageView.setImageURI for a file: Robolectric's image decoder on SDK 35 reads no
     * file URI in its legacy graphics mode, and its native mode has no Linux Arm library.
     */
    @Implements(ImageView.class)
    public static class ShadowFileImageView extends ShadowView {
        /**
         * The ImageView this shadow stands for, so the replaced method can call the real
         * setImageBitmap.
         */
        @RealObject
        private ImageView view;

        @Implementation
        protected void setImageURI(Uri uri) {
            // Decodes the file at the URI's path and sets it as a bitmap, so a file URI still
            // gives the view a drawable.
            view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    @Test
    public void pickedAvatarIsCroppedShownAndUploaded() throws Exception {
        loginWithPhone("13800000091");
        // Granted before the page is built, so its permission checks find them already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FillProfileActivity page = Robolectric.buildActivity(FillProfileActivity.class).setup().get();
        page.findViewById(R.id.login_fill_avatar_camera).performClick();
        ShadowLooper.idleMainLooper();
        // Item 1 of the avatar dialog is the choice that starts the gallery pick, as the
        // ACTION_PICK check below confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();

        // The gallery answers with a photo.
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 200 by 120 solid-colour bitmap written as PNG gives the cropper a non-square photo to
        // crop.
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();

        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper is built from the exact intent the page started, so it sees the page's
        // extras, including the output URI.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btn_croper_save).performClick();
        await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper writes its result to the URI in the "output" extra; these bytes are what the
        // upload must carry.
        byte[] avatar = Files.readAllBytes(new File(Uri.parse(crop.getStringExtra("output")).getPath()).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // Here the 200 by 120 photo comes out 120 by 120, a square as tall as the photo.
        assertEquals(120, cropped.getWidth());
        assertEquals(120, cropped.getHeight());

        // The cropped avatar is shown on the page and uploaded with the nickname when the profile is saved.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Lets the page handle the crop result before the preview is checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) page.findViewById(R.id.login_avatar_preview)).getDrawable());
        type(page, R.id.login_input_nickname, "小蓝");
        page.findViewById(R.id.login_save).performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        PassportServer.Account account = server.accountOf("13800000091");
        assertEquals("小蓝", account.nickName);
        // The server stored the very bytes the cropper wrote, so the page uploads the file as it
        // is.
        assertArrayEquals(avatar, account.face);
        // The server's answer is what the app keeps as the user's nickname and avatar.
        assertEquals("小蓝", LoginClient.getNickname(app));
        // The avatar URL kept by LoginClient is the one the server assigned to the account.
        assertEquals(account.faceUrl, LoginClient.getUserHeaderImageUrl(app));
    }
}
