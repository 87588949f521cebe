/*
 * Holds the settings for one video recording as a fluent builder: each setter stores its value and
 * returns this, so calls can be chained after create(). Only the duration is checked; codecs,
 * rates, sources and sizes are stored as given. The name generator and the camcorder profile
 * selector are preset, so a caller that sets neither still gets a .mp4 name and a quality-ordered
 * profile choice.
 */
package com.webank.mbank.wecamera.video.config;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.webank.mbank.wecamera.config.ConfigOperate;
import com.webank.mbank.wecamera.config.FeatureSelector;
import com.webank.mbank.wecamera.config.feature.Size;
import com.webank.mbank.wecamera.video.RecordListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordConfig {

    /**
     * The setter below ignores null and nothing else assigns this field, so it is never null.
     */
    private VideoNameGenerator mVideoNameGenerator = new DefaultVideoNameGenerator();
    /**
     * Built with no qualities, so it uses its own 480P, 720P, HIGH order; unlike the name
     * generator, its setter accepts null.
     */
    private FeatureSelector<CamcorderProfile> mCamcorderProfileSelector = new WeCamcorderConfigSelector();
    private RecordListener mRecordListener;

    /**
     * These four start at -1 and their setters store values as given, with no range checks.
     */
    private int videoBitRate = -1;
    private int audioSampleRate = -1;
    private int videoCodec = -1;
    private int fileFormat = -1;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int videoSource = MediaRecorder.VideoSource.CAMERA;

    private long recordDuration;
    private TimeUnit recordDurationUnit;

    private FeatureSelector<String> focusMode;
    private FeatureSelector<Size> videoFrameSize;
    private String outDir;

    private List<ConfigOperate> mConfigOperates = new ArrayList<>();

    /**
     * Adds each operation once: null is ignored, and an operation already in the list (by equals)
     * is not added again.
     */
    public void addRecordConfig(ConfigOperate operate) {

        if (operate == null) {
            return;
        }

        if (!mConfigOperates.contains(operate)) {
            mConfigOperates.add(operate);
        }
    }


    public FeatureSelector<String> focusMode() {
        return focusMode;
    }

    public RecordConfig focusMode(FeatureSelector<String> focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public int audioSource(){
        return audioSource;
    }

    public RecordConfig audioSource(int audioSource){
        this.audioSource = audioSource;
        return this;
    }

    public int videoSource(){
        return videoSource;
    }

    public RecordConfig videoSource(int videoSource){
        this.videoSource = videoSource;
        return this;
    }

    /**
     * Returns the live list, so a caller's changes to it change this config.
     */
    public List<ConfigOperate> configOperates() {
        return mConfigOperates;
    }

    public FeatureSelector<Size> videoFrameSize() {
        return videoFrameSize;
    }

    public RecordConfig videoFrameSize(FeatureSelector<Size> videoFrameSize) {
        this.videoFrameSize = videoFrameSize;
        return this;
    }

    public int videoCodec() {
        return videoCodec;
    }

    public RecordConfig videoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
        return this;
    }

    public int fileFormat() {
        return fileFormat;
    }

    public RecordConfig fileFormat(int fileFormat) {
        this.fileFormat = fileFormat;
        return this;
    }

    public int videoBitRate() {
        return videoBitRate;
    }

    public RecordConfig videoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
        return this;
    }

    public VideoNameGenerator videoNameGenerator() {
        return mVideoNameGenerator;
    }

    /**
     * A null argument is ignored, so the previous generator stays in place.
     */
    public RecordConfig videoNameGenerator(VideoNameGenerator videoNameGenerator) {
        if (videoNameGenerator != null) {
            mVideoNameGenerator = videoNameGenerator;
        }
        return this;
    }

    public int audioSampleRate() {
        return audioSampleRate;
    }

    public RecordConfig audioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
        return this;
    }

    public RecordListener recordListener() {
        return mRecordListener;
    }

    public RecordConfig recordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
        return this;
    }

    public FeatureSelector<CamcorderProfile> camcorderProfileSelector() {
        return mCamcorderProfileSelector;
    }

    public RecordConfig camcorderProfileSelector(FeatureSelector<CamcorderProfile> camcorderProfileSelector) {
        mCamcorderProfileSelector = camcorderProfileSelector;
        return this;
    }

    /**
     * Shorthand that reads the value as milliseconds.
     */
    public RecordConfig duration(long recordDuration) {

        return duration(recordDuration, TimeUnit.MILLISECONDS);

    }

    public RecordConfig duration(long recordDuration, TimeUnit timeUnit) {

        // Only negative values are rejected; zero is accepted.
        if (recordDuration < 0) {
            throw new IllegalArgumentException("recordDuration must > 0");
        }

        this.recordDuration = recordDuration;
        this.recordDurationUnit = timeUnit;

        return this;
    }

    /**
     * Converts the stored value from its unit, e.g. duration(3, TimeUnit.SECONDS) gives 3000.
     */
    public long durationInMillis(){
        return TimeUnit.MILLISECONDS.convert(recordDuration, recordDurationUnit);
    }

    public String outDir() {
        return outDir;
    }

    public RecordConfig outDir(String outDir) {
        this.outDir = outDir;
        return this;
    }

    public static RecordConfig create() {
        return new RecordConfig();
    }
}
