/*
 * Shows the native-process error through the fragment once the wave started by NoFrameWaveRunnable
 * finishes; this path is used when onError cannot obtain a best image.
 */
package com.webank.facelight.ui.preview;

import com.webank.facelight.ui.component.DynamicWave;

/**
 * 上传失败Callback，主要用于回传错误
 *
 */
class NoFrameWaveCallback implements DynamicWave.OnWaveEndListener {
    final NoFrameWaveRunnable noFrameWaveRunnable;

    NoFrameWaveCallback(NoFrameWaveRunnable noFrameWaveRunnable) {
        this.noFrameWaveRunnable = noFrameWaveRunnable;
    }

    @Override
    public void onWaveEnd() {
        noFrameWaveRunnable.uploadListener.fragment.showError("WBFaceErrorDomainNativeProcess");
    }
}
