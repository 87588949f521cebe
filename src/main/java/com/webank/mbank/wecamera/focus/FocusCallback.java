/*
 * Focus outcome callback: subclasses must handle success, while failure defaults to a no-op.
 */
package com.webank.mbank.wecamera.focus;

import com.webank.mbank.wecamera.WeCamera;

public abstract  class FocusCallback {

    public abstract void onFocusOk(WeCamera weCamera);

    public void onFocusFailed() {
    }
}
