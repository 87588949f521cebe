/*
 * Posted to the UI thread from onUpload when no best image is returned; it plays the closing wave
 * with duration argument 1000, then UploadFailWaveCallback shows the error.
 */
package com.webank.facelight.ui.preview;

/**
 * 上传失败wave runnable
 *
 */
class UploadFailWaveRunnable implements Runnable {
    final UploadListenerImpl uploadListener;

    UploadFailWaveRunnable(UploadListenerImpl uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void run() {
        uploadListener.fragment.faceView.getWaveView().animateToEnd(1000, new UploadFailWaveCallback(this));
    }
}
