/*
 * Fetches a bitmap for a url. get first asks the optional ImageCache and answers at once when it
 * has the picture. Otherwise it reports a null placeholder, downloads and decodes on a two-thread
 * pool, and posts the outcome to the main looper. There a success is cached before the listener
 * hears it. Every ImageLoader instance queues its downloads on the same two static worker threads.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url on a worker thread, with a memory cache in front; results come back on
 * the main thread.
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener {
        /** The picture, or null while it loads. */
        void onResponse(Bitmap bitmap, boolean immediate);

        void onErrorResponse(Exception error);
    }

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2);
    private final ImageCache cache;
    /**
     * Download outcomes reach the cache and listener on the UI thread, whatever thread called get.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImageLoader(ImageCache cache) {
        this.cache = cache;
    }

    /**
     * A listener that shows the default picture while loading, the picture when it comes, and
     * the error picture when it fails.
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        // A resource id of zero means no picture of that kind, and the view is then left as it is.
        return new ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap, boolean immediate) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public void get(final String url, final ImageListener listener) {
        // A cache hit answers synchronously on the caller's thread with immediate true and starts
        // no download.
        Bitmap cached = cache == null ? null : cache.getBitmap(url);
        if (cached != null) {
            listener.onResponse(cached, true);
            return;
        }
        // Reports the load as pending, so a listener from getImageListener shows its default
        // picture before the download starts.
        listener.onResponse(null, true);
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        InputStream in = conn.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream and the connection are closed even when decoding throws.
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                // decodeStream returns null for data it cannot decode, without throwing, so a null
                // bitmap with no exception becomes an error of its own.
                final Exception failure = error != null ? error : (bitmap == null ? new Exception("not a picture: " + url) : null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Only successful downloads are cached; a failure leaves no entry, so
                            // the next get tries again.
                            if (cache != null) {
                                cache.putBitmap(url, result);
                            }
                            listener.onResponse(result, false);
                        } else {
                            listener.onErrorResponse(failure);
                        }
                    }
                });
            }
        });
    }
}
