/*
 * Fans out each camera event to the listeners added with register(), calling them in registration
 * order on the thread that raised the event. Registration and delivery share one copy-on-write
 * list, so a listener may register or unregister from inside a callback without disturbing the
 * loop in progress.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraV;
import com.webank.mbank.wecamera.preview.PreviewParameter;
import com.webank.mbank.wecamera.view.CameraView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each camera event to every registered listener, in registration order.
 */
class WeCameraListener implements CameraListener {
    /**
     * Copy-on-write: each loop walks the snapshot taken when it began, so a change made during
     * delivery shows only from the next event.
     */
    private final List<CameraListener> mListeners = new CopyOnWriteArrayList<>();

    void register(CameraListener listener) {
        // Null and already present listeners (by equals) are skipped, so a listener registered
        // twice still hears each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void unregister(CameraListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void cameraOpened(CameraDevice cameraDevice, CameraV cameraV, CameraConfig cameraConfig) {
        // Listeners are called one after another; an exception from one ends the loop, so later
        // listeners miss that event.
        for (CameraListener l : mListeners) {
            l.cameraOpened(cameraDevice, cameraV, cameraConfig);
        }
    }

    @Override
    public void cameraConfigChanged(PreviewParameter displayFeature, CameraV cameraV, CameraConfig cameraConfig) {
        for (CameraListener l : mListeners) {
            l.cameraConfigChanged(displayFeature, cameraV, cameraConfig);
        }
    }

    @Override
    public void cameraClosed() {
        for (CameraListener l : mListeners) {
            l.cameraClosed();
        }
    }

    @Override
    public void previewBeforeStart(CameraView cameraView, CameraConfig cameraConfig, PreviewParameter displayFeature, CameraV cameraV) {
        for (CameraListener l : mListeners) {
            l.previewBeforeStart(cameraView, cameraConfig, displayFeature, cameraV);
        }
    }

    @Override
    public void previewAfterStart(CameraDevice cameraDevice) {
        for (CameraListener l : mListeners) {
            l.previewAfterStart(cameraDevice);
        }
    }

    @Override
    public void previewBeforeStop(CameraDevice cameraDevice) {
        for (CameraListener l : mListeners) {
            l.previewBeforeStop(cameraDevice);
        }
    }
}
