// Stand-in for Webank's video recorder (com.webank.record), which no registry serves: it counts
// the preview frames handed to it while recording and stops on request; no video file is made.
package com.webank.record;

public class WeMediaManager {
    private static final WeMediaManager instance = new WeMediaManager();
    private boolean recording = true;
    private int frames;

    public static WeMediaManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        recording = true;
        frames = 0;
    }

    public synchronized void onPreviewFrame(byte[] data, int width, int height) {
        if (recording && data != null && data.length >= width * height) {
            frames++;
        }
    }

    /** Stops recording; the frame count is kept unless reset. */
    public synchronized void stop(boolean keep) {
        recording = false;
        if (!keep) frames = 0;
    }

    public synchronized int frameCount() {
        return frames;
    }
}
