/*
 * Lazily creates one process-wide instance and, on the first request, one ImageLoader built over
 * BitmapCache's shared instance. Both getters are synchronized, so concurrent first calls cannot
 * create duplicates.
 */
package com.dortefen.loginsdk.utils;

import com.dortefen.loginsdk.login.network.toolbox.ImageLoader;

/**
 * The SDK's shared picture loader (memory cache: BitmapCache).
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private ImageLoader imageLoader;

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(BitmapCache.getInstance());
        }
        return imageLoader;
    }
}
