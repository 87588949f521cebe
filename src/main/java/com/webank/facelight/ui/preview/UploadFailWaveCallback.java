/*
 * Reports the native-process error through the fragment once the wave started by
 * UploadFailWaveRunnable ends, used when onUpload gets no best image.
 */
package com.webank.facelight.ui.preview;

import com.webank.facelight.ui.component.DynamicWave;

/**
 * 上传失败wave callback
 *
 */
class UploadFailWaveCallback implements DynamicWave.OnWaveEndListener {
    final UploadFailWaveRunnable waveRunnable;

    UploadFailWaveCallback(UploadFailWaveRunnable waveRunnable) {
        this.waveRunnable = waveRunnable;
    }

    @Override
    public void onWaveEnd() {
        waveRunnable.uploadListener.fragment.showError("WBFaceErrorDomainNativeProcess");
    }
}
