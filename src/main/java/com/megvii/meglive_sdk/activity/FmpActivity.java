/*
 * Runs a face liveness check inside a portrait, full-screen Activity, from camera preview through
 * a native silent detector to a reported result. onCreate creates the native handle with three raw
 * models, then picks one of two camera paths: a GL camera view with hardware encoders on API 18
 * and up, or a TextureView with the legacy camera and a YUV recorder below that. Each preview
 * frame is gated by timeout and vertical checks, then posted to a video thread that starts
 * recording and a worker thread that runs detection. The detector's step (0 quality, 1 recording,
 * 2 finished) drives the cover view, tips, progress ring and event log. The end of recording leads
 * to verifyLiveness, which packs video, logs and fingerprint data and reports through onFailed.
 * The UI, worker, video and camera threads share the step, result and cancel flags.
 */
package com.megvii.meglive_sdk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.megvii.action.fmp.liveness.lib.detector.SilentDetector;
import com.megvii.action.fmp.liveness.lib.engine.FmpEngine;
import com.megvii.action.fmp.liveness.lib.model.DetectResult;
import com.megvii.meglive_sdk.R;
import com.megvii.meglive_sdk.bean.DetectConfig;
import com.megvii.meglive_sdk.bean.EventFactory;
import com.megvii.meglive_sdk.manager.DetectHelper;
import com.megvii.meglive_sdk.manager.FingerprintManager;
import com.megvii.meglive_sdk.manager.LivenessSdkManager;
import com.megvii.meglive_sdk.media.encoder.MediaAudioEncoder;
import com.megvii.meglive_sdk.media.encoder.MediaEncoder;
import com.megvii.meglive_sdk.media.encoder.MediaMuxerWrapper;
import com.megvii.meglive_sdk.media.encoder.MediaVideoEncoder;
import com.megvii.meglive_sdk.media.legacy.YuvVideoRecorder;
import com.megvii.meglive_sdk.util.ActivityUtil;
import com.megvii.meglive_sdk.util.CameraHelper;
import com.megvii.meglive_sdk.util.ConfigUtil;
import com.megvii.meglive_sdk.util.CustomResources;
import com.megvii.meglive_sdk.util.DeltaUtil;
import com.megvii.meglive_sdk.util.DeviceUtil;
import com.megvii.meglive_sdk.util.ErrorType;
import com.megvii.meglive_sdk.util.EventLog;
import com.megvii.meglive_sdk.util.ExceptionUtil;
import com.megvii.meglive_sdk.util.FileUtil;
import com.megvii.meglive_sdk.util.LogUtil;
import com.megvii.meglive_sdk.util.QuitDialogHelper;
import com.megvii.meglive_sdk.util.RawUtil;
import com.megvii.meglive_sdk.util.ScreenUtil;
import com.megvii.meglive_sdk.util.StepLogger;
import com.megvii.meglive_sdk.util.VerticalChecker;
import com.megvii.meglive_sdk.util.VideoFileUtil;
import com.megvii.meglive_sdk.util.YuvUtil;
import com.megvii.meglive_sdk.view.CameraGLView;
import com.megvii.meglive_sdk.view.CoverView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.Locale;

/**
 * Implements the camera frame callback, TextureView surface events, clicks and the GL view's
 * camera-open callback, so one object receives every input the check needs.
 */
public class FmpActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener,
        View.OnClickListener, CameraGLView.ICameraOpenCallBack {

    /**
     * Shown and used only on API 18 and up; it delivers preview frames and owns the preview size
     * and angle used for encoding.
     */
    private CameraGLView cameraView;
    /**
     * Shown only below API 18, where its surface texture is handed to cameraHelper for the legacy
     * preview.
     */
    private TextureView textureView;
    //线程id:开线程用来做检测
    private Handler workerHandler = null;
    /**
     * Recording start and stop both run on this single looper thread, so a stop posted after a
     * start always runs after it.
     */
    private Handler videoHandler = null;

    //硬件类:设备朝向,预览
    private VerticalChecker verticalChecker;
    /**
     * Opens the legacy camera below API 18; its preview size and camera angle also size and rotate
     * frames for the YUV recorder.
     */
    CameraHelper cameraHelper;

    //拍摄画框结果:起始位置，角度，颜色等
    private float startAngle = 0.0f;
    /**
     * Set to 270 in onCreate; during recording the ring runs from this angle to 360 as progress
     * goes from 0 to 1.
     */
    float endAngle = 0.0f;
    int progressColor;
    private int failProgressColor;
    /**
     * Set true when the texture surface becomes available and false when it is destroyed.
     */
    private boolean surfaceReady = false;
    /**
     * Seconds; passed to the native handle and, when verticalCheckType is 1, used as the
     * frame-side timeout.
     */
    private int silentTimeout;
    /**
     * Seconds of recording; becomes the native detection duration in milliseconds and the duration
     * of the record animator.
     */
    int recordTime;
    /**
     * Frames per second handed to the GL camera view for video.
     */
    private int recordFps;

    /**
     * Only its non-null state matters here: onDestroy releases the native handle only when
     * onCreate got this far.
     */
    private DetectHelper detector;
    /**
     * Muxer for the API 18 path; created by startRecording on the video thread and cleared by
     * stopRecordVideo.
     */
    private MediaMuxerWrapper videoRecorder;
    private QuitDialogHelper quitDialogFactory;
    /**
     * Kept so repeated back presses or close clicks do not stack a second dialog.
     */
    private AlertDialog quitDialog;


    /**
     * Set by onFailed, onFailedCode and the confirm-quit click; onDestroy reports a
     * go-to-background failure only while it is still false.
     */
    private boolean finished = false;
    private LinearLayout progressBarLayout;
    private LinearLayout closeLayout;
    private ImageView closeButton;
    private ImageView poweredByView;
    private LivenessSdkManager livenessSdk;
    private ProgressBar loadingBar;
    /**
     * UI-thread handler created in onCreate; carries the device check and the delayed finish.
     */
    private Handler mainHandler;
    private String tipText;

    /**
     * Session id read from the config for the SDK's business token; tags every logged event.
     */
    private String sessionId;
    /**
     * Lets frames pass the vertical gate; set true by timeoutRunnable two seconds after entering
     * step 0 when verticalCheckType is 0.
     */
    private boolean verticalPassed = false;

    /**
     * Latest native result, written on the worker thread for each processed frame.
     */
    private DetectResult detectResult;
    CoverView coverView;
    private long startTime;
    /**
     * Holds only the first preview frame ever received; checkDeviceSupport treats non-null as
     * proof that the camera delivers frames.
     */
    private byte[] previewData;

    /**
     * Flow id attached to every logged event; it stays 1 throughout.
     */
    private int flowType = 1;

    //屏幕垂直方向角度判断类型
    private int verticalCheckType;

    /**
     * Source of the timeout, recording length and recording fps read in onCreate.
     */
    private DetectConfig detectConfig;


    /**
     * Moves the progress bar layout so its middle sits at the cover view's center height: the top
     * margin is centerY minus half the max size, e.g. centerY 800 and max size 120 give a margin
     * of 740.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {

            coverView.getMCenterX();
            float centerY = coverView.getMCenterY();
            int maxsize = (int) getResources().getDimension(R.dimen.liveness_progress_maxsize);


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, (int) ((centerY) - (maxsize / 2)), 0, 0);
            progressBarLayout.setLayoutParams(params);
        }
    };


    /**
     * Posted with a two second delay on entering step 0 in vertical-check mode 0, so a device that
     * never reports vertical is let through after that wait.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            verticalPassed = true;
        }
    };
    /**
     * Refreshed on every frame while currentStep is -1, so the timeout counts from the last frame
     * before the detector first reported a step.
     */
    private long lastFrameTime = 0L;

    /**
     * Start of legacy YUV recording, used only to log how long the video ran.
     */
    long videoStartTime = 0;

    //当前步骤
    private volatile int currentStep = -1;
    //静默检测上一步骤
    private int lastStep = -1;

    /**
     * Not read anywhere in this activity.
     */
    private int pendingCount = 0;

    /**
     * True while the worker thread runs detection on a frame; frames that arrive meanwhile are
     * dropped rather than queued.
     */
    private boolean processingFrame = false;

    /**
     * Set once a final result is handled; it stops all further frame processing and allows
     * verification from the encoder release or legacy stop.
     */
    private volatile boolean resultHandled = false;
    private int frameInterval = 8;

    /**
     * True once a recorder has been started for the current attempt; reset by the API 18 stop path
     * and by resetDetection.
     */
    boolean recordingStarted = false;
    /**
     * Set on entering step 1; the video thread starts or feeds a recorder only while this is true.
     */
    boolean videoRecording = false;
    /**
     * Reported through DeltaUtil: 0 on pass, 3002 when the failed type is 1, 3003 for other
     * failures and for going to background.
     */
    private int failureReason = 0;
    /**
     * Native failed type read at step 2; stays -1 until then, and it selects the reported error in
     * verifyLiveness.
     */
    private int failedType = -1;

    /**
     * Angle last drawn by the record animator, so a cancelled recording can animate the ring back
     * from where it stopped.
     */
    float currentAngle = 0.0f;

    /**
     * Set while the quit dialog is up; pending and ending ring animations check it and do nothing.
     */
    private volatile boolean cancelled = false;
    /**
     * Set when verification begins; onFailed measures from it so the result screen stays at least
     * finishDelay milliseconds.
     */
    private long detectStartTime = 0L;

    /**
     * Becomes false once a readiness check fails and stays false, so no later delta includes the
     * video.
     */
    private boolean videoValid = true;

    /**
     * Last quality error logged as fail_mirror, so the same error is not logged again frame after
     * frame.
     */
    private int lastTipType = -1;


    /**
     * Minimum milliseconds between the start of verification and finishing the activity.
     */
    private final long finishDelay = 500;

    /**
     * API 18 (JELLY_BEAN_MR2) and up uses the GL camera view and hardware encoders; every branch
     * on this picks between that and the legacy path.
     */
    static boolean isApi18OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livenessSdk = LivenessSdkManager.getInstance();
        // Any exception during setup is reported as LIVENESS_UNKNOWN_ERROR with its stack trace,
        // and the activity finishes.
        try {
            ActivityUtil.setupWindow(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // When the language extra passes the check below, the app's resources are switched to
            // a Locale built from it before the layout is inflated, so every string loaded later
            // uses it.
            String language = getIntent().getStringExtra("language");
            if (!com.megvii.meglive_sdk.volley.a.f.c.a(language)) {
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                Locale locale = new Locale(language);
                // setLocale exists from API 17; older devices set the public locale field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
                resources.updateConfiguration(config, dm);
            }

            setContentView(R.layout.fmp_activity);

            ScreenUtil.hideNavigationBar(this);
            ScreenUtil.setFullScreen(this);

            mainHandler = new Handler();

            StepLogger.init(this);
            StepLogger.log("-------------------------------------------");

            verticalChecker = new VerticalChecker(this);

            //调整屏幕亮度
            setScreenBrightness(255);

            quitDialogFactory = new QuitDialogHelper(this);

            closeLayout = (LinearLayout) findViewById(R.id.ll_detect_close);
            closeLayout.setOnClickListener(this);

            // Mode 1 ends detection on timeout, mode 2 skips the vertical check, and mode 0 checks
            // vertical with a two second bypass; a missing extra gives 0.
            verticalCheckType = getIntent().getIntExtra("verticalCheckType", 0);

            // 获取配置信息
            sessionId = ConfigUtil.getSessionId(livenessSdk.bizToken);//获取sessionid
            detectConfig = ConfigUtil.getDetectConfig(livenessSdk.bizToken);
            /* 获取静默检测超时配置信息 */
            silentTimeout = detectConfig.silentTimeout;//静默活体检测超时时间（s）
            /* 获取视频录制时长配置信息 */
            recordTime = detectConfig.recordTime;//视频录制时长（s）
            /* 获取视频录制时每一秒截图的数量配置信息 */
            recordFps = detectConfig.recordFps;
            LogUtil.info("init", "recordTime = " + recordTime + "  recordFps = " + recordFps);

            detector = new DetectHelper();

            // 静默检测接口初始化
            long detectDuration = recordTime * 1000;
            byte[] faceRectModel = RawUtil.readRaw(this, R.raw.meg_facerect);
            byte[] landmarkModel = RawUtil.readRaw(this, R.raw.meg_facelandmark);
            byte[] actionModel = RawUtil.readRaw(this, R.raw.meg_action);
            SilentDetector silentDetector = FmpEngine.getInstance().detector;
            boolean modelOk;
            // A handle of 0 means none exists yet. Only then is one created with the timeout and a
            // duration in milliseconds (recordTime 3 gives 3000) and the three models loaded; a
            // handle left from an earlier run leads to FACE_INIT_FAIL.
            if (silentDetector.handle == 0L) {
                silentDetector.handle = silentDetector.jni.nativeCreateSilentHandle(sessionId, silentTimeout, detectDuration);
                if (silentDetector.handle != 0L) {
                    modelOk = silentDetector.jni.nativeLoadSilentModel(silentDetector.handle, faceRectModel, landmarkModel, actionModel);
                } else {
                    modelOk = false;
                }
            } else {
                modelOk = false;
            }
            if (modelOk) {
                LogUtil.debug("test","模型加载成功");
            }else {
                LogUtil.debug("test","模型加载失败");
            }
            // Returning here leaves the camera views, helper and both handler threads unset;
            // onPause and onDestroy check them for null.
            if (!modelOk) {
                onFailed(ErrorType.FACE_INIT_FAIL, null);
                return;
            } else {
                closeButton = (ImageView) findViewById(R.id.iv_liveness_homepage_close);
                poweredByView = (ImageView) findViewById(R.id.iv_megvii_powerby);
                progressBarLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);

                cameraView = (CameraGLView) findViewById(R.id.liveness_layout_cameraView);
                textureView = (TextureView) findViewById(R.id.liveness_layout_textureview);
                // On API 18 and up the GL view opens the camera and reports back through
                // onCameraOpen; below it, the camera is opened in onSurfaceTextureAvailable.
                if (isApi18OrAbove()) {
                    cameraView.setVisibility(View.VISIBLE);
                    cameraView.setVideoFps(recordFps);
                    cameraView.setPreviewCallback(this);
                    cameraView.setICameraOpenCallBack(this);
                } else {
                    textureView.setVisibility(View.VISIBLE);
                    textureView.setSurfaceTextureListener(this);
                }
                coverView = (CoverView) findViewById(R.id.livess_layout_coverview);

                loadingBar = (ProgressBar) findViewById(R.id.pb_megvii_load);

                cameraHelper = new CameraHelper();

                // Detection and the native release run on the worker thread and recording on the
                // video thread, so neither blocks the UI; onDestroy quits both after their queued
                // tasks.
                HandlerThread thread = new HandlerThread("worker");
                thread.start();
                workerHandler = new Handler(thread.getLooper());

                HandlerThread videoThread = new HandlerThread("videoEncoder");
                videoThread.start();
                videoHandler = new Handler(videoThread.getLooper());

            }

            // 198 marks partial face quality in step 0, 270 marks the stay-still state and the
            // start of recording, and step 1 sweeps from 270 to 360.
            startAngle = 198.0f;
            endAngle = 270.0f;
            // Ring colors come from the customisable resource keys, one for normal progress and
            // one for a failed result.
            int keyId = CustomResources.getInstance(this).getColorId(getString(R.string.key_liveness_home_processBar_color));
            progressColor = getResources().getColor(keyId);

            keyId = CustomResources.getInstance(this).getColorId(getString(R.string.key_liveness_home_validationFailProcessBar_color));
            failProgressColor = getResources().getColor(keyId);
            //转圈动画
            RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.progress_circle_shape);
            // One turn per second, repeated without end.
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            // The loading drawable is also taken from a customisable key, then spun by the rotate
            // animation set up above.
            loadingBar.setIndeterminateDrawable(getResources().getDrawable(CustomResources.getInstance(this).getMipmapId(getString(R.string.key_liveness_home_loadingIcon_material))));
            loadingBar.startAnimation(animation);

            int backKeyID = CustomResources.getInstance(this).getMipmapId(getString(R.string.key_liveness_home_closeIcon_material));
            closeButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), backKeyID));
            // Type 1 hides the powered-by image; type 2 swaps in the drawable named by the
            // logoFileName extra when that name resolves (id other than -1); any other value keeps
            // the layout's image.
            int powerBy = ConfigUtil.getPowerByType(this);
            if (powerBy == 1) {
                poweredByView.setVisibility(View.GONE);
            } else if (powerBy == 2) {
                String iconName = getIntent().getStringExtra("logoFileName");
                if (!"".equals(iconName)) {
                    int id = CustomResources.getInstance(this).getDrawableId(iconName);
                    if (id != -1) {
                        Drawable drawable = getResources().getDrawable(id);
                        poweredByView.setImageDrawable(drawable);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            onFailedCode(ErrorType.LIVENESS_UNKNOWN_ERROR.code, ExceptionUtil.getStackTrace(e));
        }
    }

    /**
     * A value of -1 hands brightness back to the system; any other value is clamped to at least 1
     * and scaled by 255, so 255 gives full brightness 1.0 and 0 gives 1/255.
     */
    private void setScreenBrightness(int value) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (value == -1) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int bright = value <= 0 ? 1 : value;
            float k = (float) bright / 255;
            layoutParams.screenBrightness = k;
        }

        window.setAttributes(layoutParams);
    }

    /**
     * Handles the close area and the quit dialog's continue and confirm buttons, which are told
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.ll_detect_close) {
            //弹出退出确认框
            boolean isVisible = quitDialog != null && quitDialog.isShowing();//dialog展示状态
            // A second tap while the dialog is showing does nothing, so detection is not reset
            // twice.
            if (isVisible) {
                return;
            }


            quitDialog = quitDialogFactory.showQuitDialog(FmpActivity.this);

            // Pauses preview, stops recording without verifying and clears step state while the
            // user decides.
            resetDetection();

            EventLog.addEvent(EventFactory.createEvent("click_quit_icon", ConfigUtil.getSessionId(livenessSdk.bizToken), flowType));
        } else if (v.getId() == R.id.tv_megvii_dialog_left) {

            //用户继续检测
            if (quitDialog != null) {
                quitDialog.dismiss();
            }
            // Cleared before animateProgress, which checks it on the UI thread and would otherwise
            // skip the animation.
            cancelled = false;
            // Animates the ring back to 0 from the last recorded angle, or from 270 when no
            // recording angle was drawn yet.
            animateProgress(currentAngle == 0 ? endAngle : currentAngle, 0);//用户点击继续取消倒计时
            coverView.setMode(0);
            // 重置接口(继续从当前点开始检测)
            SilentDetector silentDetector = FmpEngine.getInstance().detector;
            // Resets the native session so detection restarts from the quality step once preview
            // resumes.
            if (silentDetector.handle != 0L) {
                silentDetector.jni.nativeSilentDetectReset(silentDetector.handle);
            }

            cameraView.resumePreview();
            EventLog.addEvent(EventFactory.createEvent("click_cancel_quit", ConfigUtil.getSessionId(livenessSdk.bizToken), flowType));
            ScreenUtil.hideNavigationBar(FmpActivity.this);
        } else if (v.getId() == R.id.tv_megvii_dialog_right) {

            //用户确认退出
            if (quitDialog != null) {
                quitDialog.dismiss();
            }
            EventLog.addEvent(EventFactory.createEvent("click_confirm_quit", ConfigUtil.getSessionId(livenessSdk.bizToken), flowType));
            // Guards against reporting twice; onFailed reports USER_CANCEL and finishes the
            // activity.
            if (!finished) {
                finished = true;

                onFailed(ErrorType.USER_CANCEL, null);

                EventLog.addEvent(EventFactory.createEvent("cancel_liveness", ConfigUtil.getSessionId(livenessSdk.bizToken), flowType));
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    /**
     * On API 18 and up the camera id is set on the GL view's static field before onResume opens
     * it: 1 when a front camera exists, else 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isApi18OrAbove() && cameraView != null) {
            int camera_id = 1;
            if (!CameraHelper.hasFrontCamera()) {
                camera_id = 0;
            }
            CameraGLView.cameraId = camera_id;
            cameraView.onResume();
        }
        // The progress bar is placed 200 ms later from the cover view's center.
        coverView.postDelayed(layoutRunnable, 200);
    }

    /**
     * Closing the camera, dropping queued work and finishing here mean leaving the screen always
     * ends the check; onDestroy then reports GO_TO_BACKGROUND unless a result was already sent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (isApi18OrAbove() && cameraView != null) {
                cameraView.setICameraOpenCallBack(null);
                cameraView.onPause();
            } else if (cameraHelper != null) {
                cameraHelper.closeCamera();
            }
            if (coverView != null) {
                coverView.removeCallbacks(layoutRunnable);
                coverView.removeCallbacks(timeoutRunnable);
            }
            textureView = null;
            if (workerHandler != null) {
                // Drops frames still queued for detection; a frame already running finishes.
                workerHandler.removeCallbacksAndMessages(null);
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isFinishing()) {
            finish();
        }
        LogUtil.warn("exit", "onPause");
    }

    /**
     * When no result was sent yet, reports GO_TO_BACKGROUND with a delta built without waiting for
     * the video and reason 3003; then stops recording without verification, restores brightness
     * and releases native and thread resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!finished) {
            finished = true;
            EventLog.addEvent(EventFactory.createEvent("fail_liveness:go_to_background", sessionId, flowType));

            failureReason = 3003;
            long start = System.currentTimeMillis();
            String deltaInfo = getDeltaInfo(false);
            LogUtil.warn("exit", "" + (System.currentTimeMillis() - start));
            onFailed(ErrorType.GO_TO_BACKGROUND, deltaInfo);
            LogUtil.warn("delta", "delta data=" + deltaInfo);


            if (!isFinishing()) {
                finish();
            }
        }
        // No camera view exists when the engine failed to start in onCreate.
        if (cameraView != null) {
            stopRecordVideo(false);
        }
        setScreenBrightness(-1);

        // The native release is posted to the worker thread so it runs after any detection still
        // queued there, and runs inline when that thread was never created.
        if (detector != null) {
            final SilentDetector silentDetector = FmpEngine.getInstance().detector;
            Runnable releaseRunnable = new Runnable() {
                @Override
                public void run() {
                    if (silentDetector.handle != 0L) {
                        silentDetector.jni.nativeSilentRelease(silentDetector.handle);
                        silentDetector.handle = 0L;
                    }
                }
            };
            if (workerHandler != null) {
                workerHandler.post(releaseRunnable);
            } else {
                releaseRunnable.run();
            }
        }
        // Quitting through a posted task lets the release posted above, and other queued tasks,
        // run first.
        if (workerHandler != null) {
            quitAfterPending(workerHandler);
        }
        if (videoHandler != null) {
            quitAfterPending(videoHandler);
        }
        if (verticalChecker != null) {
            verticalChecker.release();
        }

        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        LogUtil.warn("exit", "onDestroy");
    }

    /**
     * Posts the looper quit as a task instead of calling it directly, so everything already queued
     * on that handler still runs.
     */
    private void quitAfterPending(final Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.getLooper().quit();
            }
        });
    }

    /**
     * Back opens the same quit dialog as the close icon and resets detection; the key is always
     * consumed, and ignored while the dialog shows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isVisible = quitDialog != null && quitDialog.isShowing();//dialog展示状态
            if (isVisible) {
                return true;
            }

            quitDialog = quitDialogFactory.showQuitDialog(FmpActivity.this);
            EventLog.addEvent(EventFactory.createEvent("click_quit_icon", ConfigUtil.getSessionId(livenessSdk.bizToken), flowType));
            resetDetection();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        int camera_id = 1;
        if (!CameraHelper.hasFrontCamera()) {
            camera_id = 0;
        }
        Camera camera = cameraHelper.openCamera(this, camera_id);
        if (camera == null) {
            // Reports DEVICE_NOT_SUPPORT when no camera could be opened.
            onFailed(ErrorType.DEVICE_NOT_SUPPORT, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
        surfaceReady = true;
        if (surfaceReady) {
            cameraHelper.setPreviewCallback(this);
            cameraHelper.startPreview(textureView.getSurfaceTexture());
        }

        //如果某些设备打开出错,摄像头可能会一直无回调,此时需要直接走失败.
        checkDeviceSupport();

        startSilentDetect();
        coverView.setMode(0);
    }

    /**
     * 开启静默检测
     */
    private void startSilentDetect() {
        EventLog.addEvent(EventFactory.createEvent("enter_stableliveness", sessionId, flowType));
        SilentDetector silentDetector = FmpEngine.getInstance().detector;
        // Native detection starts only when onCreate created a handle.
        if (silentDetector.handle != 0L) {
            silentDetector.jni.nativeStartSilentLiveDetect(silentDetector.handle);
        }
    }

    /**
     * Only for devices named in DeviceUtil's model or brand lists: if no preview frame has arrived
     * one second after the camera opens, DEVICE_NOT_SUPPORT is reported.
     */
    private void checkDeviceSupport() {
        if (DeviceUtil.isInModelList() || DeviceUtil.isInBrandList()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean hasPreviewFrame = previewData != null;//是否已收到预览帧
                    if (!hasPreviewFrame) {
                        //未见帧输出,失败
                        onFailed(ErrorType.DEVICE_NOT_SUPPORT, null);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }


    /**
     * Returning false tells TextureView that its SurfaceTexture is not released here.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Runs once per camera frame: applies the timeout and vertical gates, then posts recording
     * work to the video thread and detection to the worker thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (previewData == null) {
            previewData = data;
        }

        // One frame at a time reaches the detector, and none after a final result.
        if (processingFrame || resultHandled) {
            //前一帧还在处理 / 前一个作业提前结束了
            return;
        }

        // Before the first step is known the timeout clock keeps restarting, so the timeout
        // measures time since the detector started reporting.
        if (currentStep == -1) {
            lastFrameTime = System.currentTimeMillis();
        }

        boolean timeout = false;//是否超时
        //垂直检测类型1:超时直接结束
        if (verticalCheckType == 1) {
            // With a timeout of 10 s, the 10000th millisecond after lastFrameTime ends the check.
            if ((System.currentTimeMillis() - lastFrameTime) >= silentTimeout * 1000) {
                timeout = true;
            }
        } else {
            timeout = false;
        }

        //自动跳过垂直检测和 垂直检测通过
        boolean verticalValid = false;
        if (verticalCheckType == 2 || verticalPassed || verticalChecker.isVertical()) {
            verticalValid = true;
        } else {
            verticalValid = false;
        }
        // A timeout is handled as failed type 1, which sets failure reason 3002.
        if (timeout) {
            handleResult(1);
            return;
        } else if (!verticalValid && currentStep == 0) {
            showTips(getResources().getString(CustomResources.getInstance(this).getStringId(getString(R.string.key_livenessHomePromptVerticalText))));
            return;
        }

        final Camera.Size size = camera.getParameters().getPreviewSize();
        // Set on each accepted frame; stopRecordVideo turns it back off.
        cameraView.setCanVideoRecord(true);

        // Legacy path: the first frame while recording creates and starts the YUV recorder, and
        // every frame is rotated by 360 minus the camera angle (270 gives 90) and added. API 18
        // path: the muxer is started once here and frames are encoded from the worker task.
        videoHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoRecording) {
                    if (!isApi18OrAbove()) {
                        if (!recordingStarted) {
                            LogUtil.debug("test", "mIMediaMuxer init...");
                            mediaMuxer = new YuvVideoRecorder(FmpActivity.this);
                            mediaMuxer.start();
                            videoStartTime = System.currentTimeMillis();
                        }

                        byte[] rotatedData = YuvUtil.rotate(data, cameraHelper.previewWidth, cameraHelper.previewHeight, (360 -
                                cameraHelper.cameraAngle));
                        mediaMuxer.addFrame(rotatedData);
                        recordingStarted = true;

                        return;
                    }
                    if (!recordingStarted) {
                        // A failed start leaves recordingStarted false, so the next recording
                        // frame tries again.
                        recordingStarted = startRecording();
                    }

                }
            }
        });
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Orientation comes from whichever camera path is in use; the back camera (id 0)
                // subtracts 180, so an angle of 270 becomes 90.
                int cameraOrientation;
                if (isApi18OrAbove()) {
                    cameraOrientation = cameraView.cameraAngle;
                    if (CameraGLView.cameraId == 0) {
                        cameraOrientation -= 180;
                    }
                } else {
                    cameraOrientation = cameraHelper.cameraAngle;
                    if (cameraHelper.cameraId == 0) {
                        cameraOrientation -= 180;
                    }
                }

                processingFrame = true;
                long frameStartTime = System.currentTimeMillis();
                //静默检测事件
                SilentDetector silentDetector = FmpEngine.getInstance().detector;
                DetectResult result = new DetectResult();
                // Step 0 reads the quality error, step 1 the progress and step 2 the failed type;
                // the other fields keep their defaults.
                if (silentDetector.handle == 0L) {
                    result = null;
                } else {
                    silentDetector.jni.nativeSilentLiveDetect(silentDetector.handle, data, size.width, size.height, cameraOrientation);
                    int silentCurrentStep = silentDetector.jni.getSilentCurrentStep(silentDetector.handle);
                    result.currentStep = silentCurrentStep;
                    if (silentCurrentStep == 0) {
                        result.qualityErrorType = silentDetector.jni.getSilentQualityErrorType(silentDetector.handle);
                    } else if (silentCurrentStep == 1) {
                        result.progress = silentDetector.jni.getProgress(silentDetector.handle);
                    } else if (silentCurrentStep == 2) {
                        result.failedType = silentDetector.jni.getSilentDetectFailedType(silentDetector.handle);
                    }
                }
                detectResult = result;
                new StringBuilder("detect 耗时 :").append((System.currentTimeMillis() - frameStartTime));
                currentStep = detectResult.currentStep;

                LogUtil.debug("test", "curStep: " + currentStep);
                // Step changes are handled once: leaving step 0 switches the cover to recording
                // mode, and falling from 1 back to 0 means quality was lost, so recording stops
                // without verification and the ring returns to 0.
                if (currentStep != lastStep) {
                    if (lastStep == 0) {
                        coverView.setMode(1);
                        EventLog.addEvent(EventFactory.createEvent("pass_mirror", sessionId, flowType));
                    }
                    if (lastStep == 1 && currentStep == 0) {
                        int qualityErrorType = detectResult.qualityErrorType;
                        EventLog.addEvent(EventFactory.createEventWithCode("fail_still_mirror", sessionId, flowType, qualityErrorType));
                        // The quality error value indexes the name table, so it must stay within
                        // that table's bounds.
                        EventLog.addEvent(EventFactory.createEvent("fail_still_video:" + EventFactory.qualityErrorNames[qualityErrorType], sessionId, flowType));

                        stopRecordVideo(true);
                        cancelAnimations();
                        animateProgress(currentAngle == 0 ? endAngle : currentAngle, 0);
                        coverView.setMode(0);
                    }
                    // Updated before the entry handling below, so the entry actions for a step run
                    // only on the frame where it changes.
                    lastStep = currentStep;

                    //进入检测环节
                    if (currentStep == 0) {
                        // Every entry into step 0 restarts the two second vertical bypass in mode
                        // 0.
                        if (verticalCheckType == 0) {
                            coverView.removeCallbacks(timeoutRunnable);
                            verticalPassed = false;
                            coverView.postDelayed(timeoutRunnable, 2000);
                        }
                        coverView.setMode(0);
                        EventLog.addEvent(EventFactory.createEvent("enter_mirror", sessionId, flowType));
                    }

                    //进入动作采集倒计时
                    if (currentStep == 1) {
                        // Switching this on lets the next frame's video task start the recorder;
                        // the ring animates 198 to 270 and then starts the record animator.
                        videoRecording = true;
                        coverView.setMode(1);
                        animateProgress(startAngle, endAngle);
                        EventLog.addEvent(EventFactory.createEvent("still_start_video", sessionId, flowType));
                    }
                }
                float progress = detectResult.progress;
                LogUtil.debug("test", "progress:" + progress);
                // Quality errors 4 to 12 draw the ring at 198, 13 (stay still) at 270, and
                // anything else at 0.
                if (currentStep == 0) {
                    int qualityErrorType = detectResult.qualityErrorType;
                    if (qualityErrorType > 3 && qualityErrorType < 13) {
                        setProgressAngle(startAngle, progressColor);
                    } else if (qualityErrorType == 13) {
                        setProgressAngle(endAngle, progressColor);
                    } else {
                        setProgressAngle(0f, progressColor);
                    }
                    LogUtil.debug("test", "qualityErrorType: " + qualityErrorType);
                    // Errors 1 to 3 and any value without its own branch show the frontal-face
                    // prompt; 4 to 12 each map to their own prompt and 13 to stay still.
                    if (1 == qualityErrorType || 2 == qualityErrorType || 3 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptFrontalFace_text)));
                    } else if (4 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptFaceErea_text)));
                    } else if (5 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptBrighter_text)));
                    } else if (6 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptDarker_text)));
                    } else if (7 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptCloser_text)));
                    } else if (8 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptFurther_text)));
                    } else if (9 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptNoBacklighting_text)));
                    } else if (10 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptFrontalFaceInBoundingBox_text)));
                    } else if (11 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptNoEyesOcclusion_text)));
                    } else if (12 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptNoMouthOcclusion_text)));
                    } else if (13 == qualityErrorType) {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptStayStill_text)));
                    } else {
                        tipText = getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptFrontalFace_text)));
                    }

                    showTips(tipText);
                    // Only errors 1 to 12 are logged, and only when they differ from the last
                    // logged one; 13 is never logged here.
                    if (qualityErrorType > 0 && qualityErrorType < 13 && lastTipType != qualityErrorType) {
                        lastTipType = qualityErrorType;
                        EventLog.addEvent(EventFactory.createEventWithCode("fail_mirror", sessionId, flowType, qualityErrorType));
                    }

                } else if (currentStep == 1) {
                    cameraView.setHasFace(true);
                    // Progress maps linearly from 270 to 360: progress 0.5 gives 0.5 * 90 + 270 =
                    // 315.
                    final float angle = progress * (360.0f - endAngle) + endAngle;
                    int main_color = progressColor;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coverView.updateProgress(angle, main_color, -1.0f);
                        }
                    });

                    //录制过程中提示
                    showTips(getResources().getString(CustomResources.getInstance(FmpActivity.this).getStringId(getString(R.string.key_liveness_home_promptStayStill_text))));

                    // The frame is rotated with width and height swapped to the view's preview
                    // size, by 360 minus the orientation mod 360, so 270 gives 90 and 0 stays 0
                    // instead of 360.
                    if (videoRecorder != null && recordingStarted) {
                        MediaMuxerWrapper muxer = videoRecorder;
                        byte[] rotatedData = YuvUtil.rotate(data, cameraView.previewHeight, cameraView.previewWidth, (360 - cameraOrientation) % 360);
                        if (muxer.videoEncoder != null) {
                            muxer.videoEncoder.encodeFrame(rotatedData);
                        }
                    }

                } else {
                    // Step 2 (or any other step value) ends detection with the native failed type.
                    StepLogger.log("fmp detect finish...");

                    LogUtil.debug("test", "结束录制");
                    failedType = detectResult.failedType;
                    LogUtil.debug("test", "failedType: " + failedType);
                    startTime = System.currentTimeMillis();

                    handleResult(failedType);
                }
                // Cleared only when the task completes; an exception in the task would leave
                // frames blocked.
                processingFrame = false;

            }
        });
    }

    /**
     * Clears the recording flags on the caller's thread so no new recorder starts, then stops on
     * the video thread after any pending start. When verifyOnStop is true, verification follows
     * from the encoder release on API 18, from this stop on the legacy path once a result is
     * handled, or at once when no recorder exists.
     */
    private void stopRecordVideo(final boolean verifyOnStop) {
        StepLogger.log("doStopRecordVideo exec...");
        videoRecording = false;
        cameraView.setCanVideoRecord(false);
        videoHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isApi18OrAbove()) {
                    if (mediaMuxer != null) {
                        LogUtil.debug("test", "video const time: " + (System.currentTimeMillis() - videoStartTime));
                        mediaMuxer.stop();
                        videoOutputPath = mediaMuxer.outputPath;
                        // On the legacy path the stop is where verification starts, and only once
                        // a result has been handled.
                        if (verifyOnStop && resultHandled) {
                            verifyLiveness(true);
                        }
                    } else if (verifyOnStop) {
                        // No legacy recorder was ever started, so verification goes ahead without
                        // waiting for a file.
                        verifyLiveness(false);
                    }
                } else {
                    StepLogger.log("stopRecording exec...");
                    try {
                        if (videoRecorder != null) {
                            StepLogger.log("mMuxer is not null...");
                            MediaMuxerWrapper muxer = videoRecorder;
                            if (muxer.videoEncoder != null) {
                                muxer.videoEncoder.stopRecording();
                            }
                            // Video is stopped before audio; the encoder fields are cleared so the
                            // worker thread stops encoding into this muxer.
                            muxer.videoEncoder = null;
                            if (muxer.audioEncoder != null) {
                                muxer.audioEncoder.stopRecording();
                            }
                            muxer.audioEncoder = null;
                            // The path is kept before the muxer is dropped, since getDeltaInfo
                            // reads the file at this path later.
                            videoOutputPath = videoRecorder.outputPath;
                            LogUtil.debug("videoOutputPath", videoOutputPath);
                            videoRecorder = null;
                            recordingStarted = false;
                        } else {
                            if (verifyOnStop) {
                                StepLogger.log("mMuxer is null...");
                                //出现失败case
                                verifyLiveness(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    /**
     * Runs on the video thread. The encoders are built with the muxer and reached later through
     * its videoEncoder and audioEncoder fields; with the defaults only video is added. Any
     * exception returns false so the next frame retries.
     */
    final boolean startRecording() {
        try {
            LogUtil.debug("recording", "start recording");
            videoRecorder = new MediaMuxerWrapper(this);
            livenessSdk.muxerWrapper = videoRecorder;
            if (useVideoEncoder) {
                new MediaVideoEncoder(videoRecorder, encoderListener, cameraView.previewWidth, cameraView.previewHeight);
            }
            if (useAudioEncoder) {
                new MediaAudioEncoder(videoRecorder, encoderListener);
            }
            videoRecorder.prepare();
            videoRecorder.startRecording();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Called from the worker thread at step 2 or from the camera thread on timeout. Marking the
     * result handled first drops further frames and lets the encoder release trigger verification.
     * Failed type 0 is a pass; 1 sets reason 3002 and any other value 3003. The timeout call
     * passes 1 here without changing the failedType field that verifyLiveness reads.
     */
    private void handleResult(final int failedType) {
        StepLogger.log("handleResult exec...,type =" + failedType);
        resultHandled = true;
        EventLog.addEvent(EventFactory.createEvent("still_stop_video", sessionId, flowType));
        showTips(getResources().getString(CustomResources.getInstance(this).getStringId(getString(R.string.key_liveness_home_promptWait_text))));
        if (failedType == 0) {
            failureReason = 0;
            setProgressAngle(360, progressColor);
            EventLog.addEvent(EventFactory.createEvent("pass_stableliveness", sessionId, flowType));
        } else {
            setProgressAngle(360, failProgressColor);
            failureReason = 3003;
            if (failedType == 1) {
                failureReason = 3002;
            }
            EventLog.addEvent(EventFactory.createEvent("fail_liveness:time_out", sessionId, flowType));
        }

        // Verification follows from here: either from the encoder's onReleased once the result is
        // handled (or the stop itself below API 18), or at once when no muxer exists.
        stopRecordVideo(true);
        cancelAnimations();

        // 接口释放
        DetectHelper.release();
    }

    /**
     * Called when the quit dialog opens: blocks ring animations, hides prompts, releases the
     * detector, clears step and recording state so the next frame starts again at step -1, stops
     * recording without verification and pauses preview until continue is clicked.
     */
    private void resetDetection() {
        cancelled = true;

        resultHandled = true;
        // Mode -1 removes every prompt from the cover while the dialog is up.
        coverView.setMode(-1);//用户退出去掉所有提示

        // 接口释放
        DetectHelper.release();

        // Back to -1 so the timeout clock restarts when frames resume.
        currentStep = -1;
        lastStep = -1;
        recordingStarted = false;
        videoRecording = false;
        processingFrame = false;
        resultHandled = false;
        detectResult = null;
        cancelAnimations();

        //停止录制
        stopRecordVideo(false);

        cameraView.pausePreview();

    }


    /**
     * Polls at most 40 times with a 50 ms sleep, about 2 s in total, for the video file to become
     * ready. An exception in one pass ends the polling and the video counts as not ready.
     */
    private boolean checkVideoReady() {
        StepLogger.log("checkVideo exec...");
        boolean success = false;
        int count = 0;
        for (int i = 40; i > 0; i--) {
            ++count;
            try {
                // The loop ends on the first ready check; 40 failures at 50 ms each wait about two
                // seconds.
                boolean exists = VideoFileUtil.isVideoReady(videoOutputPath);
                if (exists) {
                    success = true;
                    break;
                } else {
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
                StepLogger.log("checkVideo  Exception...");
                break;
            }
        }
        StepLogger.log("checkVideo  finish...,result= " + success);
        LogUtil.debug("check", "检查完毕，result = " + success + ",count=" + count);
        return success;
    }

    /**
     * Written by stopRecordVideo on the video thread and read by getDeltaInfo.
     */
    private String videoOutputPath = "";

    /**
     * Legacy YUV recorder, created on the video thread by the first frame recorded below API 18.
     */
    YuvVideoRecorder mediaMuxer;

    /**
     * Builds the result package: optionally waits for the video, builds liveness data from
     * failedType and failureReason, reads the video only when the file is non-empty and still
     * valid, adds fingerprint data, the SDK log and the pass flag, and lets the native handle pack
     * it. The video file is deleted afterwards. Without a handle, or when an error is thrown
     * before packing, the result is empty.
     */
    private String getDeltaInfo(boolean isNeedCheck) {
        String deltaInfoBs64 = "";
        try {
            long deltaStart = System.currentTimeMillis();
            LogUtil.debug("md5", "videoOutputPath:" + videoOutputPath);
            File videoFile = new File(videoOutputPath);

            if (isNeedCheck) {
                StepLogger.log("isNeedCheck is true...");
                boolean fileReady = checkVideoReady();
                if (!fileReady) {
                    // Once a check fails this stays false for the rest of the activity, so later
                    // calls also leave the video out.
                    videoValid = false;
                }
            }

            LogUtil.debug("verify: failedType=" + failedType + ", liveness_failure_reason=" + failureReason);
            String deltaInfo = DeltaUtil.buildLivenessData(failedType, failureReason, null, -1);
            long fileSize = videoFile.length();
            LogUtil.debug("video file size", String.valueOf(fileSize));
            byte[] video;
            // A missing or invalid video is sent to native code as an empty byte array rather than
            // null.
            if (fileSize > 0 && videoValid) {
                video = FileUtil.readBytes(videoFile);
            } else {
                video = null;
            }

            String fingerData = FingerprintManager.getInstance(this).getFingerData();
            LogUtil.debug("time const check", "" + (System.currentTimeMillis() - deltaStart));
            LogUtil.debug("fingerData size", "" + fingerData.getBytes().length);
            LogUtil.debug("fingerData data", "" + fingerData);
            LogUtil.debug("getSdkLog", EventLog.getSdkLog());

            deltaStart = System.currentTimeMillis();
            StepLogger.log("getDelta begin...");
            boolean success = isSuccess(failedType);
            String sdkLog = EventLog.getSdkLog();
            SilentDetector silentDetector = FmpEngine.getInstance().detector;
            if (silentDetector.handle == 0L) {
                deltaInfoBs64 = "";
            } else {
                deltaInfoBs64 = silentDetector.jni.getSilentDeltaInfo(silentDetector.handle,
                        deltaInfo,
                        success,
                        sdkLog,
                        fingerData,
                        video == null ? "".getBytes() : video);
            }
            StepLogger.log("getDelta end...");
            LogUtil.debug("fmpImage delta time const", "" + (System.currentTimeMillis() - deltaStart));
            LogUtil.debug("fmpImage delta size", "" + deltaInfoBs64.getBytes().length);
            // The local recording is removed once its bytes are in the package, or left out.
            if (videoFile.exists()) {
                videoFile.delete();
            }
            if (deltaInfoBs64 == null) {
                deltaInfoBs64 = "";
            }

        } catch (Throwable e) {
            StepLogger.log("getDelta Exception...");
            e.printStackTrace();
        }
        return deltaInfoBs64;
    }

    /**
     * Only failed type 0 counts as a pass.
     */
    private boolean isSuccess(int failedType) {
        return failedType == 0;
    }


    /**
     * With these defaults startRecording adds a video encoder and no audio encoder.
     */
    private boolean useVideoEncoder = true;
    private boolean useAudioEncoder = false;

    /**
     * Links the muxer's encoders to the camera view and starts verification once recording has
     * really ended.
     */
    private final MediaEncoder.MediaEncoderListener encoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                // The GL view gets the video encoder once it is prepared, and onStopped takes it
                // back.
                cameraView.setVideoEncoder((MediaVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                cameraView.setVideoEncoder(null);
            }
        }

        @Override
        public void onReleased(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                // Verification starts only from the video encoder's release, and only when the
                // detector reached step 2 or a result was handled. Any other release does not
                // report anything.
                if (currentStep == 2 || resultHandled) {
                    LogUtil.debug("onReleased: time = " + (System.currentTimeMillis() - startTime));
                    LogUtil.debug("onReleased: failedType=" + failedType + ", liveness_failure_reason=" + failureReason + "," + "curStep=" + FmpActivity.this.currentStep + ",lastStep=" + lastStep);
                    StepLogger.log("MediaColorEncoder onReleased...");
                    verifyLiveness(true);
                }
            }
        }
    };

    /**
     * Shows the progress bar and stamps the start time on the UI thread, builds the delta (which
     * can block about two seconds when isNeedCheck is true), then reports the error chosen by
     * failedType. Runs on the video thread or the encoder's thread, not the UI thread.
     */
    private void verifyLiveness(boolean isNeedCheck) {
        StepLogger.log("verify exec...");
        String deltaInfoBase64 = "";
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    detectStartTime = System.currentTimeMillis();
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
            });

            deltaInfoBase64 = getDeltaInfo(isNeedCheck);
            // The failed type is compared with EventFactory's timeout and finish values minus one;
            // every other value, including 0, reports LIVENESS_FAILURE.
            if (failedType == EventFactory.FailedType.timeout - 1) {
                onFailed(ErrorType.LIVENESS_TIME_OUT, deltaInfoBase64);
            } else if (failedType == EventFactory.FailedType.finish - 1) {
                onFailed(ErrorType.LIVENESS_FINISH, deltaInfoBase64);
            } else {
                onFailed(ErrorType.LIVENESS_FAILURE, deltaInfoBase64);
            }
        } catch (Exception e) {
            // An exception still reports a result, with whatever delta was built before it.
            onFailed(ErrorType.LIVENESS_FAILURE, deltaInfoBase64);
            e.printStackTrace();
            StepLogger.log("verify Exception...");
        }
    }

    /**
     * On the UI thread, animates the ring from start to end over 200 ms, skipped when cancelled.
     * If it ends while still in step 1 and not cancelled, it starts the record animator, unless
     * one is running, sweeping 270 to 360 over recordTime seconds; with 3 s, 1.5 s in draws 315
     * and stores it as currentAngle.
     */
    private void animateProgress(final float start, final float end) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cancelled)
                    return;
                progressAnimator = ValueAnimator.ofFloat(start, end);
                progressAnimator.setDuration(200);
                progressAnimator.setRepeatCount(0);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float value = (float) animation.getAnimatedValue();
                        coverView.setProgress(value, progressColor);
                    }
                });
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (currentStep != 1 || cancelled) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (recordAnimator != null && recordAnimator.isRunning()) {

                                    return;
                                }
                                recordAnimator = ValueAnimator.ofFloat(0, 1);
                                recordAnimator.setDuration(recordTime * 1000);
                                recordAnimator.setRepeatCount(0);
                                recordAnimator.setInterpolator(new LinearInterpolator());
                                recordAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float value = (float) animation.getAnimatedValue();
                                        currentAngle = value * (360.0f - endAngle) + endAngle;
                                        setProgressAngle(currentAngle, progressColor);
                                    }
                                });
                                recordAnimator.start();
                            }
                        });

                    }
                });
                progressAnimator.start();
            }
        });
    }


    /**
     * Both animators are created, started and cancelled only on the UI thread.
     */
    private ValueAnimator progressAnimator;
    ValueAnimator recordAnimator;

    /**
     * Called from background threads, the cancel is queued on the UI thread and so runs after UI
     * tasks already posted.
     */
    private void cancelAnimations() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                if (recordAnimator != null) {
                    recordAnimator.cancel();
                }
            }
        });

    }

    /**
     * Draws the ring at a fixed angle without animation; safe to call from any thread as it goes
     * through the UI thread.
     */
    private void setProgressAngle(final float start, final int main_color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverView.setProgress(start, main_color);
            }
        });
    }


    /**
     * Sets the prompt on the UI thread, so the worker thread can call it per frame.
     */
    private void showTips(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverView.setTips(tip);
            }
        });


    }

    //统一出口,保证所有回调必须执行同步操作,同时保证onFailed具有耗时性
    public final void onFailed(ErrorType resultType, String deltaInfoBase64) {
        StepLogger.log("onFailed exec...");
        // Marked first so onDestroy does not send a second result.
        finished = true;
        long nowTimes = System.currentTimeMillis();
        // If verification began 200 ms ago the finish is posted 300 ms later; when detectStartTime
        // is still 0 the gap is huge and the activity finishes at once.
        long detectDeltaTime = nowTimes - detectStartTime;
        // The result is delivered before any finish, so the caller learns it even when the
        // activity closes immediately.
        LivenessSdkManager.getInstance().notifyResult(resultType, deltaInfoBase64);
        if (detectDeltaTime >= finishDelay) {
            if (!isFinishing()) {
                finish();
            }
            StepLogger.log("activity finish...");
        } else {
            if (mainHandler != null) {
                try {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }, finishDelay - detectDeltaTime);
                } catch (Exception e) {
                    // If posting fails, the activity finishes at once instead of waiting.
                    finish();
                    e.printStackTrace();
                }
            } else {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    /**
     * Same finishing rules as onFailed, but reports a numeric code, used for the unknown error
     * from onCreate.
     */
    private void onFailedCode(int failedCode, String deltaInfoBase64) {
        StepLogger.log("onFailed exec...");
        finished = true;
        long nowTimes = System.currentTimeMillis();
        long detectDeltaTime = nowTimes - detectStartTime;
        LivenessSdkManager.getInstance().notifyResultCode(failedCode, deltaInfoBase64);
        if (detectDeltaTime >= finishDelay) {
            if (!isFinishing()) {
                finish();
            }
            StepLogger.log("activity finish...");
        } else {
            if (mainHandler != null) {
                try {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }, finishDelay - detectDeltaTime);
                } catch (Exception e) {
                    finish();
                    e.printStackTrace();
                }
            } else {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    /**
     * GL path callback: with a camera, arms the device check and starts native detection; without
     * one, reports DEVICE_NOT_SUPPORT.
     */
    @Override
    public final void onCameraOpen(boolean hasCameraDevices) {
        if (hasCameraDevices) {
            checkDeviceSupport();
            startSilentDetect();
        } else {
            onFailed(ErrorType.DEVICE_NOT_SUPPORT, null);
        }
    }
}
