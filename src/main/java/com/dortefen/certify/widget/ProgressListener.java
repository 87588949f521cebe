/*
 * Callback interface whose single method, onProgress, passes a float time and an int alpha.
 */
package com.dortefen.certify.widget;

public interface ProgressListener {
    void onProgress(float time, int alpha);
}
