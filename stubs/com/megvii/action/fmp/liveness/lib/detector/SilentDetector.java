// Stand-in for the MegLive silent-liveness detector (a native library no registry serves). It runs
// only under a licence the engine holds. Step 0 waits for a frame of usable brightness, step 1
// records for the detect duration, step 2 ends with failedType 0 (passed) or 1 (timed out).
package com.megvii.action.fmp.liveness.lib.detector;

import android.util.Base64;

import com.megvii.action.fmp.liveness.lib.engine.FmpEngine;

import org.json.JSONObject;

public class SilentDetector {
    public long handle;
    public final Jni jni = new Jni();
    private final FmpEngine engine;
    private String sessionId;
    private long timeoutMs, durationMs, stepStart;
    private int step = -1, quality, failedType;
    private float progress;

    public SilentDetector(FmpEngine engine) {
        this.engine = engine;
    }

    public class Jni {
        /** 0 when the engine holds no licence. */
        public long nativeCreateSilentHandle(String session, int silentTimeout, long detectDuration) {
            if (engine.licence == null || engine.licence.isEmpty()) return 0L;
            sessionId = session;
            timeoutMs = silentTimeout * 1000L;
            durationMs = detectDuration;
            step = -1;
            return System.identityHashCode(SilentDetector.this) | 1L;
        }

        public boolean nativeLoadSilentModel(long h, byte[] faceRect, byte[] landmark, byte[] action) {
            return h != 0L && faceRect != null && landmark != null && action != null;
        }

        public void nativeStartSilentLiveDetect(long h) {
            step = 0;
            stepStart = System.currentTimeMillis();
        }

        public void nativeSilentDetectReset(long h) {
            nativeStartSilentLiveDetect(h);
        }

        public void nativeSilentRelease(long h) {
            step = -1;
        }

        public void nativeSilentLiveDetect(long h, byte[] nv21, int width, int height, int orientation) {
            long now = System.currentTimeMillis();
            if (step == 0) {
                long sum = 0;
                int n = Math.min(nv21.length, width * height);
                for (int i = 0; i < n; i++) sum += nv21[i] & 0xff;
                long mean = n == 0 ? 0 : sum / n;
                quality = mean < 40 ? 5 : mean > 220 ? 6 : 0;
                if (quality == 0) {
                    step = 1;
                    stepStart = now;
                } else if (timeoutMs > 0 && now - stepStart >= timeoutMs) {
                    step = 2;
                    failedType = 1;
                }
            } else if (step == 1) {
                progress = durationMs <= 0 ? 1f : Math.min(1f, (now - stepStart) / (float) durationMs);
                if (progress >= 1f) {
                    step = 2;
                    failedType = 0;
                }
            }
        }

        public int getSilentCurrentStep(long h) {
            return step;
        }

        public int getSilentQualityErrorType(long h) {
            return quality;
        }

        public float getProgress(long h) {
            return progress;
        }

        public int getSilentDetectFailedType(long h) {
            return failedType;
        }

        /** The detection data to upload: the inputs it was given, as base64 JSON. */
        public String getSilentDeltaInfo(long h, String livenessData, boolean success, String sdkLog, String fingerData, byte[] video) {
            try {
                String json = new JSONObject().put("session_id", sessionId).put("liveness", livenessData)
                        .put("success", success).put("log", sdkLog).put("finger", fingerData)
                        .put("video", Base64.encodeToString(video, Base64.NO_WRAP)).toString();
                return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
