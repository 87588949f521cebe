// Stand-in for the MegLive SDK's recorder for older devices (no registry serves the SDK): the frames
// it is given are written one after another to a file in the app's cache.
package com.megvii.meglive_sdk.media.legacy;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class YuvVideoRecorder {
    public final String outputPath;
    private FileOutputStream out;

    public YuvVideoRecorder(Context context) {
        outputPath = new File(context.getCacheDir(), "meglive_" + System.currentTimeMillis() + ".yuv").getPath();
    }

    public synchronized void start() {
        try {
            out = new FileOutputStream(outputPath);
        } catch (IOException e) {
            out = null;
        }
    }

    public synchronized void addFrame(byte[] frame) {
        try {
            if (out != null) out.write(frame);
        } catch (IOException ignored) {
        }
    }

    public synchronized void stop() {
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }
}
