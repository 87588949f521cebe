/*
 * Posted to the UI thread from onError when the light-diff type is not "2"; it animates the wave
 * to its end with duration argument 1000, then FaceCheckWaveCallback shows the error.
 */
package com.webank.facelight.ui.preview;

/**
 * 人脸检测wave runnable
 *
 */
class FaceCheckWaveRunnable implements Runnable {
    final UploadListenerImpl uploadListener;

    FaceCheckWaveRunnable(final UploadListenerImpl uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void run() {
        uploadListener.fragment.faceView.getWaveView().animateToEnd(1000, new FaceCheckWaveCallback(this));
    }
}
