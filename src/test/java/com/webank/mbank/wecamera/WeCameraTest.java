/*
 * Checks that WeCamera opens the front camera on Robolectric's camera shadow, starts the preview
 * and passes preview frames to its callback. Two CameraInfo entries are registered and a
 * do-nothing CameraView is supplied. Listener callbacks capture the opened Camera and count down a
 * latch once the preview has started. The test then fires the shadow's preview callback and
 * inspects the Frame that arrives.
 */
package com.webank.mbank.wecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraV;
import com.webank.mbank.wecamera.preview.Frame;
import com.webank.mbank.wecamera.preview.WePreviewCallback;
import com.webank.mbank.wecamera.view.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeCameraTest {

    /** The front camera opens on the shadow device, shows upright and hands its frames to the callback. */
    @Test
    public void frontCameraStartsPreviewAndDeliversFrames() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Id 0 is the back camera and id 1 the front one, so the later check for id 1 shows the
        // camera was picked by facing, not by taking the first entry.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        final CountDownLatch started = new CountDownLatch(1);
        final Camera[] camera = new Camera[1];
        final Frame[] got = new Frame[1];
        // The test needs no surface, so the scale type and the attached device are ignored.
        CameraView view = new CameraView() {
            public void setScaleType(ScaleType scaleType) {
            }

            public void attachCameraView(CameraDevice cameraDevice) {
            }
        };
        WeCamera weCamera = WeCamera.create(RuntimeEnvironment.getApplication(), CameraFacing.FRONT, view);
        weCamera.previewCallback(new WePreviewCallback() {
            public void arrive(Frame frame) {
                got[0] = frame;
            }
        });
        weCamera.registerCameraListener(new CameraAdapter() {
            @Override
            public void cameraOpened(CameraDevice device, CameraV cameraV, CameraConfig config) {
                assertEquals(1, cameraV.cameraId());
                // Keeping the opened Camera lets the test reach its shadow once the preview has
                // started.
                camera[0] = (Camera) cameraV.camera();
            }

            @Override
            public void previewAfterStart(CameraDevice cameraDevice) {
                started.countDown();
            }
        });
        weCamera.start();
        // await returns false on timeout, which fails the test if the preview never starts.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        ShadowCamera shadow = shadowOf(camera[0]);
        assertTrue(shadow.isPreviewing());
        // 90 is what the standard front-facing formula gives for sensor orientation 270 with no
        // display rotation: (360 - 270 % 360) % 360 = 90.
        assertEquals(90, shadow.getDisplayOrientation());
        byte[] data = {1, 2, 3};
        // The shadow delivers these bytes as if the hardware had produced a preview frame.
        shadow.invokePreviewCallback(data);
        // assertArrayEquals compares contents, so this holds whether or not the frame copies the
        // buffer.
        assertArrayEquals(data, got[0].data());
        // The frame carries the sensor orientation of 270, not the display orientation of 90.
        assertEquals(270, got[0].orientation());
        weCamera.stop();
    }
}
