// Stand-in for the Youtu liveness engine (com.tencent.youtufacelive), which no registry serves:
// the listener of the face mask state (0 no face, 1 face being aligned, 2 liveness running).
package com.tencent.youtufacelive;

public interface IYTMaskStateListener {
    void onStateChanged(int state);
}
