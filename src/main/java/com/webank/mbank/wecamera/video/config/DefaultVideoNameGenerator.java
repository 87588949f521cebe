/*
 * Names each recording from the current wall-clock milliseconds and ignores the config.
 */
package com.webank.mbank.wecamera.video.config;

public class DefaultVideoNameGenerator implements VideoNameGenerator {

    @Override
    public String getName(RecordConfig config) {
        return "we_camera_" + System.currentTimeMillis() + ".mp4";
    }
}
