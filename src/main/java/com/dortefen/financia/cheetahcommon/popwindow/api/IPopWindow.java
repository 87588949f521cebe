/*
 * Declares what a pop-up window accepts: content views, item actions, circle-background and
 * divider-line toggles, and margins, plus nested listener types.
 */
package com.dortefen.financia.cheetahcommon.popwindow.api;

import android.view.View;

import com.dortefen.financia.cheetahcommon.popwindow.PopItemAction;

public interface IPopWindow {

    /**
     * Both nested listeners are handed the IPopWindow itself, so one listener can tell several
     * windows apart.
     */
    public interface OnStartDismissListener {
        void onStartDismiss(IPopWindow popWindow);
    }

    public interface OnStartShowListener {
        void onStartShow(IPopWindow popWindow);
    }

    void addContentView(View view);

    void addItemAction(PopItemAction itemAction);

    void setIsShowCircleBackground(boolean showCircleBackground);

    void setIsShowLine(boolean showLine);

    void setPopWindowMargins(int left, int top, int right, int bottom);

    void setView(View view);
}
