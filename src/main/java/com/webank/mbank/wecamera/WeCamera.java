/*
 * Drives one camera device through its lifecycle by queuing work on a single-thread executor
 * shared by every instance. This means open, configure, preview, capture and close steps run one
 * at a time, in the order submitted. start opens the device, applies the selectors, notifies
 * listeners, wires preview-frame callbacks and the view, and then starts preview; stop undoes
 * this. The constructor also registers an adapter that stores the supported features and releases
 * a latch on open. State written on the camera thread is read elsewhere through the volatile
 * started flag and that latch.
 */
package com.webank.mbank.wecamera;

import android.content.Context;
import android.text.TextUtils;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraConfigSelectors;
import com.webank.mbank.wecamera.config.CameraSupportFeatures;
import com.webank.mbank.wecamera.config.UpdateRequest;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.face.FaceDetector;
import com.webank.mbank.wecamera.face.WhenDetectFace;
import com.webank.mbank.wecamera.focus.FocusCallback;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraProvider;
import com.webank.mbank.wecamera.hardware.CameraV;
import com.webank.mbank.wecamera.log.WeCameraLogger;
import com.webank.mbank.wecamera.picture.PictureResult;
import com.webank.mbank.wecamera.picture.TakePictureConfig;
import com.webank.mbank.wecamera.picture.TakePictureResult;
import com.webank.mbank.wecamera.preview.PreviewProcessor;
import com.webank.mbank.wecamera.preview.WePreviewCallback;
import com.webank.mbank.wecamera.utils.CameraUtils;
import com.webank.mbank.wecamera.utils.WeUI;
import com.webank.mbank.wecamera.video.CameraRecorder;
import com.webank.mbank.wecamera.video.RecordController;
import com.webank.mbank.wecamera.video.RecordResult;
import com.webank.mbank.wecamera.video.Result;
import com.webank.mbank.wecamera.video.WeAsyncCameraRecorder;
import com.webank.mbank.wecamera.video.WeRecordController;
import com.webank.mbank.wecamera.video.config.RecordConfig;
import com.webank.mbank.wecamera.view.CameraView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * WeCamera负责管理相机生命周期,定义了操纵相机生命周期的关键节点。
 * 所有WeCamera共用一个单线程的工作线程，如果要更新Camera参数、开启、销毁，必须
 * 提交到该工作线程中去实现，而不是直接调用。
 *
 */

public class WeCamera {

    private static final String TAG = "WeCamera";

    /**
     * Holds the listeners registered by the constructor and by registerCameraListener; every
     * lifecycle event from the camera tasks is sent through it.
     */
    private WeCameraListener mCameraListeners;
    private CameraV mCameraV;
    private CameraDevice mCameraDevice;
    private Context mContext;
    private CameraConfigSelectors mCameraConfigSelectors;
    private ScaleType mScaleType;
    /**
     * Volatile because the camera thread writes it in start and stop, while canUse reads it from
     * the caller's thread.
     */
    private volatile boolean mCameraStarted;
    private CameraView mCameraView;
    private FaceDetector mFaceDetector;
    private CameraFacing mCameraFacing = CameraFacing.BACK;
    private CameraSupportFeatures mCameraSupportFeatures;
    /**
     * Counted down by the constructor's adapter when the camera opens and never reset, so after
     * the first open getSupportFeatures no longer waits.
     */
    private CountDownLatch featureFetchLatch = new CountDownLatch(1);

    /**
     * Kept so that callbacks added before start can be attached to the preview processor that
     * start obtains.
     */
    private List<WePreviewCallback> mWePreviewCallbacks;
    private PreviewProcessor mPreviewProcessor;
    /**
     * Read and written only inside camera-thread tasks, so the single executor stops
     * frame-delivery start and stop from running at the same time.
     */
    private boolean previewCallbackStart = false;

    /**
     *  录制相关
     */
    private RecordConfig mRecordConfig;
    private CameraRecorder mCameraRecorder;

    /**
     * Static, so tasks from all WeCamera instances queue behind one another; a slow capture on one
     * camera delays start or stop on another.
     */
    private static ExecutorService mCameraExecutor = Executors.newSingleThreadExecutor();

    WeCamera(Context context,
             CameraProvider cameraProvider,
             CameraView cameraView,
             CameraFacing facing,
             CameraConfigSelectors cameraConfigSelectors,
             ScaleType scaleType,
             CameraListener listener,
             WePreviewCallback previewCallback,
             RecordConfig recordConfig) {
        this.mContext = context;
        // The provider is asked only once; the same device object serves every later start and
        // stop.
        this.mCameraDevice = cameraProvider.get();
        this.mCameraView = cameraView;
        this.mCameraFacing = facing;
        this.mCameraConfigSelectors = cameraConfigSelectors;
        this.mScaleType = scaleType;
        this.mCameraListeners = new WeCameraListener();
        mCameraListeners.register(listener);
        this.mWePreviewCallbacks = new ArrayList<>();
        if (previewCallback != null) {
            this.mWePreviewCallbacks.add(previewCallback);
        }
        this.mRecordConfig = recordConfig;
        // Runs on each open and refreshes the stored features; the first time, it also lets
        // getSupportFeatures return.
        registerCameraListener(new CameraAdapter() {
            @Override
            public void cameraOpened(CameraDevice cameraDevice, CameraV cameraV, CameraConfig cameraConfig) {
                mCameraSupportFeatures = cameraV.cameraSupportFeatures();
                featureFetchLatch.countDown();
            }
        });
    }

    /**
     * 极简式构建一个WeCamera
     *
     * @param context
     * @param facing
     * @param cameraView
     * @return
     */
    public static WeCamera create(Context context, CameraFacing facing, CameraView cameraView) {
        return new WeCameraBuilder(context).facing(facing).into(cameraView).build();
    }

    /**
     * 注册一个相机生命周期中事件处理的回调
     *
     * @param cameraListener
     * @return
     */
    public WeCamera registerCameraListener(CameraListener cameraListener) {
        mCameraListeners.register(cameraListener);
        return this;
    }

    /**
     * 移除一个相机生命周期中事件处理的回调
     *
     * @param cameraListener
     * @return
     */
    public WeCamera unregisterCameraListener(CameraListener cameraListener) {
        mCameraListeners.unregister(cameraListener);
        return this;
    }

    /**
     * 告知当前相机是否可用
     *
     * @return
     */
    public boolean canUse() {
        return mCameraStarted;
    }

    /**
     * 获取当前设备相机支持的特性
     *
     * @return
     */
    public CameraSupportFeatures getSupportFeatures() {
        try {
            // Blocks the caller until the camera has opened at least once. Calling this from a
            // camera-thread task before the start task has run would block the only worker, so the
            // open could never happen. On interrupt the trace is printed and the current value is
            // returned, which is null if no open has finished.
            featureFetchLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mCameraSupportFeatures;
    }

    /**
     * 相机对焦
     *
     * @param focusCallback
     */
    public void autoFocus(final FocusCallback focusCallback) {
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute auto focus task.");
                // The focus runs on the camera thread; only the result callback is handed to
                // WeUI.post, and onFocusOk receives this instance.
                final boolean result = mCameraDevice.autoFocus();
                WeUI.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            focusCallback.onFocusOk(WeCamera.this);
                        } else {
                            focusCallback.onFocusFailed();
                        }
                    }
                });
            }
        });

    }

    /**
     * 相机zoom
     *
     * @param zoomFactor
     */
    public void takeZoom(final float zoomFactor) { // 缩放因数
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute zoom task.");
                mCameraDevice.takeZoom(zoomFactor);
                // notify listener
                mCameraListeners.cameraConfigChanged(mCameraDevice.getDisplayFeature(), mCameraV, mCameraDevice.updateConfig(null));
            }
        });
    }

    /**
     * 开启相机
     */
    public void start() {
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute start camera task.");
                // A null device reports a fatal error through CameraErrors and ends the task.
                // mCameraStarted then stays false, no listener sees cameraOpened, and the feature
                // latch is not released.
                final CameraV cameraV = mCameraDevice.open(mCameraFacing);
                if (cameraV == null) {// 只需要判空操作即可
                    CameraErrors.throwError(CameraException.ofFatal(1, "get camera failed.", null));
                    return;
                }
                mCameraV = cameraV;
                // Set before configuration, so canUse turns true as soon as a device is held,
                // while preview is still being set up.
                mCameraStarted = true;

                // Selectors are applied before the orientation and before cameraOpened, so
                // listeners receive the config that is in effect.
                CameraConfig cameraConfig = mCameraDevice.updateConfig(mCameraConfigSelectors);
                // 设置相机显示角度
                mCameraDevice.setDisplayOrientation(
                        mCameraConfigSelectors.displayOrientationOperator(), CameraUtils.getScreenRealOrientation(mContext));

                // Fires before the view and preview are set up; this is where the constructor's
                // adapter releases featureFetchLatch.
                mCameraListeners.cameraOpened(mCameraDevice, cameraV, cameraConfig);
                mCameraView.setScaleType(mScaleType);
                // Frame delivery starts only if a callback is already registered. Otherwise
                // startPreviewCallback can start the processor later, and previewCallback attaches
                // new callbacks to it directly.
                mPreviewProcessor = mCameraDevice.getPreviewProcessor();
                if (mWePreviewCallbacks.size() > 0) {
                    for (int i = 0; i < mWePreviewCallbacks.size(); ++i) {
                        mPreviewProcessor.addPreviewFrameCallback(mWePreviewCallbacks.get(i));
                    }
                    mPreviewProcessor.start();
                    previewCallbackStart = true;
                }

                // The view is attached before previewBeforeStart and startPreview, so listeners at
                // that point see the final view and display feature.
                mCameraView.attachCameraView(mCameraDevice);
                 mCameraListeners.previewBeforeStart(mCameraView, cameraConfig, mCameraDevice.getDisplayFeature(), mCameraV);
                mCameraDevice.startPreview();
                mCameraListeners.previewAfterStart(mCameraDevice);
            }
        });
    }

    /**
     * 停止相机
     */
    public void stop() {
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute stop camera task.");
                // previewBeforeStop fires while the device is still open and previewing;
                // cameraClosed fires only after close.
                mCameraListeners.previewBeforeStop(mCameraDevice);
                mCameraDevice.stopPreview();
                mCameraStarted = false;
                mCameraDevice.close();
                mCameraListeners.cameraClosed();
                // A detector started by startFaceDetection is stopped and its reference dropped
                // together with the device.
                if (mFaceDetector != null) {
                    mFaceDetector.stopFaceDetect();
                    mFaceDetector = null;
                }
            }
        });
    }

    /**
     * 更新相机参数
     *
     * @param updateRequest
     */
    public void updateConfig(final UpdateRequest updateRequest) {
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute update parameter task.");
                // The request's selectors are applied on the camera thread, and listeners get the
                // resulting config through cameraConfigChanged.
                CameraConfig cameraConfig = mCameraDevice.updateConfig(updateRequest.selectors());
                mCameraListeners.cameraConfigChanged(mCameraDevice.getDisplayFeature(), mCameraV, cameraConfig);
            }
        });
    }

    /**
     * 添加预览回调
     *
     * @param wePreviewCallback
     * @return
     */
    public WeCamera previewCallback(WePreviewCallback wePreviewCallback) {
        // Runs on the caller's thread, not the camera thread, and ignores null. Before start the
        // callback waits in the list; after start it is also attached to the live processor.
        if (wePreviewCallback != null) {
            mWePreviewCallbacks.add(wePreviewCallback);
            if (mPreviewProcessor != null) {
                mPreviewProcessor.addPreviewFrameCallback(wePreviewCallback);
            }
        }
        return this;
    }

    /**
     * 移除预览回调
     *
     * @param wePreviewCallback
     * @return
     */
    public WeCamera removePreviewCallback(WePreviewCallback wePreviewCallback) {
        if (wePreviewCallback != null) {
            // Removal affects both the list used by the next start and the processor that is
            // already running.
            mWePreviewCallbacks.remove(wePreviewCallback);
            if (mPreviewProcessor != null) {
                mPreviewProcessor.removePreviewFrameCallback(wePreviewCallback);
            }
        }
        return this;
    }

    /**
     * 启动预览回调数据
     */
    public void startPreviewCallback() {
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute start preview callback task.");
                // Skipped when the camera is not in use, frames already flow, or start has not yet
                // produced a processor. The flag stops a second call from starting the processor
                // twice.
                if (canUse() && !previewCallbackStart && mPreviewProcessor != null) {
                    previewCallbackStart = true;
                    mPreviewProcessor.start();
                }
            }
        });
    }

    /**
     * 运行在相机线程中
     */
    public WeCamera runInCameraThread(Runnable runnable) {
        if (runnable != null) {
            // Null is ignored; the task runs after everything already queued, on the same thread
            // as start and stop.
            mCameraExecutor.submit(runnable);
        }
        return this;
    }

    /**
     * 停止预览回调数据
     */
    public void stopPreviewCallback() {
        mCameraExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeCameraLogger.d(TAG, "execute stop preview callback task.");
                // Mirrors startPreviewCallback: the processor is stopped only if frames were
                // started and the camera is in use.
                if (canUse() && previewCallbackStart && mPreviewProcessor != null) {
                    previewCallbackStart = false;
                    mPreviewProcessor.stop();
                }
            }
        });
    }

    /**
     * 拍摄照片
     *
     * @return
     */
    public TakePictureResult takePicture() {
        return takePicture(null);
    }

    /**
     * 拍摄照片
     *
     * @param takePictureConfig
     * @return
     */
    public TakePictureResult takePicture(final TakePictureConfig takePictureConfig) {
        // A null config becomes a default TakePictureConfig.
        final TakePictureConfig finalConfig = takePictureConfig == null ? new TakePictureConfig() : takePictureConfig;
        final TakePictureResult takePictureResult = new TakePictureResult();
        FutureTask<PictureResult> futureTask = new FutureTask<PictureResult>(new Callable<PictureResult>() {
            @Override
            public PictureResult call() throws Exception {
                WeCameraLogger.d(TAG, "execute take picture task.");
                if (finalConfig.autoFocusFirst()) {
                    // Focus is tried up to focusRetryTimes and stops at the first success; with 3
                    // retries and success on the second try, autoFocus runs twice. The picture is
                    // taken whatever the focus outcome, and with zero retries no focus is tried.
                    for (int i = 0; i < finalConfig.focusRetryTimes(); ++i) {
                        WeCameraLogger.d(TAG, "auto focus (" + (i + 1) + ") times.");
                        if (mCameraDevice.autoFocus()) {
                            break;
                        }
                    }
                }
                PictureResult pictureResult = mCameraDevice.takePicture();
                // Preview is restarted right after the capture, before the result is returned.
                mCameraDevice.startPreview();
                return pictureResult;
            }
        });
        // The task queues behind other camera work. The caller gets a TakePictureResult tied to
        // the FutureTask instead of waiting here.
        mCameraExecutor.submit(futureTask);
        return takePictureResult.takeFutureTask(futureTask);
    }

    /**
     * 开启摄像人脸识别
     *
     * @param whenDetectFace
     * @return
     */
    public FaceDetector startFaceDetection(WhenDetectFace whenDetectFace) {
        // Runs on the caller's thread. The detector is stored so that stop can end detection, and
        // a later call replaces the stored reference.
        mFaceDetector = mCameraDevice.getFaceDetector();
        mFaceDetector.whenDetect(whenDetectFace);
        return mFaceDetector.startFaceDetect();
    }

    /**
     * 录制视频
     *
     * @param config               录制配置，可以为null，使用默认值
     * @param videoFinalOutputPath 最终文件路径
     * @return 录制控制器
     */
    public RecordController takeVideo(RecordConfig config, String videoFinalOutputPath) {
        // At least one storage place must be set: the explicit path, the outDir of the config
        // argument, or the outDir of the builder's RecordConfig. A non-empty path alone is enough.
        if (TextUtils.isEmpty(videoFinalOutputPath)
                && (config == null || TextUtils.isEmpty(config.outDir()))
                && (mRecordConfig == null || TextUtils.isEmpty(mRecordConfig.outDir()))) {
            throw new IllegalArgumentException("you must config record store path");
        }

        RecordConfig finalConfig;
        // Precedence is the argument first, then the builder's config, then a new default
        // RecordConfig.
        if (config == null) {
            finalConfig = mRecordConfig;
        } else {
            finalConfig = config;
        }
        if (finalConfig == null) {
            finalConfig = new RecordConfig();
        }


        CameraRecorder cameraRecorder = mCameraDevice.getCameraRecorder();
        // The device's recorder is wrapped so that recording work runs on the shared camera
        // executor. The wrapper replaces any earlier one held in mCameraRecorder.
        this.mCameraRecorder = new WeAsyncCameraRecorder(cameraRecorder, mCameraExecutor);
        Result<RecordResult> result =
                mCameraRecorder.startRecord(finalConfig, videoFinalOutputPath);

        return new WeRecordController(result, this.mCameraRecorder, mCameraExecutor);
    }

    /**
     * 提供一些可变参数的使用方式
     *
     * @param videoFinalOutputPath
     * @return
     */
    public RecordController takeVideo(String... videoFinalOutputPath) {
        // Parts are joined with File.separator, so ("movies", "a.mp4") gives movies/a.mp4. No
        // parts gives a null path, which then needs an outDir from a config.
        String videoOutputPath = null;
        if (videoFinalOutputPath != null && videoFinalOutputPath.length > 0) {
            videoOutputPath = TextUtils.join(File.separator, videoFinalOutputPath);
        }
        return takeVideo(null, videoOutputPath);
    }

}
