/*
 * Records video from a legacy android.hardware.Camera through MediaRecorder. startRecord builds a
 * CamcorderProfile from the RecordConfig, unlocks the camera and hands it to a new MediaRecorder
 * together with the sources, orientation hint, profile and output file. It then applies the
 * V1RecordConfigOperator entries, and only after that prepares and starts recording. stopRecord
 * stops the recorder, releases it and locks the camera again; cancelRecord does the same and then
 * deletes the output file. mRecordStarted, mMediaRecorder and mStorePath carry state between these
 * calls, so stop and cancel only do work after a successful start.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.webank.mbank.wecamera.config.CameraConfigSelectors;
import com.webank.mbank.wecamera.config.ConfigOperate;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.Size;
import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.log.WeCameraLogger;
import com.webank.mbank.wecamera.utils.CameraUtils;
import com.webank.mbank.wecamera.video.CameraRecorder;
import com.webank.mbank.wecamera.video.RecordResult;
import com.webank.mbank.wecamera.video.Result;
import com.webank.mbank.wecamera.video.WeRecordResult;
import com.webank.mbank.wecamera.video.config.RecordConfig;

import java.io.File;
import java.util.List;

public class V1CameraRecorder implements CameraRecorder {

    private static final String TAG = "V1CameraRecorder";
    private final int mScreenOrientation;

    private CameraDevice mCameraDevice;
    private CameraV1 mCamera;
    private MediaRecorder mMediaRecorder;
    private RecordConfig mRecordConfig;
    private String mStorePath;
    /**
     * Set to true only when both init and start succeed, and cleared in innerStopRecorder's
     * finally block whether or not the stop itself worked.
     */
    private volatile boolean mRecordStarted = false;

    public V1CameraRecorder(CameraDevice cameraDevice, CameraV1 camera, int screenOrientation) {
        this.mCameraDevice = cameraDevice;
        this.mCamera = camera;
        this.mScreenOrientation = screenOrientation;
    }

    @Override
    public boolean isRecordStarted() {
        return mRecordStarted;
    }

    /**
     * 启动录制功能
     */
    @Override
    public Result<RecordResult> startRecord(RecordConfig config, String storePath) {
        // Stored before init because innerInitRecorder reads the operator list from mRecordConfig,
        // not from its parameter, and stop and cancel report it back later.
        mRecordConfig = config;
        if (innerInitRecorder(config, storePath)) {
            mRecordStarted = innerStartRecorder();
            if (mRecordStarted) {
                return WeRecordResult.ok(config,storePath);
            }
        }
        return WeRecordResult.fail();
    }

    /**
     * 结束录制
     */
    @Override
    public Result<RecordResult> stopRecord() {
        if (!mRecordStarted) {
            WeCameraLogger
                .w(TAG, "you must start record first,then stop record.", new Object[0]);
            return WeRecordResult.fail();
        }

        // innerStopRecorder always clears the flag and releases the recorder, even when stop
        // fails, so a second stopRecord only logs a warning and returns fail.
        boolean stopSuccess = innerStopRecorder();
        WeCameraLogger.i(TAG, "stop record:" + stopSuccess, new Object[0]);
        if (!stopSuccess) {
            return WeRecordResult.fail();
        }
        return WeRecordResult.ok(mRecordConfig,mStorePath);
    }

    @Override
    public Result<RecordResult> cancelRecord() {
        WeCameraLogger.d(TAG, "cancel record.", new Object[0]);
        if (mRecordStarted) {
            // Cancel reports ok whether or not anything was running and whatever the stop result;
            // the file is deleted only after stop has closed it.
            stopRecord();
            clearOutput();
        }
        return WeRecordResult.ok(mRecordConfig,mStorePath);
    }

    private void clearOutput() {
        WeCameraLogger.d(TAG, "clear record output", new Object[0]);
        try {
            File out = new File(mStorePath);
            // isFile is false for a missing path, so delete runs only on an existing regular file;
            // any exception, such as one from a null mStorePath, is logged and swallowed.
            if (out.isFile() && out.exists()) {
                out.delete();
            }
        }catch (Exception e){
            WeCameraLogger.e(TAG,e,"clear record file failed",new Object[0]);
        }
    }


    /**
     * 初始化媒体录制器数据
     */
    private boolean innerInitRecorder(RecordConfig config, String storePath) {
        try {
            CamcorderProfile profile = initProfile(config);

            // Read before setFocusMode changes the device config, and this same Parameters object
            // is handed to every operator at the end of init.
            Camera.Parameters parameters = mCamera.camera().getParameters();
            setFocusMode(config);

            WeCameraLogger.d(TAG, "init recorder", new Object[0]);
            mMediaRecorder = new MediaRecorder();
            // The camera must be unlocked before setCamera so that MediaRecorder can use it; every
            // failure path locks it again through innerReleaseRecorder or innerLockCamera.
            mCamera.camera().unlock();
            mMediaRecorder.reset();

            // MediaRecorder needs this order: camera and sources first, then setProfile, which
            // sets the output format, then setOutputFile, which must follow the format.
            mMediaRecorder.setCamera(mCamera.camera());
            mMediaRecorder
                .setAudioSource(config != null ? config.audioSource() : MediaRecorder.AudioSource.MIC);
            mMediaRecorder
                                    .setVideoSource(config != null ? config.videoSource() : MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOrientationHint(getOrientationHint());
            mMediaRecorder.setProfile(profile);
            // May throw IllegalArgumentException for a relative path with no outDir; the catch
            // below turns that into a false return.
            mStorePath = getStorePath(config, storePath);
            mMediaRecorder.setOutputFile(mStorePath);
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    CameraErrors.throwError(CameraException.ofDevice(-2, "[" + what + "," + extra+"]"));
                    WeCameraLogger.e(TAG, "what=" + what + ",extra=" + extra, new Object[0]);
                }
            });

            //处理录制操作逻辑
            List<ConfigOperate> configOperates = mRecordConfig.configOperates();
            if (configOperates != null && configOperates.size() > 0) {
                // Walks the list backwards, so the last-added operator runs first; entries that
                // are not V1RecordConfigOperator are skipped.
                for (int i = configOperates.size() - 1; i >= 0; i--) {
                    ConfigOperate operate = configOperates.get(i);
                    if (operate instanceof V1RecordConfigOperator) {
                        ((V1RecordConfigOperator) operate).operate(mMediaRecorder, mCamera, parameters);
                    }
                }
            }

            return true;
        } catch (Exception e) {
            WeCameraLogger.e(TAG, e, "init recorder failed", new Object[0]);
            // A recorder that was already created is reset and released, which also relocks the
            // camera; if it was never created, only the lock is restored.
            if (mMediaRecorder != null) {
                innerReleaseRecorder();
            } else {
                innerLockCamera();
            }
            return false;
        }

    }

    private void setFocusMode(RecordConfig config){
        // Only a non-null focus mode triggers a device config update; otherwise the current focus
        // mode is kept.
        if(config.focusMode()!=null){
            mCameraDevice.updateConfig(new CameraConfigSelectors().focusMode(config.focusMode()));
        }
    }

    private String getStorePath(RecordConfig config, String storePath) {
        // An empty path becomes outDir, a separator and a generated name, e.g. "/sdcard/v" and
        // "a.mp4" give "/sdcard/v/a.mp4"; a relative "clip.mp4" with outDir "/data/x" becomes
        // "/data/x/clip.mp4"; an absolute path is used as given.
        if (TextUtils.isEmpty(storePath)) {
            storePath = config.outDir() + File.separator + config.videoNameGenerator().getName(config);
        } else {
            File file = new File(storePath);
            if (!file.isAbsolute()) {
                if (TextUtils.isEmpty(config.outDir())) {
                    throw new IllegalArgumentException(
                        "you use relative path ,so you must special RecordConfig.outDir ");
                } else {
                    storePath = config.outDir() + File.separator + storePath;
                }
            }
        }

        File file = new File(storePath);
        // Missing parent directories are created; the mkdirs result is not checked, so a failure
        // only shows up later in MediaRecorder.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return storePath;
    }

    private int getOrientationHint(){
        int videoOrientation = CameraUtils.getCorrectRotation(this.mCamera.cameraFacing(), this.mScreenOrientation,
            this.mCamera.orientation());

        if (mCamera.cameraFacing() == CameraFacing.FRONT) {
            // The rotation is mirrored for the front camera, e.g. 90 becomes 270, and the modulo
            // maps 0 to 0 rather than 360.
            videoOrientation = (360 - videoOrientation) % 360;
        }

        return videoOrientation;
    }

    /**
     * 录制参数设置
     */
    private CamcorderProfile initProfile(RecordConfig config) {
        // Each override below applies only when the config value is zero or more, so a negative
        // value keeps the profile's own setting.
        CamcorderProfile profile = config.camcorderProfileSelector().select(null, mCamera);

        if(config.videoBitRate() >= 0){
            profile.videoBitRate = config.videoBitRate();
        }

        if(config.audioSampleRate() >= 0){
            profile.audioSampleRate = config.audioSampleRate();
        }

        if(config.videoCodec() >= 0){
            profile.videoCodec = config.videoCodec();
        }

        if(config.fileFormat() >= 0){
            profile.fileFormat = config.fileFormat();
        }

        // The frame size comes from the videoFrameSize selector over the supported video sizes;
        // with no selector, or when it returns null, the preview size is used instead.
        boolean selectVideoSize = false;
        if (config.videoFrameSize() != null) {
            Size size = config.videoFrameSize()
                .select(mCamera.cameraSupportFeatures().supportVideoSizes(), mCamera);

            if (size != null) {
                profile.videoFrameWidth = size.width;
                profile.videoFrameHeight = size.height;

                selectVideoSize = true;
            }
        }

        if(!selectVideoSize){
            Size size = mCameraDevice.getDisplayFeature().previewSize();

            profile.videoFrameWidth = size.width;
            profile.videoFrameHeight = size.height;
        }

        return profile;
    }

    private boolean innerStartRecorder() {
        try {
            WeCameraLogger.d(TAG, "start recorder", new Object[0]);
            // prepare checks the settings made in innerInitRecorder and must be called before
            // start.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            return true;
        } catch (Exception e) {
            WeCameraLogger.e(TAG, e, "start recorder failed", new Object[0]);
            // A failed prepare or start releases the recorder and locks the camera again.
            innerReleaseRecorder();

            return false;
        }
    }

    private boolean innerStopRecorder() {

        try {
            WeCameraLogger.d(TAG, "stop recorder", new Object[0]);
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stopped right after start; that case is reported as false.
            mMediaRecorder.stop();
            return true;
        } catch (Exception e) {
            WeCameraLogger.e(TAG, e, "stop recorder failed", new Object[0]);
            return false;
        } finally {
            mRecordStarted = false;
            innerReleaseRecorder();
        }
    }

    /**
     * After this call mMediaRecorder is null until the next innerInitRecorder, and the camera is
     * locked back for its owner.
     */
    private void innerReleaseRecorder() {
        WeCameraLogger.d(TAG, "release recorder", new Object[0]);
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        innerLockCamera();
    }

    private void innerLockCamera() {
        mCamera.camera().lock();
    }

}
