// Stand-in for the MegLive SDK's recording encoders (no registry serves the SDK): an encoder joins
// its muxer, writes what it is given there, and tells its listener when it is prepared, stopped and
// released.
package com.megvii.meglive_sdk.media.encoder;

public abstract class MediaEncoder {
    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onReleased(MediaEncoder encoder);
    }

    protected final MediaMuxerWrapper muxer;
    protected final MediaEncoderListener listener;
    protected volatile boolean recording;

    protected MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.add(this);
    }

    void prepare() {
        listener.onPrepared(this);
    }

    void start() {
        recording = true;
    }

    public void stopRecording() {
        if (!recording) return;
        recording = false;
        listener.onStopped(this);
        muxer.encoderStopped();
        listener.onReleased(this);
    }
}
