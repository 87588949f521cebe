/*
 * Wave-end listener for the light-diff path. When the closing wave finishes, it reports the
 * native-process error through the fragment, so the error waits until the animation is done.
 */
package com.webank.facelight.ui.preview;

import com.webank.facelight.ui.component.DynamicWave;

class LightDiffWaveCallback implements DynamicWave.OnWaveEndListener {
    final LightDiffWaveRunnable lightDiffWaveRunnable;

    LightDiffWaveCallback(LightDiffWaveRunnable lightDiffWaveRunnable) {
        this.lightDiffWaveRunnable = lightDiffWaveRunnable;
    }

    @Override
    public void onWaveEnd() {
        lightDiffWaveRunnable.uploadListener.fragment.showError("WBFaceErrorDomainNativeProcess");
    }
}
