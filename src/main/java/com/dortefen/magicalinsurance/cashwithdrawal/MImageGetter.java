/*
 * Supplies images for Html.fromHtml text by loading each source URL with Glide. getDrawable
 * returns an empty LevelListDrawable at once; when the bitmap arrives, it is added as level 1 and
 * the TextView's text is set again so the spans are laid out with the new size.
 */
package com.dortefen.magicalinsurance.cashwithdrawal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class MImageGetter implements Html.ImageGetter{

    private Context context;
    private TextView container;

    public MImageGetter(TextView t,Context context) {
        this.context = context;
        container = t;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide
            .with(context)
            .load(source)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                    GlideAnimation<? super Bitmap> glideAnimation) {

                    if (resource != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        drawable.addLevel(1, 1, bitmapDrawable);
                        // Bounds take the bitmap's pixel size; until then the drawable has empty
                        // bounds and takes no space.
                        drawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                        drawable.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView measure its spans anew,
                        // which invalidate alone would not do.
                        container.setText(container.getText());
                    }
                }
            });

        return drawable;

    }

}
