package com.dortefen.loginsdk.login.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortefen.loginsdk.login.network.toolbox.ImageLoader;
import com.dortefen.loginsdk.utils.RequestQueueManager;

/**
 * Shows the advertising picture of a login page when there is a network; quit stops a load that
 * is still running from reaching the page.
 */
public class AdImageLoader {
    private boolean quit;

    public void load(final ImageView view, String url, boolean networkAvailable) {
        if (view == null || TextUtils.isEmpty(url) || !networkAvailable) {
            return;
        }
        RequestQueueManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap, boolean immediate) {
                if (!quit && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        });
    }

    public void loadImage(ImageView view, String url, boolean networkAvailable) {
        load(view, url, networkAvailable);
    }

    public void quit() {
        quit = true;
    }
}
