/*
 * Holds the MIME type string for each picture format; PickerActivity puts these strings in its
 * media store query to pick which pictures to list.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker;

import java.util.EnumSet;
import java.util.Set;

/**
 * Picture types the picker can list, by MIME type.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /**
     * Returns a new set holding all five constants.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}
