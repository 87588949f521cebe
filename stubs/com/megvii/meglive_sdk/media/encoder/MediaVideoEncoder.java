// Stand-in for the MegLive SDK's video encoder (no registry serves the SDK): frames of the given size
// go to the muxer's file as they come.
package com.megvii.meglive_sdk.media.encoder;

public class MediaVideoEncoder extends MediaEncoder {
    public final int width, height;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
    }

    public void encodeFrame(byte[] frame) {
        if (recording) muxer.write(frame);
    }
}
