/*
 * Reacts to mask state changes from the face-liveness library. Each change is dropped once the
 * activity is gone or finishing. Otherwise it goes to updateState, is stored in maskState and is
 * forwarded to previewThread. State 2 starts liveness: recording stops if MediaCodec is used,
 * message 2 goes to the handler, the UI switches to verifying and the wave animation starts. The
 * status moves to UPLOAD only if shouldUpload allows it. State 0 only records the no-face time.
 */
package com.webank.facelight.ui.preview;

import android.view.View;

import com.tencent.youtufacelive.IYTMaskStateListener;
import com.webank.facelight.R;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.tools.FaceVerifyReporter;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;

/**
 * 遮罩状态变化回调函数
 *
 */
class MaskStateListener implements IYTMaskStateListener {
    final PreviewFragment fragment;

    MaskStateListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int state) {
        // Both early returns happen before any fragment state or view is touched.
        if (fragment.getActivity() == null) {
            WLogger.d(PreviewFragment.TAG, "mPreviewMask onStateChanged getActivity is null");
            return;
        } else if (fragment.getActivity().isFinishing()) {
            WLogger.d(PreviewFragment.TAG, "mPreviewMask onStateChanged Activity is finishing!");
            return;
        }
        WLogger.e(PreviewFragment.TAG, "onStateChanged state=" + state);
        fragment.updateState(state);
        fragment.maskState = state;
        // Without a preview thread, the state is still shown and stored in maskState, but it is
        // not forwarded and state 2 gets no liveness handling.
        if (fragment.previewThread == null) {
            return;
        }
        fragment.previewThread.setState(state);
        // 检测回调
        if (state == 2) {
            if (FaceVerifyConfig.getInstance().useMediaCodec()) {
                WeMediaManager.getInstance().stop(true);
            }
            // QuitThreadRunnable sets handler to null after quitting the thread, so in that case
            // handling ends here, before liveStarted is set or the wave starts.
            if (fragment.handler == null) {
                return;
            }
            fragment.handler.sendEmptyMessage(2);

            fragment.liveStarted = true;

            FaceVerifyReporter.getInstance().setLiveStartTime(System.currentTimeMillis());

            fragment.tipText.setText(R.string.wbcf_verify);
            fragment.prepareLiveUi();

            fragment.faceView.getWaveView().setVisibility(View.VISIBLE);
            float top = fragment.faceView.getHeadBorderRect().top;
            float bottom = fragment.faceView.getHeadBorderRect().bottom;
            float height = fragment.faceView.getHeight();
            // The wave starts from the space below the head border and grows to the border's
            // height. For example, top 200, bottom 800 and view height 1200 give init 400 and end
            // 600.
            float initHeight = height - bottom;
            float endHeight = bottom - top;
            WLogger.d(PreviewFragment.TAG, "top=" + top + ";bottom=" + bottom + ";height=" + height + ";init="
                    + initHeight + ";end =" + endHeight);
            fragment.faceView.getWaveView().setInitHeight(initHeight);
            fragment.faceView.getWaveView().setEndHeight(endHeight);
            fragment.faceView.getWaveView().startWave(5000, 0.6f);

            FaceVerifyReporter.getInstance().setWaveStartTime(System.currentTimeMillis());
            // The same check follows onUpload and onError in UploadListenerImpl, so UPLOAD can be
            // entered from either place, depending on which one finds shouldUpload true.
            if (fragment.shouldUpload()) {
                WLogger.d(PreviewFragment.TAG, "face live end go to upload");
                fragment.statusManager.setStatus(FaceVerifyStatus.Status.UPLOAD);
            }
        } else if (state == 0) {
            FaceVerifyReporter.getInstance().setNoFaceTime(System.currentTimeMillis());
        }
    }
}
