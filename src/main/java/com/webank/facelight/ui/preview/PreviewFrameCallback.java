/*
 * Entry point for each camera frame. The fragment handles the frame first on the calling thread,
 * then two background tasks receive the same Frame: one passes it to WeMediaManager and the other
 * calls processPreviewFrame.
 */
package com.webank.facelight.ui.preview;

import com.webank.mbank.wecamera.preview.Frame;
import com.webank.mbank.wecamera.preview.WePreviewCallback;
import com.webank.normal.thread.ThreadOperate;

/**
 * 相机frame回调函数
 *
 */
class PreviewFrameCallback implements WePreviewCallback {
    final PreviewFragment fragment;

    PreviewFrameCallback(PreviewFragment previewFragment) {
        this.fragment = previewFragment;
    }

    @Override
    public void arrive(Frame frame) {
        fragment.handlePreviewFrame(frame);
        //拍摄获取视频
        ThreadOperate.runOnSubThread(new PreviewFrameUploadRunnable(this, frame));
        ThreadOperate.runOnSubThread(new PreviewFrameProcessRunnable(this, frame));
    }
}
