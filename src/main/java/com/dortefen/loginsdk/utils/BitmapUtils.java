/*
 * Decodes an image from a path or a file descriptor in two passes: a bounds-only decode supplies
 * its size, sampleSize turns that size into a power-of-two reduction, and a second decode builds
 * the pixels in the requested config.
 */
package com.dortefen.loginsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * Decoding pictures down to a pixel budget, and their size in bytes.
 */
public class BitmapUtils {

    /**
     * @param minSideLength  smallest side to keep, or -1 for no limit
     * @param maxNumOfPixels largest number of pixels to decode, or -1 for no limit
     */
    public static Bitmap decodeFileWithConfig(String path, int minSideLength, int maxNumOfPixels, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass allocates no pixels. The flag has to be cleared again before the second
        // decode, or that decode would return no bitmap either.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeDescriptor(FileDescriptor fd, int minSideLength, int maxNumOfPixels,
                                          Bitmap.Config config, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = sampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        options.inMutable = mutable;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int sample = 1;
        long w = options.outWidth;
        long h = options.outHeight;
        // The pixel limit takes priority. For example, 4000x3000 with a limit of 1,000,000 gives
        // 12M at 1, 3M at 2 and 750,000 at 4, so the sample is 4. With no pixel limit,
        // minSideLength doubles the sample while halving once more still keeps the shorter side at
        // or above it: a shorter side of 3000 with a minimum of 500 stops at 4, giving 750. The
        // sides are held as longs so the product cannot overflow.
        while ((maxNumOfPixels > 0 && (w / sample) * (h / sample) > maxNumOfPixels)
                || (minSideLength > 0 && Math.min(w, h) / (sample * 2) >= minSideLength && maxNumOfPixels <= 0)) {
            sample *= 2;
        }
        return sample;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
