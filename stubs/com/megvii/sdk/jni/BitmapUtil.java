// Stand-in for the Megvii SDK's picture helper (com.megvii.sdk.jni): cuts a region out of an NV21
// camera frame as a grey picture, turned by the given degrees (-1 leaves it as it is).
package com.megvii.sdk.jni;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class BitmapUtil {
    public static Bitmap cropImage(byte[] nv21, int width, int height, Rect rect, int degree) {
        Rect r = new Rect(Math.max(0, rect.left), Math.max(0, rect.top), Math.min(width, rect.right), Math.min(height, rect.bottom));
        if (nv21 == null || r.width() <= 0 || r.height() <= 0) return null;
        int[] pixels = new int[r.width() * r.height()];
        for (int y = 0; y < r.height(); y++) {
            for (int x = 0; x < r.width(); x++) {
                int v = nv21[(r.top + y) * width + r.left + x] & 0xff;
                pixels[y * r.width() + x] = 0xff000000 | v << 16 | v << 8 | v;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, r.width(), r.height(), Bitmap.Config.ARGB_8888);
        if (degree <= 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
