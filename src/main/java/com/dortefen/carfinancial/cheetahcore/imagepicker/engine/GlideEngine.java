package com.dortefen.carfinancial.cheetahcore.imagepicker.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortefen.carfinancial.cheetahcore.imagepicker.R;

/**
 * Loads the picker's thumbnails with Glide.
 */
public class GlideEngine {

    /**
     * resize is the thumbnail's side in pixels; the picture is cropped to fill the square.
     */
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.image_error)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }
}
