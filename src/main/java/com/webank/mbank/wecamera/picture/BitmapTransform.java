/*
 * Decodes a captured picture's bytes into a Bitmap, then redraws it through the matrix built from
 * the picture's camera facing and rotation, so the returned Bitmap is turned and mirrored for
 * display.
 */
package com.webank.mbank.wecamera.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapTransform implements TakePictureResult.PictureTransform<Bitmap> {
    private BitmapFactory.Options mOptions;

    public BitmapTransform(BitmapFactory.Options options) {
        this.mOptions = options;
    }

    @Override
    public Bitmap transform(PictureResult input) {
        byte[] data = input.data();
        // Null options, as passed by into, decode with the default settings.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);

        Matrix pictureMatrix = PictureResult.getPictureMatrix(input.cameraFacing(), input.rotation());

        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                pictureMatrix, true
        );
        return bitmap;
    }
}
