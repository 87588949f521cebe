/*
 * Background task that passes one captured frame to the fragment's processPreviewFrame, keeping
 * that work off the thread that delivers camera callbacks.
 */
package com.webank.facelight.ui.preview;

import com.webank.mbank.wecamera.preview.Frame;

class PreviewFrameProcessRunnable implements Runnable {
    final PreviewFrameCallback callback;
    final Frame frame;

    PreviewFrameProcessRunnable(PreviewFrameCallback callback, Frame frame) {
        this.callback = callback;
        this.frame = frame;
    }

    @Override
    public void run() {
        callback.fragment.processPreviewFrame(frame);
    }
}
