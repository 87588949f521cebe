// Stand-in for the MegLive SDK's camera helper for older devices (no registry serves the SDK): opens
// a camera, picks its preview size and the angle to turn frames by, and feeds a texture.
package com.megvii.meglive_sdk.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Opens a camera by id, turns its display by an angle taken from the window rotation and the
 * sensor's mounting, and keeps that angle and the preview size in public fields. The preview and
 * callback calls do nothing until openCamera has succeeded.
 */
public class CameraHelper {
    public Camera camera;
    public int cameraId, cameraAngle, previewWidth, previewHeight;

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return true;
        }
        return false;
    }

    /** Null when the camera cannot be opened. */
    public Camera openCamera(Activity activity, int id) {
        try {
            camera = Camera.open(id);
            cameraId = id;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            cameraAngle = angle(activity, info);
            camera.setDisplayOrientation(cameraAngle);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = params.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            return camera;
        } catch (Exception e) {
            camera = null;
            return null;
        }
    }

    static int angle(Activity activity, Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) camera.setPreviewCallback(callback);
    }

    public void startPreview(SurfaceTexture texture) {
        if (camera == null) return;
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.warn("camera", e.toString());
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
