/*
 * Robolectric test of a full camera pick. It starts an image picker from a host activity, builds
 * the picker activity from the intent the host started and taps the grid's first cell to launch
 * the camera. It then writes a small file through the capture uri and passes each result back up
 * until the host's callback receives the path. Rx io and main schedulers are replaced with
 * trampoline, so the picker's work finishes synchronously inside the test.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Robolectric puts the shared Pictures folder outside its storage root; a device does not.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    @After
    public void tearDown() {
        // Resetting the plugins keeps the trampoline schedulers from leaking into other tests in
        // the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The camera app stands in as Robolectric's started intent: the test writes the photo through
     * the uri the picker gave it and answers RESULT_OK.
     */
    @Test
    public void returnsThePhotoTakenWithTheCamera() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<?>[] picked = new List<?>[1];
        // Nothing is delivered yet: pick only starts the picker activity for result, and that
        // start is read back from the host's shadow below.
        new ImagePicker(host, "feedback").setMaxSelectable(2).setCallback((code, paths) -> picked[0] = paths).pick(0);

        ShadowActivity shadowHost = shadowOf(host);
        // Robolectric records started activities without launching them, so the picker is built by
        // hand from the recorded intent.
        Intent pickIntent = shadowHost.getNextStartedActivityForResult().intent;
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pickIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = picker.findViewById(R.id.picker_recycler);
        // The first cell must open the camera, since the next started intent has to be an image
        // capture.
        grid.getChildAt(0).performClick();

        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Written through the descriptor alone: closing a ParcelFileDescriptor under Robolectric
        // needs java.io opened to reflection, which this JVM does not allow.
        ParcelFileDescriptor pfd = picker.getContentResolver().openFileDescriptor(output, "w");
        try (OutputStream os = new FileOutputStream(pfd.getFileDescriptor())) {
            os.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Replaying RESULT_OK to the picker must make it finish with its own result, which is then
        // handed to the host as the reply to its request.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        shadowHost.receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(1, picked[0].size());
        // A length of 4 ties the returned path to the four bytes written through the capture uri.
        assertEquals(4, new File((String) picked[0].get(0)).length());
    }
}
