package com.webank.facelight.ui.preview;

import com.webank.mbank.wecamera.preview.Frame;

class PreviewFrameProcessRunnable implements Runnable {
    final PreviewFrameCallback callback;
    final Frame frame;

    PreviewFrameProcessRunnable(PreviewFrameCallback callback1, Frame frame1) {
        this.callback = callback1;
        this.frame = frame1;
    }

    @Override
    public void run() {
        // Sends the frame to the fragment's processing on a sub-thread, separate from the
        // recording task.
        callback.fragment.processPreviewFrame(frame);
    }
}
