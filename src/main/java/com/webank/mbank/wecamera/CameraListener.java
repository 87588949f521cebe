package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraV;
import com.webank.mbank.wecamera.preview.PreviewParameter;
import com.webank.mbank.wecamera.view.CameraView;

/**
 * 一些关于相机生命周期的状态会通过这个接口，通知业务。
 * 该回调会在 {@link WeCamera} 范围内的单线程池中被执行
 * 比如{@link #cameraOpened(CameraDevice, CameraV, CameraConfig)}会在打开相机
 * {@code CameraDevice.open()}之后被回调。
 *
 */
public interface CameraListener {

    /**
     * 相机打开完成了
     */
    void cameraOpened(CameraDevice cameraDevice, CameraV cameraV, CameraConfig cameraConfig);

    /**
     * 相机的配置变了，比如调用了潜在的{@code CameraDevice#updateConfig(CameraConfigSelectors)}
     */
    void cameraConfigChanged(PreviewParameter displayFeature, CameraV cameraV, CameraConfig cameraConfig);

    /**
     * 相机被关闭了
     */
    void cameraClosed();

    /**
     * 相机预览启动前配置，可以在此方法配置camera的参数
     */
    void previewBeforeStart(CameraView cameraView, CameraConfig cameraConfig, PreviewParameter displayFeature, CameraV cameraV);

    /**
     * 预览开始
     */
    void previewAfterStart(CameraDevice cameraDevice);

    /**
     * 预览停止
     */
    void previewBeforeStop(CameraDevice cameraDevice);
}
