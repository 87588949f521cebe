/*
 * Strategy that turns a RecordConfig into a video file name.
 */
package com.webank.mbank.wecamera.video.config;

public interface VideoNameGenerator {

    String getName(RecordConfig config);
}
