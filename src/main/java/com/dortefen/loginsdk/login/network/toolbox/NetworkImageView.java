/*
 * ImageView that loads the picture at a url through a given ImageLoader. It remembers the latest
 * url, so a late answer for an earlier url does not replace the current picture.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the picture at a url through an ImageLoader.
 */
public class NetworkImageView extends ImageView {
    private String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url, ImageLoader loader) {
        // The url is recorded before the checks below, so a load still running for an older url is
        // ignored even when this call clears the picture.
        this.url = url;
        if (url == null || url.length() == 0 || loader == null) {
            setImageDrawable(null);
            return;
        }
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap, boolean immediate) {
                // Null placeholders are ignored, so the view keeps whatever it showed until the
                // bitmap arrives.
                if (bitmap != null && url.equals(NetworkImageView.this.url)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        });
    }
}
