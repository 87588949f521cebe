/*
 * Image view that checks its drawable before each draw and, if the underlying bitmap has been
 * recycled, swaps in plain white so the draw never uses that bitmap. extractBitmap finds the
 * bitmap by unwrapping DrawableContainer instances down to their current child.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 当src被回收后，改为显示白色
 *
 */

public class RecycleImageView extends AppCompatImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = extractBitmap(drawable);
        if (bitmap != null && bitmap.isRecycled()) {
            drawable = new ColorDrawable(Color.WHITE);
            // setImageDrawable replaces the drawable for good, so later draws no longer find the
            // recycled bitmap.
            setImageDrawable(drawable);
        }
        super.onDraw(canvas);
    }

    private Bitmap extractBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Recursion follows getCurrent through nested containers; any other drawable type yields
        // null and is drawn as it is.
        if (drawable instanceof DrawableContainer) {
            drawable = drawable.getCurrent();
            return extractBitmap(drawable);
        }
        return null;
    }
}
