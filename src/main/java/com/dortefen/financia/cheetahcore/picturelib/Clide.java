package com.dortefen.financia.cheetahcore.picturelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;

/**
 * Image loading through Glide. model is anything Glide loads: a URL or path String, a drawable
 * resource id, a Uri or a File.
 */
public final class Clide {

    private Clide() {
    }

    public static void display(Context context, ImageView view, Object model) {
        display(context, view, model, null);
    }

    /**
     * Loads model into view; a failed load shows the error picture set in ClideFactory.
     * listener, when not null, hears how the load ends.
     */
    public static void display(Context context, ImageView view, Object model,
                               RequestListener<Object, GlideDrawable> listener) {
        if (view == null) {
            return;
        }
        Context ctx = context != null ? context : ClideFactory.getContext();
        DrawableRequestBuilder<Object> request = Glide.with(ctx).load(model);
        if (ClideFactory.getErrorRes() != 0) {
            request = request.error(ClideFactory.getErrorRes());
        }
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(view);
    }

    /**
     * Decodes path into a Bitmap of width x height (-1 keeps the original size). Blocks until it
     * is done: do not call on the main thread.
     */
    public static Bitmap getBitmapFit(Context context, String path, int width, int height)
            throws ExecutionException, InterruptedException {
        Context ctx = context != null ? context : ClideFactory.getContext();
        return Glide.with(ctx).load(path).asBitmap()
                .into(width < 0 ? Target.SIZE_ORIGINAL : width, height < 0 ? Target.SIZE_ORIGINAL : height)
                .get();
    }
}
