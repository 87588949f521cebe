package com.dortefen.financia.cheetahcommon.popwindow.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body of a pop window that rises from the bottom of the screen.
 */
public class PopUpView extends PopAlertView {
    public PopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
