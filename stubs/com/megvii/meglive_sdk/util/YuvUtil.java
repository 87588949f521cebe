// Stand-in for the MegLive SDK's frame rotation (no registry serves the SDK): turns an NV21 frame
// clockwise by 90, 180 or 270 degrees; other angles leave it as it is.
package com.megvii.meglive_sdk.util;

/**
 * Moves each luma pixel to its turned place, then moves the interleaved chroma pairs of the
 * half-size plane the same way.
 */
public class YuvUtil {
    public static byte[] rotate(byte[] src, int width, int height, int degree) {
        degree = ((degree % 360) + 360) % 360;
        if (degree % 90 != 0 || degree == 0) return src;
        byte[] dst = new byte[src.length];
        int frame = width * height;
        boolean swap = degree != 180;
        int w2 = swap ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx = degree == 90 ? height - 1 - y : degree == 180 ? width - 1 - x : y;
                int ny = degree == 90 ? x : degree == 180 ? height - 1 - y : width - 1 - x;
                dst[ny * w2 + nx] = src[y * width + x];
            }
        }
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int nx = degree == 90 ? height / 2 - 1 - y : degree == 180 ? width / 2 - 1 - x : y;
                int ny = degree == 90 ? x : degree == 180 ? height / 2 - 1 - y : width / 2 - 1 - x;
                int s = frame + y * width + 2 * x, d = frame + ny * w2 + 2 * nx;
                if (s + 1 < src.length && d + 1 < dst.length) {
                    dst[d] = src[s];
                    dst[d + 1] = src[s + 1];
                }
            }
        }
        return dst;
    }
}
