// Stand-in for the MegLive SDK's quit dialog (no registry serves the SDK): "continue" and "quit"
// buttons whose clicks go to the detection screen.
package com.megvii.meglive_sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.megvii.meglive_sdk.R;

/**
 * Shows a dialog that cannot be cancelled, whose two buttons send their clicks to the activity;
 * the activity must implement View.OnClickListener, or the cast throws.
 */
public class QuitDialogHelper {
    public QuitDialogHelper(Context context) {
    }

    public AlertDialog showQuitDialog(Activity activity) {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, R.id.tv_megvii_dialog_left, R.string.megvii_quit_continue));
        buttons.addView(button(activity, R.id.tv_megvii_dialog_right, R.string.megvii_quit_confirm));
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.megvii_quit_message)
                .setView(buttons).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    private static TextView button(Activity activity, int id, int text) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setPadding(40, 30, 40, 30);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener((View.OnClickListener) activity);
        return view;
    }
}
