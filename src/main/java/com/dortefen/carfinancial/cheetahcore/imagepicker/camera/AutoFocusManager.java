package com.dortefen.carfinancial.cheetahcore.imagepicker.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the camera to focus again at a fixed interval until stopped.
 */
public class AutoFocusManager {

    private static final long INTERVAL = 2000;

    private final Camera mCamera;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStopped;

    private final Runnable mFocus = new Runnable() {
        @Override
        public void run() {
            if (mStopped) return;
            try {
                mCamera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // No preview running at the moment; the next round tries again.
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoFocusManager(Camera camera) {
        mCamera = camera;
        mHandler.post(mFocus);
    }

    public void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mFocus);
    }
}
