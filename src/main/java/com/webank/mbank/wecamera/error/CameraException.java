package com.webank.mbank.wecamera.error;

/**
 * A camera failure: its kind (fatal: the camera cannot be used; device: one operation failed), a
 * code and a message.
 */
public class CameraException extends RuntimeException {
    public static final int TYPE_FATAL = 1;
    public static final int TYPE_DEVICE = 2;

    private final int type;
    private final int code;

    private CameraException(int type, int code, String msg, Throwable cause) {
        super(msg, cause);
        this.type = type;
        this.code = code;
    }

    public static CameraException ofFatal(int code, String msg, Throwable cause) {
        return new CameraException(TYPE_FATAL, code, msg, cause);
    }

    public static CameraException ofDevice(int code, String msg, Throwable cause) {
        return new CameraException(TYPE_DEVICE, code, msg, cause);
    }

    public static CameraException ofDevice(int code, String msg) {
        return ofDevice(code, msg, null);
    }

    public int type() {
        return type;
    }

    public int code() {
        return code;
    }
}
