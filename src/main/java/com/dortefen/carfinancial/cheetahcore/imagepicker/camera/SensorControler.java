/*
 * One shared instance serves the camera screen: getInstance builds it once, the screen sets a
 * focus listener and calls onStart and onStop around its visible time. onSensorChanged compares
 * each reading with the previous one; a jump marks motion and restarts the still clock, and a
 * later calm reading after the delay fires onFocus once.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while the camera screen is shown. When the phone has moved and then
 * holds still for a moment, the focus listener is told to focus again.
 */
public class SensorControler implements SensorEventListener {

    /** Change on any axis, in m/s², that counts as moving. */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** How long the phone must hold still after moving, in ms. */
    private static final long STILL_DELAY = 500;

    private static SensorControler sInstance;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mCameraFocusListener;
    private float mLastX, mLastY, mLastZ;
    private boolean mHasLast;
    private boolean mMoved;
    private long mStillSince;

    private SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Null on a device without an accelerometer; onStart and onStop then do nothing and no
        // focus event fires.
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorControler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SensorControler(context);
        }
        return sInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }

    public void onStart() {
        // Reset so the first reading after a restart only records a baseline instead of being
        // compared with stale values.
        mHasLast = false;
        mMoved = false;
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // A jump on one axis is enough, e.g. x going from 0.2 to 1.8 differs by 1.6, above 1.4.
        if (mHasLast && (Math.abs(x - mLastX) > MOVE_THRESHOLD || Math.abs(y - mLastY) > MOVE_THRESHOLD
                || Math.abs(z - mLastZ) > MOVE_THRESHOLD)) {
            mMoved = true;
            mStillSince = now;
        } else if (mMoved && now - mStillSince > STILL_DELAY) {
            mMoved = false;
            if (mCameraFocusListener != null) {
                mCameraFocusListener.onFocus();
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
