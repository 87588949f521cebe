package com.webank.mbank.wecamera.picture;

import android.graphics.Matrix;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.utils.CameraUtils;

/**
 * Captured bytes together with the facing and rotation they were taken with; setters return this
 * so calls chain.
 */
public class PictureResult {

    /**
     * set camera facing this photo taken
     */
    private CameraFacing mCameraFacing;
    /**
     * set rotation this photo taken.
     */
    private int rotation;

    /**
     * photo data
     */
    private byte[] data;

    public CameraFacing cameraFacing() {
        return mCameraFacing;
    }

    public PictureResult cameraFacing(CameraFacing cameraFacing) {
        this.mCameraFacing = cameraFacing;
        return this;
    }

    public int rotation() {
        return rotation;
    }

    public PictureResult rotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public byte[] data() {
        return data;
    }

    public PictureResult data(byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * get matrix adapting for picture camera facing
     * @param cameraFacing
     * @param rotation
     * @return
     */
    public static Matrix getPictureMatrix(CameraFacing cameraFacing, int rotation) {
        // Both arguments come from this result, so set facing and rotation before BitmapTransform
        // reads them.
        return CameraUtils.getPictureMatrix(cameraFacing,rotation);
    }


}
