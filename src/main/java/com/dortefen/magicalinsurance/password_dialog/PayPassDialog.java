/*
 * Wraps a platform Dialog around a PayPassView, pinned to the bottom of the screen at full width.
 * The constructor builds the dialog and shows it at once. setOutColse and the listener set through
 * getPayViewPass therefore act on a dialog that is already visible, and dismiss closes it.
 */
package com.dortefen.magicalinsurance.password_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom dialog holding a PayPassView; it shows as soon as it is built. setOutColse decides
 * whether a touch outside closes it.
 */
public class PayPassDialog {

    private final Dialog mDialog;
    private final PayPassView mPayPassView;

    public PayPassDialog(Activity activity) {
        mPayPassView = new PayPassView(activity);
        mDialog = new Dialog(activity);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mPayPassView);
        Window window = mDialog.getWindow();
        // getWindow may return null. The layout then stays at the dialog defaults, and the dialog
        // still shows.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    public PayPassView getPayViewPass() {
        return mPayPassView;
    }

    public PayPassDialog setOutColse(boolean close) {
        // Returns this, so a caller can chain it straight after the constructor.
        mDialog.setCanceledOnTouchOutside(close);
        return this;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
