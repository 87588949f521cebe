package com.webank.mbank.wecamera.utils;

import com.webank.mbank.wecamera.config.feature.Size;

/**
 * Scales a preview size into a display size, keeping the preview's aspect ratio.
 */
public class MathUtils {
    /**
     * The largest scaled preview that lies inside the display.
     */
    public static Size fit(Size preview, Size display) {
        float scale = Math.min(display.width / (float) preview.width, display.height / (float) preview.height);
        return new Size(Math.round(preview.width * scale), Math.round(preview.height * scale));
    }

    /**
     * The smallest scaled preview that covers the display.
     */
    public static Size crop(Size preview, Size display) {
        float scale = Math.max(display.width / (float) preview.width, display.height / (float) preview.height);
        return new Size(Math.round(preview.width * scale), Math.round(preview.height * scale));
    }
}
