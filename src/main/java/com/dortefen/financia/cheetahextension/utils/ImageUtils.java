package com.dortefen.financia.cheetahextension.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap compression.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * JPEG bytes of src at the highest quality whose size stays within maxByteSize (found by
     * halving search over quality 0..100). When even quality 0 is larger, the quality-0 bytes are
     * returned. recycle: recycle src afterwards.
     */
    public static byte[] compressByQualityNew(Bitmap src, long maxByteSize, boolean recycle) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0 || maxByteSize <= 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] bytes = out.toByteArray();
        if (bytes.length > maxByteSize) {
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, 0, out);
            bytes = out.toByteArray();
            if (bytes.length <= maxByteSize) {
                int low = 0;
                int high = 100;
                while (low < high) {
                    int mid = (low + high + 1) / 2;
                    out.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, mid, out);
                    if (out.size() <= maxByteSize) {
                        low = mid;
                        bytes = out.toByteArray();
                    } else {
                        high = mid - 1;
                    }
                }
            }
        }
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return bytes;
    }
}
