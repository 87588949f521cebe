/*
 * Asks the system camera for a picture and returns it as JPEG bytes at quality 90; a toast first
 * names the side to capture, the emblem side for stored card type 2 and the portrait side
 * otherwise. The activity finishes as soon as the camera answers, with RESULT_CANCELED when no
 * picture came back.
 */
package com.dortefen.financia.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dortefen.financia.idcardlib.utils.Configuration;

import java.io.ByteArrayOutputStream;

/**
 * Capture page: asks the camera for a picture of the side set in {@link Configuration} and returns
 * it as JPEG bytes under {@link #EXTRA_BITMAP}.
 */
public class IDCardScanActivity extends Activity {
    public static final String EXTRA_BITMAP = "idcardimg_bitmap";
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the camera request is already pending, and
        // starting it again would open a second camera.
        if (savedInstanceState == null) {
            Toast.makeText(this, Configuration.getCardType(this) == 2 ? "请拍摄身份证国徽面" : "请拍摄身份证人像面",
                    Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera intent carries no output file, so the picture comes back as a small Bitmap
        // under the "data" extra; a cancel, or a result with no extras, leaves bitmap null.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BITMAP, out.toByteArray()));
        }
        finish();
    }
}
