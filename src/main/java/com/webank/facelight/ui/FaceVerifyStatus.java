package com.webank.facelight.ui;

/**
 * The steps of one verification screen; each change is handed to the listener.
 */
public class FaceVerifyStatus {

    /** How liveness is checked: REFLECTION lights the face with the screen's colours. */
    public enum Mode {
        ACT, NUM, REFLECTION
    }

    public enum Status {
        PREVIEW, FINDFACE, LIVECHECK, UPLOAD, OUTOFTIME, ERROR, FINISHED
    }

    public interface Listener {
        void onStatusChanged(Status status);
    }

    private Status status = Status.PREVIEW;
    private final Listener listener;

    public FaceVerifyStatus(Listener listener) {
        this.listener = listener;
    }

    public synchronized Status getStatus() {
        return status;
    }

    /** A repeated status and any change after FINISHED are ignored. */
    public void setStatus(Status next) {
        synchronized (this) {
            if (next == status || status == Status.FINISHED) return;
            status = next;
        }
        if (listener != null) listener.onStatusChanged(next);
    }
}
