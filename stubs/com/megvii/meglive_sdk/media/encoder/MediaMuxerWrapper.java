// Stand-in for the MegLive SDK's video muxer (no registry serves the SDK): the frames its encoders
// give it are written one after another to a file in the app's cache; the file is closed when the
// last encoder stops.
package com.megvii.meglive_sdk.media.encoder;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaMuxerWrapper {
    public final String outputPath;
    public MediaVideoEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    private FileOutputStream out;
    private int running;

    public MediaMuxerWrapper(Context context) {
        outputPath = new File(context.getCacheDir(), "meglive_" + System.currentTimeMillis() + ".video").getPath();
    }

    void add(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoder) videoEncoder = (MediaVideoEncoder) encoder;
        else audioEncoder = encoder;
    }

    public void prepare() throws IOException {
        out = new FileOutputStream(outputPath);
        if (videoEncoder != null) videoEncoder.prepare();
        if (audioEncoder != null) audioEncoder.prepare();
    }

    public synchronized void startRecording() {
        if (videoEncoder != null) { videoEncoder.start(); running++; }
        if (audioEncoder != null) { audioEncoder.start(); running++; }
    }

    synchronized void write(byte[] frame) {
        try {
            if (out != null) out.write(frame);
        } catch (IOException ignored) {
        }
    }

    synchronized void encoderStopped() {
        if (--running > 0 || out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }
}
