/*
 * Applies each registered parameter operator to a version-1 camera, one at a time and in the order
 * they were added. Every operator edits the camera's current parameters, and the result is pushed
 * back at once. If the device rejects the new parameters, the snapshot taken before that operator
 * ran is restored, and a device error with code 22 is reported through CameraErrors.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.log.WeCameraLogger;

import java.util.ArrayList;
import java.util.List;

public class V1ParametersOperator {

    private static final String TAG = "V1ParasOperator";

    private List<V1ParameterOperator> mParameterOperators = new ArrayList<>();

    public void addParameterOperator(V1ParameterOperator operator) {
        // Null and already-registered operators are ignored, so each operator runs at most once
        // per pass.
        if (operator != null && !mParameterOperators.contains(operator)) {
            mParameterOperators.add(operator);
        }
    }

    public void removeParameterOperator(V1ParameterOperator operator) {
        if (operator != null && mParameterOperators.contains(operator)) {
            mParameterOperators.remove(operator);
        }
    }

    public void operate(CameraV1 cameraV1) {
        Camera camera = cameraV1.camera();
        for (int i = 0; i < mParameterOperators.size(); i++) {
            // Two separate getParameters calls give independent objects, so edits to newParas
            // leave oldParas intact as the rollback snapshot. Reading inside the loop means each
            // operator sees what the earlier ones applied.
            Camera.Parameters oldParas = camera.getParameters();
            Camera.Parameters newParas = camera.getParameters();
            mParameterOperators.get(i).operate(newParas, cameraV1);

            try {
                camera.setParameters(newParas);
                WeCameraLogger.d(TAG, "set config success.", new Object[0]);
            } catch (Exception e) {
                WeCameraLogger.w(TAG, "set config failed,rollback:" + oldParas, new Object[0]);
                // The snapshot is reapplied before the error is reported, so the camera is left in
                // the state it had before this operator ran.
                if (oldParas != null) {
                    camera.setParameters(oldParas);
                }
                CameraErrors.throwError(CameraException.ofDevice(
                        22,
                        "update camera config failed.",
                        e));
            }
        }
    }
}
