// Stand-in for the MegLive SDK's result codes (no registry serves the SDK). 1000 is a finished
// detection whose data can be uploaded; the others are the errors its listener is given.
package com.megvii.meglive_sdk.util;

public enum ErrorType {
    LIVENESS_FINISH(1000, "LIVENESS_FINISH"),
    LIVENESS_FAILURE(3000, "LIVENESS_FAILURE"),
    LIVENESS_UNKNOWN_ERROR(3100, "LIVENESS_UNKNOWN_ERROR"),
    USER_CANCEL(6000, "USER_CANCEL"),
    NO_CAMERA_PERMISSION(6000, "NO_CAMERA_PERMISSION"),
    DEVICE_NOT_SUPPORT(6000, "DEVICE_NOT_SUPPORT"),
    FACE_INIT_FAIL(6000, "FACE_INIT_FAIL"),
    GO_TO_BACKGROUND(6000, "GO_TO_BACKGROUND"),
    LIVENESS_TIME_OUT(9000, "LIVENESS_TIME_OUT");

    public final int code;
    public final String message;

    ErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
