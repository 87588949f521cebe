package com.webank.mbank.wecamera.config.feature;

/**
 * Which camera to open: the one on the back or the one facing the user.
 */
public enum CameraFacing {
    BACK,
    FRONT
}
