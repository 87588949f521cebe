/*
 * Carries a list of metering rectangles to the fragment's setMeteringRects. It logs the name of
 * the thread it runs on, so that name can be compared with the one MeteringAreaListener logs.
 */
package com.webank.facelight.ui.preview;

import com.webank.normal.tools.WLogger;

import java.util.List;

class SetMeteringRectRunnable implements Runnable {
    final PreviewFragment fragment;
    final List meteringRects;

    SetMeteringRectRunnable(PreviewFragment fragment, List meteringRects) {
        this.fragment = fragment;
        this.meteringRects = meteringRects;
    }

    @Override
    public void run() {
        WLogger.e(PreviewFragment.TAG, "onDrawRect setMeteringRect threadName=" + Thread.currentThread().getName() );

        fragment.setMeteringRects(meteringRects);
    }
}
