/*
 * Background task that passes one frame's raw data and preview width and height to
 * WeMediaManager.onPreviewFrame. It is queued by PreviewFrameCallback alongside the processing
 * task for the same frame.
 */
package com.webank.facelight.ui.preview;

import com.webank.mbank.wecamera.preview.Frame;
import com.webank.record.WeMediaManager;

class PreviewFrameUploadRunnable implements Runnable {
    final PreviewFrameCallback callback;
    final Frame frame;

    PreviewFrameUploadRunnable(PreviewFrameCallback callback, Frame frame) {
        this.callback = callback;
        this.frame = frame;
    }

    @Override
    public void run() {
        WeMediaManager.getInstance().onPreviewFrame(
                frame.data(), frame.previewSize().width, frame.previewSize().height);
    }
}
