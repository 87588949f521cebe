package com.webank.mbank.wecamera.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Surface;
import android.view.WindowManager;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

/**
 * Rotation helpers for the camera, all in degrees.
 */
public class CameraUtils {
    /**
     * The screen's rotation from its natural orientation.
     */
    public static int getScreenRealOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The rotation that shows the camera's image upright on the screen (the front camera's image
     * is mirrored, so its rotation is compensated).
     */
    public static int getCorrectRotation(CameraFacing facing, int screenOrientation, int cameraOrientation) {
        if (facing == CameraFacing.FRONT) {
            int result = (cameraOrientation + screenOrientation) % 360;
            return (360 - result) % 360;
        }
        return (cameraOrientation - screenOrientation + 360) % 360;
    }

    /**
     * The matrix that turns a taken picture upright; a front camera picture is mirrored back too.
     */
    public static Matrix getPictureMatrix(CameraFacing facing, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (facing == CameraFacing.FRONT) {
            matrix.postScale(-1, 1);
        }
        return matrix;
    }
}
