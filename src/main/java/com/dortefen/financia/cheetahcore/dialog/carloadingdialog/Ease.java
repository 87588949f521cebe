package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

public class Ease {
    /**
     * Use this to create an easeInOut interpolation for sprite.
     *
     * @return Interpolator simulates acceleration and deceleration of
     * objects
     */
    public static Interpolator inOut() {
        // The control points (0.42, 0) and (0.58, 1) form the standard CSS ease-in-out cubic
        // Bézier curve.
        return PathInterpolatorCompat.create(0.420f, 0.000f, 0.580f, 1.000f);
    }
}
