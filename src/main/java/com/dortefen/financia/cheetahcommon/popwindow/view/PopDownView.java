/*
 * Adds nothing to PopAlertView; its constructor passes context and XML attributes straight
 * through.
 */
package com.dortefen.financia.cheetahcommon.popwindow.view;

import android.content.Context;
import android.util.AttributeSet;

public class PopDownView extends PopAlertView {
    public PopDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
