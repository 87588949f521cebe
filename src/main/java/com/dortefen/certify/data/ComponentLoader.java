package com.dortefen.certify.data;

/**
 * Loading of a downloadable component (ComponentDownloader does the download and unpacking).
 */
public class ComponentLoader {

    /** Progress 0..100 with a message; -1 and -2 mark failures. */
    public interface ProgressListener {
        void onProgress(int progress, String msg);
    }
}
