/*
 * Turns the preview thread's detection outcome into fragment state. onUpload stores the returned
 * string as upload data and sets uploadReady. onError maps the error code to a message and key and
 * sets result code 41009; for light-diff type "2" with five specific codes, it uploads the error
 * string instead. Both paths fetch the best image and, when none comes back, override the result
 * and post a wave-then-error runnable to the UI thread. Both then move to UPLOAD when shouldUpload
 * allows, and finish with finishDetect followed by releaseDetect.
 */
package com.webank.facelight.ui.preview;

import android.graphics.Bitmap;

import com.tencent.youtuface.DataPack;
import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtufacelive.YTPreviewHandlerThread;
import com.webank.facelight.tools.FaceVerifyReporter;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

/**
 * 上传回调函数
 *
 */
class UploadListenerImpl implements YTPreviewHandlerThread.IUploadListener {
    final PreviewFragment fragment;

    UploadListenerImpl(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpload(String encrypStr, DataPack faceTips) {
        // Result code "0" marks a successful detection in the report; onError stores the error
        // type here instead.
        FaceVerifyReporter.getInstance().setDetectResultCode("0");

        // encrypStr must not be null, because its length is read for the report right after this.
        fragment.uploadData = encrypStr;
        //推算上传数据大小
        FaceVerifyReporter.getInstance().setUploadDataLength(fragment.uploadData.length());

        // uploadReady is set before the best-image check, so the upload step below still runs even
        // when the error wave is also scheduled.
        fragment.uploadReady = true;

        // 获取最佳图片
        Bitmap bestImage = null;
        try {
            // Any exception is logged and then handled the same way as a null result.
            bestImage = YoutuFaceReflect.getInstance().FRGetBestImg();
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(PreviewFragment.TAG, "FRGetBestImg error:" + e.getMessage());
        }
        // A missing best image replaces the result code with 41005 and sets a new message and key.
        if (bestImage == null) {
            WLogger.e(PreviewFragment.TAG, "light diff GetResultImage null");
            fragment.resultCode = "41005";
            fragment.errorMsg = "\u8bf7\u52ff\u6643\u52a8\u4eba\u8138\uff0c\u4fdd\u6301\u59ff\u52bf";
            fragment.errorKey = "\u672a\u53d6\u5230\u6700\u4f73\u7167\u7247";
            // 未取到最佳图片时，波浪动画结束后报错
            ThreadOperate.runOnUiThread(new UploadFailWaveRunnable(this));
        } else {
            WLogger.d(PreviewFragment.TAG, "light diff GetResultImage success");
            fragment.setBestImage(bestImage);
        }

        FaceVerifyReporter.getInstance().setDetectEndTime(System.currentTimeMillis());
        // MaskStateListener makes the same check when state 2 arrives, so either side can start
        // the upload.
        if (fragment.shouldUpload()) {
            WLogger.d(PreviewFragment.TAG, "onUpload end go to upload");
            fragment.statusManager.setStatus(FaceVerifyStatus.Status.UPLOAD);
        }

        // Both callbacks end with finishDetect followed by releaseDetect.
        fragment.finishDetect();
        fragment.releaseDetect();
    }

    @Override
    public void onError(final int errorType, String errorMsg) {
        FaceVerifyReporter.getInstance().setDetectResultCode(String.valueOf(errorType));
        // Codes not listed here leave errorMsg and errorKey as they were, so the append below
        // builds on whatever errorKey held before.
        switch (errorType) {
            case -1450:
                fragment.errorMsg = "\u5149\u7ebf\u592a\u5f3a\uff0c\u8bf7\u5230\u5ba4\u5185\u8bc6\u522b";
                fragment.errorKey = "AG_HIGH_LIGHT";
                break;
            case -1491:
                fragment.errorMsg = "\u672a\u627e\u5230\u4eba\u8138";
                fragment.errorKey = "AG_NO_FACE";
                break;
            case -1493:
                fragment.errorMsg = "\u8fd0\u884c\u8d44\u6e90\u4e0d\u8db3\uff0c\u8bf7\u6e05\u7406\u91cd\u8bd5";
                fragment.errorKey = "AG_NO_FRAMES";
                break;
            case -1496:
                fragment.errorMsg = "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u91cd\u8bd5";
                fragment.errorKey = "AG_GROUNDTRUTH_BUG";
                break;
            case -1490:
                fragment.errorMsg = "\u8bf7\u52ff\u79fb\u52a8\u4eba\u8138\uff0c\u4fdd\u6301\u6b63\u8138\u5bf9\u6846";
                fragment.errorKey = "AG_TIME_MISMATCH";
                break;
            case -1494:
                fragment.errorMsg = "\u76f8\u673a\u53c2\u6570\u8bbe\u7f6e\u5931\u8d25";
                fragment.errorKey = "AG_DELAY_ERROR";
                break;
            case -1495:
                fragment.errorMsg = "\u8bf7\u52ff\u79fb\u52a8\u4eba\u8138\uff0c\u4fdd\u6301\u6b63\u8138\u5bf9\u6846";
                fragment.errorKey = "AG_FACE_OUTOFSCREEN_C";
                break;
            case -1498:
                fragment.errorMsg = "\u7591\u4f3c\u653b\u51fb\u884c\u4e3a";
                fragment.errorKey = "AG_HIGH_COLORTIME";
                break;
            case -1497:
                fragment.errorMsg = "\u7591\u4f3c\u653b\u51fb\u884c\u4e3a";
                fragment.errorKey = "AG_INTENSITY_ERROR";
                break;
            case -1492:
                WLogger.d(PreviewFragment.TAG, "-1492,need to set Grey List");
                // Only this code also puts the config into the grey list; its message and key
                // match those of -1493.
                fragment.config.setInGreyList(true);
                fragment.errorMsg = "\u8fd0\u884c\u8d44\u6e90\u4e0d\u8db3\uff0c\u8bf7\u6e05\u7406\u91cd\u8bd5";
                fragment.errorKey = "AG_NO_FRAMES";
                break;
            default:
                break;
        }
        FaceVerifyReporter.getInstance().setDetectEndTime(System.currentTimeMillis());
        // 41009 is the default error result; the best-image check below can replace it with 41005.
        fragment.resultCode = "41009";
        // Appends the raw code, so -1450 yields "AG_HIGH_LIGHT,-1450".
        fragment.errorKey = fragment.errorKey + "," + String.valueOf(errorType);
        // 获取最佳图片
        Bitmap bestImage = null;
        try {
            bestImage = YoutuFaceReflect.getInstance().FRGetBestImg();
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(PreviewFragment.TAG, "FRGetBestImg error:" + e.getMessage());
        }
        // With no image, the message and key set in the switch are overwritten. The wave chosen by
        // the light-diff check below is still posted as well.
        if (bestImage == null) {
            WLogger.e(PreviewFragment.TAG, "light diff GetResultImage null");
            fragment.resultCode = "41005";
            fragment.errorMsg = "\u8bf7\u52ff\u6643\u52a8\u4eba\u8138\uff0c\u4fdd\u6301\u59ff\u52bf";
            fragment.errorKey = "\u672a\u53d6\u5230\u6700\u4f73\u7167\u7247";
            // 未取到最佳图片时，波浪动画结束后报错

            ThreadOperate.runOnUiThread(new NoFrameWaveRunnable(UploadListenerImpl.this));
        } else {
            WLogger.d(PreviewFragment.TAG, "light diff GetResultImage success");
            fragment.setBestImage(bestImage);
        }

        // Type "2" chooses between uploading the error result and ending with the light-diff wave;
        // every other type ends with the face-check wave.
        if (fragment.config.getLightDiffType().equals("2")) {
            // For these five codes the error string becomes the upload data. For example, -1497
            // under type "2" still reaches UPLOAD if shouldUpload allows it.
            if (errorType == -1490 ||
                    errorType == -1492 || errorType == -1497
                    || errorType == -1498 ||
                    errorType == -1450) {
                fragment.uploadReady = true;
                fragment.uploadData = errorMsg;
                if (fragment.shouldUpload()) {
                    WLogger.d(PreviewFragment.TAG, "onUpload end go to upload");
                    fragment.statusManager.setStatus(FaceVerifyStatus.Status.UPLOAD);
                }
            } else {
                // The remaining codes under type "2" end with the light-diff wave and its error.
                ThreadOperate.runOnUiThread(new LightDiffWaveRunnable(UploadListenerImpl.this));
            }
        } else {
            ThreadOperate.runOnUiThread(new FaceCheckWaveRunnable(UploadListenerImpl.this));
        }

        fragment.finishDetect();
        fragment.releaseDetect();
    }
}
