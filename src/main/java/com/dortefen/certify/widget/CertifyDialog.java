package com.dortefen.certify.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The SDK's message dialog, an AppCompat alert dialog in the certify dialog style.
 */
public class CertifyDialog extends AlertDialog {

    protected CertifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
