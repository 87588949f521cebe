/*
 * Used only for light-diff type "2" errors that are not uploaded; it plays the closing wave with
 * duration argument 1000, then LightDiffWaveCallback shows the error.
 */
package com.webank.facelight.ui.preview;

/**
 * 光差类型为2时的wave runnable
 *
 */
class LightDiffWaveRunnable implements Runnable {
    final UploadListenerImpl uploadListener;

    LightDiffWaveRunnable(UploadListenerImpl uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void run() {
        uploadListener.fragment.faceView.getWaveView().animateToEnd(1000, new LightDiffWaveCallback(this));
    }
}
