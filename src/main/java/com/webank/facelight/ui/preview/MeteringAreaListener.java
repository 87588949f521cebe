/*
 * Receives face-region callbacks from the preview thread. A detected face rectangle goes to the
 * fragment's setMeteringRect, while width, height and face score are ignored. A lost face is only
 * logged, and the current metering area is left unchanged.
 */
package com.webank.facelight.ui.preview;

import android.graphics.Rect;

import com.tencent.youtufacelive.YTPreviewHandlerThread;
import com.webank.normal.tools.WLogger;

class MeteringAreaListener implements YTPreviewHandlerThread.ISetCameraParameterListener {
    final PreviewFragment fragment;

    MeteringAreaListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetMeteringAreas(Rect faceRect, float width, float height, float faceScore) {
        WLogger.e(PreviewFragment.TAG, "onDrawRect threadName=" + Thread.currentThread().getName() );

        fragment.setMeteringRect(faceRect);
    }

    @Override
    public void onNoFace() {
        WLogger.e(PreviewFragment.TAG, "onDrawRect no face ,threadName=" + Thread.currentThread().getName());
    }
}
