/*
 * Process-wide singleton that records named facts of a verification in insertion order. Each
 * setter stores one key, and setting a key again replaces its value but keeps its first position.
 * Access is synchronized, and values() hands out a copy, so a caller can read it while other
 * threads keep setting.
 */
package com.webank.facelight.tools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the facts of one verification (times, codes, sizes) that go with its upload.
 */
public class FaceVerifyReporter {
    private static final FaceVerifyReporter instance = new FaceVerifyReporter();
    /**
     * LinkedHashMap keeps keys in the order in which they were first put.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static FaceVerifyReporter getInstance() {
        return instance;
    }

    private synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Map<String, Object> values() {
        return new LinkedHashMap<>(values);
    }

    public void setIdNo(String v) { put("idNo", v); }

    public void setOrderNo(String v) { put("orderNo", v); }

    public void setSdkInfo(String v) { put("sdkInfo", v); }

    public void setMemorySize(long mb) { put("memorySize", mb); }

    public void setDetectResultCode(String v) { put("detectResultCode", v); }

    public void setUploadDataLength(int v) { put("uploadDataLength", v); }

    public void setDetectEndTime(long v) { put("detectEndTime", v); }

    public void setLiveStartTime(long v) { put("liveStartTime", v); }

    public void setWaveStartTime(long v) { put("waveStartTime", v); }

    public void setNoFaceTime(long v) { put("noFaceTime", v); }
}
