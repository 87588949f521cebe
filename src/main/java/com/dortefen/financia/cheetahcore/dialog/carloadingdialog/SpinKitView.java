/*
 * Indeterminate progress bar whose drawable is a cube-grid sprite, with the sprite's animation
 * tied to window attachment.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress view that draws a sprite from SpriteFactory (the cube grid) as its indeterminate
 * drawable.
 */
public class SpinKitView extends ProgressBar {
    private Sprite mSprite;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        // Created in the constructor so mSprite is non-null when the attach and detach callbacks
        // run.
        mSprite = SpriteFactory.create(Style.CUBE_GRID);
        // ARGB with an opaque alpha byte; SpriteContainer passes it to every child.
        mSprite.setColor(0xFF2ACA70);
        setIndeterminateDrawable(mSprite);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animation runs only while the view is attached; detaching stops it and resets the scale.
        mSprite.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSprite.stop();
    }
}
