/*
 * Holds the state of one opened legacy android.hardware.Camera for the CameraV contract. Each
 * setter stores its value unchecked and returns this, so a caller can build the object in one
 * chained expression; every getter returns whatever was last set, or null or 0 before that.
 * cameraInfo is an extra kept only here and is not part of CameraV.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraSupportFeatures;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.hardware.CameraV;

/**
 * Plain holder: nothing here opens, releases or validates the camera, so ownership of mCamera
 * stays with whoever sets it.
 */
public class CameraV1 implements CameraV {

    private Camera mCamera;
    private CameraFacing mCameraFacing;
    private int mOrientation;
    private int mCameraId;
    private Camera.CameraInfo mCameraInfo;
    private CameraSupportFeatures mCameraSupportFeatures;

    @Override
    public CameraSupportFeatures cameraSupportFeatures() {
        return mCameraSupportFeatures;
    }

    public CameraV1 cameraSupportFeatures (CameraSupportFeatures features) {
        mCameraSupportFeatures = features;
        return this;
    }

    /**
     * Covariant override narrowing CameraV's Object return, so v1 code gets a Camera with no cast.
     */
    @Override
    public Camera camera() {
        return mCamera;
    }

    public CameraV1 camera(Camera camera) {
        this.mCamera = camera;
        return this;
    }

    @Override
    public CameraFacing cameraFacing() {
        return mCameraFacing;
    }

    public CameraV1 cameraFacing(CameraFacing cameraFacing) {
        this.mCameraFacing = cameraFacing;
        return this;
    }


    @Override
    public int orientation() {
        return mOrientation;
    }

    public CameraV1 orientation(int orientation) {
        this.mOrientation = orientation;
        return this;
    }

    @Override
    public int cameraId() {
        return mCameraId;
    }

    public CameraV1 cameraId(int cameraId) {
        this.mCameraId = cameraId;
        return this;
    }

    /**
     * Not in CameraV, so only code that holds a CameraV1 can read the raw CameraInfo.
     */
    public Camera.CameraInfo cameraInfo() {
        return mCameraInfo;
    }

    public CameraV1 cameraInfo(Camera.CameraInfo cameraInfo) {
        this.mCameraInfo = cameraInfo;
        return this;
    }
}
