/*
 * Feeds ambient light readings into the preview fragment. Each light-sensor event is capped,
 * stored as an integer string in lightLux and optionally shown in the debug text. While the status
 * is FINDFACE and the light-diff type is "1", the reading is compared with the configured score. A
 * reading at or below the score sets the ever-light flag. A reading above it clears the flag and,
 * if ever-ok is set, adds to the control count; once that count exceeds four the status becomes
 * ERROR, and until then a too-bright tip is shown.
 */
package com.webank.facelight.ui.preview;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.normal.tools.WLogger;

class LightSensorListener implements SensorEventListener {
    final PreviewFragment fragment;

    LightSensorListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_LIGHT) {
            float value = event.values[0];// 获得照明度值
            // Caps the value so lightLux stays bounded; for example, a reading of 250000.5 is
            // stored as "100000".
            if (value > 100000) {
                value = 100000;
            }
            fragment.lightLux = String.valueOf((int) value);
            if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                fragment.debugText.setText("lightDiffLux =" + fragment.lightLux);
            }
            // The null check on the type comes before equals, so a missing light-diff type simply
            // skips the comparison.
            if (fragment.statusManager.getStatus().equals(FaceVerifyStatus.Status.FINDFACE) &&
                    fragment.config.getLightDiffType() != null &&
                    fragment.config.getLightDiffType().equals("1")) {

                // getLightDiffScore must parse as a float, or this throws. For example, a score of
                // "3000" with a reading of 5000 counts as too bright.
                if (value > Float.parseFloat(fragment.config.getLightDiffScore())) {
                    fragment.config.setIsEverLight(false);
                    // Bright readings add to the control count only after ever-ok has been set;
                    // before that they just clear the ever-light flag.
                    if (fragment.config.isEverOk()) {
                        fragment.config.addControlCount();
                        if (fragment.config.getControlCount() > 4) {
                            WLogger.e(PreviewFragment.TAG, "风控超过次数，错误退出！");
                            fragment.statusManager.setStatus(FaceVerifyStatus.Status.ERROR);
                        } else {
                            fragment.tipText.setText("光线太强，请到室内识别");
                        }
                    }
                } else {
                    WLogger.d(PreviewFragment.TAG, "is Ever Light!");
                    fragment.config.setIsEverLight(true);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
