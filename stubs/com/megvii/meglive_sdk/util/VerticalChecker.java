// Stand-in for the MegLive SDK's orientation check (no registry serves the SDK): the phone counts as
// upright while gravity lies mostly along its long axis.
package com.megvii.meglive_sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class VerticalChecker implements SensorEventListener {
    private final SensorManager sensors;
    private volatile boolean vertical;

    public VerticalChecker(Context context) {
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public boolean isVertical() {
        return vertical;
    }

    public void release() {
        if (sensors != null) sensors.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        vertical = y > 0 && y * y > 2 * (x * x + z * z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
