package com.dortefen.carfinancial.cheetahcore.imagepicker.camera.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Writes the bitmap to filePath at full quality, creating the folder if needed. recycle frees
     * the bitmap afterwards. Returns false for a missing bitmap or path, or a failed write.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled() || filePath == null || filePath.isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        boolean ok;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            ok = src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        }
        return ok;
    }
}
