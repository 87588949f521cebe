/*
 * Collects the context, camera facing and target view, then build() hands them to a new WeCamera
 * with fixed choices: the v1 camera provider, an empty CameraConfigSelectors, CROP_CENTER scaling
 * and null for the last three arguments. Each setter returns the builder for chaining.
 */
package com.webank.mbank.wecamera;

import android.content.Context;

import com.webank.mbank.wecamera.config.CameraConfigSelectors;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.hardware.CameraProviders;
import com.webank.mbank.wecamera.view.CameraView;

/**
 * Builds a WeCamera; unset parts default to the back camera, the legacy camera API, crop-center
 * scaling and the camera's own settings.
 */
public class WeCameraBuilder {
    private final Context mContext;
    /**
     * Stays null unless into() is called; build() passes it on as is.
     */
    private CameraView mCameraView;
    private CameraFacing mFacing = CameraFacing.BACK;

    public WeCameraBuilder(Context context) {
        mContext = context;
    }

    public WeCameraBuilder facing(CameraFacing facing) {
        mFacing = facing;
        return this;
    }

    public WeCameraBuilder into(CameraView cameraView) {
        mCameraView = cameraView;
        return this;
    }

    public WeCamera build() {
        return new WeCamera(mContext, CameraProviders.v1(), mCameraView, mFacing, new CameraConfigSelectors(),
                ScaleType.CROP_CENTER, null, null, null);
    }
}
