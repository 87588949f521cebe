// Stand-in for the MegLive SDK's camera preview view (no registry serves the SDK): on resume it opens
// the camera cameraId, shows its preview, hands frames to the preview callback and tells whether a
// camera could be opened.
package com.megvii.meglive_sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.megvii.meglive_sdk.media.encoder.MediaVideoEncoder;
import com.megvii.meglive_sdk.util.CameraHelper;

/**
 * onResume opens camera cameraId through CameraHelper, copies its angle and preview size, attaches
 * the preview callback, and tells the open callback whether a camera opened. Preview starts there
 * if the texture exists, or else once the texture becomes available. onPause releases the camera.
 */
public class CameraGLView extends TextureView implements TextureView.SurfaceTextureListener {
    public interface ICameraOpenCallBack {
        void onCameraOpen(boolean hasCameraDevices);
    }

    public static int cameraId = 1;
    public int cameraAngle, previewWidth, previewHeight;
    private final CameraHelper helper = new CameraHelper();
    private Camera.PreviewCallback previewCallback;
    private ICameraOpenCallBack openCallBack;
    private MediaVideoEncoder videoEncoder;
    private boolean canVideoRecord, hasFace;
    private int videoFps;

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoFps(int fps) {
        videoFps = fps;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    public void setICameraOpenCallBack(ICameraOpenCallBack callBack) {
        openCallBack = callBack;
    }

    public void setVideoEncoder(MediaVideoEncoder encoder) {
        videoEncoder = encoder;
    }

    public void setCanVideoRecord(boolean can) {
        canVideoRecord = can;
    }

    public void setHasFace(boolean face) {
        hasFace = face;
    }

    public void onResume() {
        Camera camera = helper.openCamera((Activity) getContext(), cameraId);
        if (camera != null) {
            cameraAngle = helper.cameraAngle;
            previewWidth = helper.previewWidth;
            previewHeight = helper.previewHeight;
            helper.setPreviewCallback(previewCallback);
            if (isAvailable()) helper.startPreview(getSurfaceTexture());
        }
        if (openCallBack != null) openCallBack.onCameraOpen(camera != null);
    }

    public void onPause() {
        helper.closeCamera();
    }

    public void pausePreview() {
        if (helper.camera != null) helper.camera.stopPreview();
    }

    public void resumePreview() {
        if (helper.camera != null) helper.camera.startPreview();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        helper.startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
