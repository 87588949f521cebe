/*
 * Runs one verification on the front camera. onStart builds a Handler for the liveness time limit,
 * starts the engine thread with mask, upload and metering listeners, registers the light sensor if
 * present, and opens the camera, whose NV21 frames go through PreviewFrameCallback to the engine.
 * Status changes in FaceVerifyStatus drive the page: UPLOAD sends the engine's data and best
 * picture for comparison, and OUTOFTIME, ERROR, a refusal or a failure each become an error
 * result. Every end goes through finishWith, which sets FINISHED and gives the result to
 * FaceVerifyActivity, and onStop releases camera, sensor, engine and pending messages.
 */
package com.webank.facelight.ui.preview;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.youtufacelive.IYTMaskStateListener;
import com.tencent.youtufacelive.YTPreviewHandlerThread;
import com.webank.facelight.R;
import com.webank.facelight.Request.FaceCompareRequest;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.component.FaceVerifyView;
import com.webank.mbank.wecamera.config.feature.Size;
import com.webank.mbank.wecamera.preview.Frame;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera page of a verification. Frames of the front camera go to the liveness engine; its
 * mask states move the page from finding the face to liveness, and its upload is sent to the
 * server for comparison, whose answer is the verification's result.
 */
public class PreviewFragment extends Fragment implements FaceVerifyStatus.Listener {
    public static final String TAG = "PreviewFragment";
    /**
     * Time between message 2 and message 3, which ends the check with OUTOFTIME: 20 s.
     */
    static final long LIVE_TIMEOUT_MS = 20000;

    /**
     * Process-wide SDK singleton, read here for the colour mode and the source photo.
     */
    final WbCloudFaceVerifySdk config = WbCloudFaceVerifySdk.getInstance();
    /**
     * Starts at PREVIEW and reports each change back to this fragment's onStatusChanged.
     */
    final FaceVerifyStatus statusManager = new FaceVerifyStatus(this);
    FaceVerifyView faceView;
    View maskView;
    TextView tipText;
    TextView debugText;
    YTPreviewHandlerThread previewThread;
    Handler handler;
    String lightLux = "";
    int maskState;
    boolean liveStarted;
    /**
     * Written from the engine's upload listener and read on other threads, hence volatile.
     */
    volatile boolean uploadReady;
    volatile String uploadData;
    /**
     * Filled just before showError, which turns these three into the error's code, description and
     * reason.
     */
    String resultCode = "";
    String errorMsg = "";
    String errorKey = "";

    Camera camera;
    private Size previewSize;
    /**
     * Read on the worker thread in processPreviewFrame and cleared in onStop and finishDetect,
     * after which no more frames reach the engine.
     */
    private volatile boolean detecting;
    /**
     * Base64 JPEG of the engine's best frame; it stays null until setBestImage runs, and is sent
     * in the upload and put on the result.
     */
    private String bestImage;
    private SensorManager sensorManager;
    private LightSensorListener lightListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // White for the colour mode "white"; black for any other value, including null.
        root.setBackgroundColor("white".equals(config.getColorMode()) ? 0xFFFFFFFF : 0xFF000000);
        faceView = new FaceVerifyView(getContext());
        root.addView(faceView);
        maskView = new View(getContext());
        maskView.setBackgroundColor(0x99000000);
        root.addView(maskView);
        tipText = new TextView(getContext());
        tipText.setTextColor(0xFFFFFFFF);
        tipText.setTextSize(20);
        tipText.setGravity(Gravity.CENTER);
        root.addView(tipText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        debugText = new TextView(getContext());
        debugText.setTextColor(0xFFFFFF00);
        root.addView(debugText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tipText.setText(R.string.wbcf_tip_no_face);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new main-looper handler is made in each onStart, and its messages are cleared in
        // onStop.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 2: liveness started, it must end within the time limit
                if (msg.what == 2) {
                    // Message 3 is queued only when message 2 arrives, so the limit counts from
                    // the start of liveness, not from the opening of the page.
                    sendEmptyMessageDelayed(3, LIVE_TIMEOUT_MS);
                } else if (msg.what == 3) {
                    // Has no effect if the status is already FINISHED.
                    statusManager.setStatus(FaceVerifyStatus.Status.OUTOFTIME);
                }
            }
        };
        previewThread = new YTPreviewHandlerThread("YTPreview");
        final MaskStateListener maskListener = new MaskStateListener(this);
        // States go through runOnUiThread, so MaskStateListener runs on the UI thread whatever
        // thread reports them.
        previewThread.setListeners(new IYTMaskStateListener() {
            @Override
            public void onStateChanged(final int state) {
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        maskListener.onStateChanged(state);
                    }
                });
            }
        }, new UploadListenerImpl(this), new MeteringAreaListener(this));
        // Started before the camera opens, so the thread exists when the first frame is pushed.
        previewThread.start();
        sensorManager = (SensorManager) getContext().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor light = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Devices without a light sensor get no listener, and onStop checks for that.
        if (light != null) {
            lightListener = new LightSensorListener(this);
            sensorManager.registerListener(lightListener, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The camera comes last, so the handler, engine thread and sensor are in place when frames
        // start.
        openCamera();
    }

    private void openCamera() {
        // The first front camera is used; camera 0 is the fallback when none faces front.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            // NV21 is also the format tag given to every Frame built below.
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Size(size.width, size.height);
            final PreviewFrameCallback frameCallback = new PreviewFrameCallback(this);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    // Each frame carries the preview size read once above and a fixed rotation of
                    // 270.
                    frameCallback.arrive(new Frame(previewSize, data, ImageFormat.NV21, 270));
                }
            });
            camera.startPreview();
            // Frames reach the engine only while this is true.
            detecting = true;
            statusManager.setStatus(FaceVerifyStatus.Status.FINDFACE);
        } catch (RuntimeException e) {
            // Camera.open and the parameter calls throw RuntimeException when the camera cannot be
            // used, and the page then ends at once with 41002.
            WLogger.e(TAG, "open camera failed: " + e.getMessage());
            resultCode = "41002";
            errorMsg = getString(R.string.wbcf_tip_no_camera);
            errorKey = "open camera failed";
            showError("WBFaceErrorDomainNativeProcess");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared first, so the worker stops pushing frames before the engine thread is released.
        detecting = false;
        if (sensorManager != null && lightListener != null) {
            sensorManager.unregisterListener(lightListener);
        }
        if (camera != null) {
            // The callback is removed before stopPreview and release, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        releaseDetect();
        if (handler != null) {
            // Drops a pending timeout, so OUTOFTIME cannot fire after the page stops.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Camera thread: every frame; shows the light on the debug line. */
    void handlePreviewFrame(Frame frame) {
        // Only makes the PREVIEW to FINDFACE step; later frames leave the status alone.
        if (statusManager.getStatus() == FaceVerifyStatus.Status.PREVIEW) {
            statusManager.setStatus(FaceVerifyStatus.Status.FINDFACE);
        }
    }

    /** Worker thread: hands the frame to the engine while detecting. */
    void processPreviewFrame(Frame frame) {
        // Read once, so if releaseDetect clears the field between the check and the push, the push
        // still has a thread to call.
        YTPreviewHandlerThread thread = previewThread;
        if (detecting && thread != null) {
            thread.pushFrame(frame.data(), frame.previewSize().width, frame.previewSize().height);
        }
    }

    void updateState(int state) {
        // Null before onCreateView has run.
        if (tipText == null) return;
        // States 0 and 1 pick a tip; any other state leaves the text as it is.
        if (state == 0) {
            tipText.setText(R.string.wbcf_tip_no_face);
        } else if (state == 1) {
            tipText.setText(R.string.wbcf_tip_keep_still);
        }
    }

    void prepareLiveUi() {
        // The status is set first and the view change is posted to the UI thread, whatever thread
        // calls this.
        statusManager.setStatus(FaceVerifyStatus.Status.LIVECHECK);
        ThreadOperate.runOnUiThread(new HideViewRunnable(this));
    }

    /** The upload goes once the engine's data is in and liveness has shown. */
    boolean shouldUpload() {
        // Example: with the data in (uploadReady true) but liveStarted still false this gives
        // false; once both are true it stays true until the status reaches UPLOAD or FINISHED.
        return uploadReady && liveStarted && statusManager.getStatus() != FaceVerifyStatus.Status.UPLOAD
                && statusManager.getStatus() != FaceVerifyStatus.Status.FINISHED;
    }

    void finishDetect() {
        // Stops feeding frames; the engine thread itself lives on until releaseDetect.
        detecting = false;
    }

    void releaseDetect() {
        if (previewThread != null) {
            // QuitThreadRunnable runs on the calling thread and is not posted; the field is
            // cleared afterwards, so a second call does nothing.
            new QuitThreadRunnable(this).run();
            previewThread = null;
        }
    }

    void setBestImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80, and NO_WRAP gives one Base64 string with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bestImage = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Engine thread: turns the face box into a metering area (camera coordinates -1000..1000). */
    void setMeteringRect(Rect faceRect) {
        // No metering until the camera has reported its preview size.
        if (previewSize == null) return;
        // Maps preview pixels to -1000..1000 with integer division: with a 640x480 preview, a face
        // from x 160 to 480 and y 120 to 360 becomes -500,-500 to 500,500.
        Rect area = new Rect(
                faceRect.left * 2000 / previewSize.width - 1000, faceRect.top * 2000 / previewSize.height - 1000,
                faceRect.right * 2000 / previewSize.width - 1000, faceRect.bottom * 2000 / previewSize.height - 1000);
        List<Camera.Area> areas = new ArrayList<>();
        // One area, at the top weight of 1000.
        areas.add(new Camera.Area(area, 1000));
        // The camera parameters are changed on the UI thread.
        ThreadOperate.runOnUiThread(new SetMeteringRectRunnable(this, areas));
    }

    @SuppressWarnings("unchecked")
    void setMeteringRects(List meteringRects) {
        // After onStop the camera is null, and the request is dropped.
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Cameras that report zero metering areas are left untouched.
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas((List<Camera.Area>) meteringRects);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            WLogger.w(TAG, "metering areas not set: " + e.getMessage());
        }
    }

    @Override
    public void onStatusChanged(final FaceVerifyStatus.Status status) {
        // setStatus may be called from the engine, worker or timer threads; the reaction is posted
        // to the UI thread.
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Statuses other than these three need no action here.
                if (status == FaceVerifyStatus.Status.UPLOAD) {
                    upload();
                } else if (status == FaceVerifyStatus.Status.OUTOFTIME) {
                    resultCode = "41003";
                    errorMsg = "验证超时，请重试";
                    errorKey = "out of time";
                    showError("WBFaceErrorDomainNativeProcess");
                } else if (status == FaceVerifyStatus.Status.ERROR) {
                    resultCode = "41004";
                    errorMsg = "风控超过次数";
                    errorKey = "control count";
                    showError("WBFaceErrorDomainNativeProcess");
                }
            }
        });
    }

    private void upload() {
        // The pending timeout is removed first, so OUTOFTIME cannot end the page during the
        // upload.
        if (handler != null) handler.removeMessages(3);
        tipText.setText("上传中...");
        FaceCompareRequest.requestExec(uploadData, bestImage, config.getSrcPhotoType(), config.getSrcPhotoString(),
                new WeReq.WeCallback<FaceCompareRequest.CompareResponse>() {
                    @Override
                    public void onStart(WeReq req) {
                    }

                    @Override
                    public void onSuccess(WeReq req, FaceCompareRequest.CompareResponse response) {
                        // Accepted only with code "0" and a result body. Anything else is a
                        // comparison refusal that carries the server's code and message, or 41000
                        // when there is no answer.
                        if (response != null && "0".equals(response.code) && response.result != null) {
                            WbFaceVerifyResult result = new WbFaceVerifyResult();
                            result.setIsSuccess(true);
                            result.setSign(response.result.sign);
                            result.setLiveRate(response.result.liveRate);
                            result.setSimilarity(response.result.similarity);
                            result.setUserImageString(bestImage);
                            finishWith(result);
                        } else {
                            resultCode = response == null ? "41000" : response.code;
                            errorMsg = response == null ? "比对失败" : response.msg;
                            errorKey = "compare refused";
                            showError("WBFaceErrorDomainCompareServer");
                        }
                    }

                    @Override
                    public void onFailed(WeReq req, int errorType, int code, String msg, IOException e) {
                        // All transport failures become 41007, and the HTTP code and message go
                        // into the reason.
                        resultCode = "41007";
                        errorMsg = "网络异常";
                        errorKey = "upload failed " + code + " " + msg;
                        showError("WBFaceErrorDomainCompareNetwork");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /** Ends the verification with the error held in resultCode / errorMsg / errorKey. */
    void showError(String domain) {
        WbFaceError error = new WbFaceError();
        error.setDomain(domain);
        error.setCode(resultCode);
        error.setDesc(errorMsg);
        error.setReason(errorKey);
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setIsSuccess(false);
        result.setError(error);
        // The best picture, if one was taken, goes with failures too.
        result.setUserImageString(bestImage);
        finishWith(result);
    }

    private void finishWith(WbFaceVerifyResult result) {
        // The order number comes from Param for success and failure alike.
        result.setOrderNo(com.webank.facelight.Request.Param.getOrderNo());
        // FINISHED is final in FaceVerifyStatus, so a later timeout or error status is ignored.
        statusManager.setStatus(FaceVerifyStatus.Status.FINISHED);
        // Only FaceVerifyActivity receives the result; when the fragment is detached or hosted
        // elsewhere, nothing is delivered.
        if (getActivity() instanceof FaceVerifyActivity) {
            ((FaceVerifyActivity) getActivity()).finishWithResult(result);
        }
    }
}
