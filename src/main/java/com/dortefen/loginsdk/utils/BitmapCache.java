/*
 * Keeps decoded bitmaps in one process-wide LRU map keyed by URL and serves as the ImageLoader's
 * image cache. getInstance builds the single instance lazily and sizes the cache to a quarter of
 * the app's memory class. getBitmap and putBitmap then read and write that map.
 */
package com.dortefen.loginsdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.network.toolbox.ImageLoader;

/**
 * 图片缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;
    private static BitmapCache instance;

    @SuppressWarnings("deprecation")
    private BitmapCache() {
        // LoginSetting.appContext must be set before the first getInstance call, because the
        // constructor reads it without a check.
        ActivityManager manager = (ActivityManager) LoginSetting.appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass;
        if (manager != null) {
            memoryClass = manager.getMemoryClass();
        } else {
            // 默认为16M
            memoryClass = 16;
        }
        // The memory class is in megabytes, so 16 gives 16 * 1048576 = 16777216 bytes and a cache
        // of 4194304 bytes (4 MB).
        int maxMemory = 1024 * 1024 * memoryClass;
        // 根据当前可用内存大小定义缓存大小, 最大可用内存的四分之一
        int memory = maxMemory / 4;
        cache = new LruCache<String, Bitmap>(memory) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return getBitmapSize(key, bitmap);
            }

            @SuppressLint("NewApi")
            protected int getBitmapSize(String key, Bitmap bitmap) {
                // From KitKat on, the allocation size is counted, which can be larger than the
                // pixel byte count for a reused bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return bitmap.getAllocationByteCount();
                }
                return bitmap.getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        // Creation is double-checked under the class lock so that concurrent first callers build a
        // single cache.
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

}
