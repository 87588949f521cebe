package com.webank.mbank.wecamera.config.feature;

/**
 * A preview frame rate range, in the camera's units (frames per second times 1000).
 */
public class Fps {
    private final int min;
    private final int max;

    public Fps(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    @Override
    public String toString() {
        return "[" + min + "," + max + "]";
    }
}
