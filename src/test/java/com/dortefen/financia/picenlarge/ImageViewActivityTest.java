/*
 * Opens the picture viewer on the third of three image addresses. It checks the pager's page count
 * and position, that the pages are photo views, that Glide finishes drawing the local file, and
 * that the name extra is shown. The test writes a real PNG to the cache directory so one page has
 * a decodable file. It then polls with shown, idling the main looper so that results Glide posts
 * there reach the views.
 */
package com.dortefen.financia.picenlarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewActivityTest {

    @Test
    public void opensOnTheGivenPictureWithItsName() throws Exception {
        // The picture shown is a local file, as the ID card page passes its photos.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 60 by 40 bitmap is enough, because the test checks only that a decode
            // succeeds, not what the picture contains.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Position 2 selects the third address, which is the file just written.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("imageurl", new String[]{"file:///sdcard/a.jpg", "file:///sdcard/b.jpg", Uri.fromFile(picture).toString()})
                .putExtra("position", 2)
                .putExtra("urlname", "身份证");

        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.picenlarge_image_pager_lib);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The page views are PhotoView, which shown relies on when it casts each child.
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
        // Glide decodes the local file in the background and shows it on the current page.
        for (int i = 0; i < 200 && !shown(pager); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown(pager));
        assertEquals("身份证", ((TextView) activity.findViewById(R.id.picenlarge_pic_name_lib)).getText().toString());
    }

    /** Whether a page shows a decoded picture (after the placeholder, through Glide's cross-fade). */
    private static boolean shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is cast to PhotoView, so a page of any other view type would throw
            // here.
            Drawable drawable = ((PhotoView) pager.getChildAt(i)).getDrawable();
            if (drawable instanceof TransitionDrawable) {
                // During the cross-fade the second layer holds the new picture, so that layer is
                // the one checked.
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            if (drawable instanceof GlideBitmapDrawable) {
                return true;
            }
        }
        return false;
    }
}
