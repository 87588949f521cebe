package com.webank.mbank.wecamera.preview;

import com.webank.mbank.wecamera.config.feature.Size;

/**
 * One preview frame of the camera: NV21 bytes, the preview size, the format and the rotation to
 * upright.
 */
public class Frame {
    private final byte[] data;
    private final Size previewSize;
    private final int format;
    private final int orientation;

    public Frame(Size previewSize, byte[] data, int format, int orientation) {
        this.previewSize = previewSize;
        this.data = data;
        this.format = format;
        this.orientation = orientation;
    }

    public byte[] data() {
        return data;
    }

    public Size previewSize() {
        return previewSize;
    }

    public int format() {
        return format;
    }

    public int orientation() {
        return orientation;
    }
}
