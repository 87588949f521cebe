// Stand-in for the MegLive SDK's audio encoder (no registry serves the SDK). The detection records no
// sound, so it only takes part in the muxer's start and stop.
package com.megvii.meglive_sdk.media.encoder;

public class MediaAudioEncoder extends MediaEncoder {
    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }
}
