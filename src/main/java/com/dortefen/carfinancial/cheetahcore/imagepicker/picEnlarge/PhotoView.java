package com.dortefen.carfinancial.cheetahcore.imagepicker.picEnlarge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable ImageView of this viewer; it is the picenlarge viewer's PhotoView.
 */
public class PhotoView extends com.dortefen.financia.picenlarge.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
