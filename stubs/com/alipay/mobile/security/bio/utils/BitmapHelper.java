// Stand-in for the biometrics utilities of the Zoloz SDK (com.alipay.mobile.security.bio.utils):
// a picture as JPEG bytes.
package com.alipay.mobile.security.bio.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {
    /** Null for a missing or recycled picture. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? out.toByteArray() : null;
    }
}
