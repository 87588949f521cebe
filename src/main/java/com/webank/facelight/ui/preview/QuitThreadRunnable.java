/*
 * Quits the fragment's preview thread and then clears handler, so that MaskStateListener returns
 * before sending any message. Nothing happens when there is no preview thread.
 */
package com.webank.facelight.ui.preview;

class QuitThreadRunnable implements Runnable {
    final PreviewFragment fragment;

    QuitThreadRunnable(PreviewFragment previewFragment) {
        this.fragment = previewFragment;
    }

    @Override
    public void run() {
        if (fragment.previewThread != null) {
            fragment.previewThread.quit();
            fragment.handler = null;
        }
    }
}
