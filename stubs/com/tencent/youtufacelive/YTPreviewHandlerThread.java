// Stand-in for the Youtu liveness engine (com.tencent.youtufacelive), which no registry serves.
// The engine only works once YoutuLiveCheck has accepted a licence, which the stand-in never does
// (see YoutuLiveCheck), so the first frame it is given ends the detection with an error.
package com.tencent.youtufacelive;

import android.graphics.Rect;
import android.os.HandlerThread;

import com.tencent.youtuface.DataPack;

public class YTPreviewHandlerThread extends HandlerThread {
    public interface IUploadListener {
        void onUpload(String encrypStr, DataPack faceTips);

        void onError(int errorType, String errorMsg);
    }

    public interface ISetCameraParameterListener {
        void onSetMeteringAreas(Rect faceRect, float width, float height, float faceScore);

        void onNoFace();
    }

    private IUploadListener uploadListener;
    private volatile int state;
    private boolean done;

    public YTPreviewHandlerThread(String name) {
        super(name);
    }

    public void setListeners(IYTMaskStateListener mask, IUploadListener upload, ISetCameraParameterListener camera) {
        uploadListener = upload;
    }

    /** The state the UI has reached (2 once liveness shows). */
    public void setState(int state) {
        this.state = state;
    }

    public int getMaskState() {
        return state;
    }

    /** No licence was accepted: the first frame ends the detection, later ones are dropped. */
    public synchronized void pushFrame(byte[] nv21, int width, int height) {
        if (done) return;
        done = true;
        if (uploadListener != null) uploadListener.onError(-1, "licence not initialised");
    }
}
