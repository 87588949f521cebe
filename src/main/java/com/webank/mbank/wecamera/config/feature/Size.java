/*
 * Immutable width and height in pixels, compared by value so List.contains finds sizes that came
 * from different sources.
 */
package com.webank.mbank.wecamera.config.feature;

/**
 * A width and height in pixels (preview, picture or video frame).
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // Equal sizes give equal hashes; for example 1920x1080 gives 1920*31+1080 = 60600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
