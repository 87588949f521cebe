/*
 * Removes the fragment's mask view with GONE, which also frees its layout space, unlike INVISIBLE.
 */
package com.webank.facelight.ui.preview;

import android.view.View;

class HideViewRunnable implements Runnable {
    final PreviewFragment fragment;

    HideViewRunnable(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.maskView.setVisibility(View.GONE);
    }
}
