/*
 * Holds one fetched picture code as a Bitmap, set and read by callers.
 */
package com.dortefen.loginsdk.model;

import android.graphics.Bitmap;

/**
 * A fetched picture verification code.
 */
public class LoginAuthenticationBean {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
