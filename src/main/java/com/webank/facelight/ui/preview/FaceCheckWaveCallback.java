/*
 * Reports the native-process error through the fragment once the face-check wave animation
 * finishes, so the error appears only after the wave completes.
 */
package com.webank.facelight.ui.preview;

import com.webank.facelight.ui.component.DynamicWave;

/**
 * 人脸检测wave callback
 *
 */
class FaceCheckWaveCallback implements DynamicWave.OnWaveEndListener {
    final FaceCheckWaveRunnable faceCheckWaveRunnable;

    FaceCheckWaveCallback(FaceCheckWaveRunnable faceCheckWaveRunnable) {
        this.faceCheckWaveRunnable = faceCheckWaveRunnable;
    }

    @Override
    public void onWaveEnd() {
        faceCheckWaveRunnable.uploadListener.fragment.showError("WBFaceErrorDomainNativeProcess");
    }
}
