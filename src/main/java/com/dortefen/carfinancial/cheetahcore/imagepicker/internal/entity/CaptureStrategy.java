package com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity;

/**
 * Where a photo taken from the picker is stored: isPublic puts it in the shared Pictures folder,
 * otherwise in the app's own files. authority names the FileProvider the camera app writes through.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
