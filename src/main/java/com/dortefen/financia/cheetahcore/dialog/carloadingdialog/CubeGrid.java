/*
 * Builds a 3×3 grid of square sprites that shrink and regrow in a staggered wave. onCreateChild
 * gives the nine items their start delays, and onBoundsChange lays them out row by row inside a
 * square clipped from the bounds.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class CubeGrid extends SpriteContainer {
    @Override
    public Sprite[] onCreateChild() {
        int duration = 100;
        int delay = 200;
        // Row-major delays; with duration 100 and delay 200 the rows are 200,300,400 / 100,200,300
        // / 0,100,200, so the wave starts bottom-left and ends top-right.
        int[] delays = {
                delay,
                delay + duration,
                delay + 2 * duration,
                delay - duration,
                delay,
                delay + duration,
                delay - 2 * duration,
                delay - duration,
                delay
        };

        GridItem[] children = new GridItem[9];
        for (int i = 0; i < children.length; i++) {
            children[i] = new GridItem();
            children[i].setAnimationDelay(delays[i]);
        }

        return children;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect rect = clipSquare(bounds);
        // Each cell is a truncated third of the square, e.g. 100px gives 33px cells and leaves a
        // 1px strip at the right and bottom.
        final int width = (int) (rect.width() * 0.33f);
        final int height = (int) (rect.height() * 0.33f);
        for (int i = 0; i < getChildCount(); i++) {
            // Index i maps to column i%3 and row i/3, the same order as the delays array.
            final int x = i % 3;
            final int y = i / 3;
            final int left = rect.left + x * width;
            final int top = rect.top + y * height;
            getChildAt(i).setDrawBounds(left,
                    top,
                    left + width,
                    top + height
            );
        }
    }


    private class GridItem extends RectSprite {
        @Override
        public ValueAnimator onCreateAnimation() {
            // Over 1300 ms the scale drops from 1 to 0 by 35%, is back to 1 by 70%, then holds
            // until the cycle ends.
            float fractions[] = new float[]{0f, 0.35f, 0.7f, 1f};
            return new SpriteAnimatorBuilder(this)
                    .scale(fractions,
                            1f, 0.0f, 1f, 1f)
                    .duration(1300)
                    .easeInOut(fractions)
                    .build();
        }
    }


}
