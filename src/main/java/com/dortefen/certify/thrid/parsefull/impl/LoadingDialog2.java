/*
 * Builds a loading dialog entirely in code: a spinner and a loading text side by side, padded by
 * 16 dp, which the user cannot dismiss.
 */
package com.dortefen.certify.thrid.parsefull.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog (id 300) shown while a request is running.
 */
public class LoadingDialog2 extends Dialog {
    public LoadingDialog2(Context context) {
        super(context);
        // Back presses cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
