/*
 * Shows a dialog naming the refused permission's label, with one button that opens this app's
 * system details page and a cancel button that only dismisses it.
 */
package com.dortefen.loginsdk.grant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains a refused permission and offers the app's settings page.
 */
public class PermissionsDialog {

    /**
     * Each style carries the label inserted into the dialog message.
     */
    public enum PermissionsStyle {
        CAMERA("相机"), STORAGE("存储");

        final String label;

        PermissionsStyle(String label) {
            this.label = label;
        }
    }

    private final Context context;
    private final PermissionsStyle style;

    public PermissionsDialog(Context context, PermissionsStyle style) {
        this.context = context;
        this.style = style;
    }

    public void show() {
        // The context must be able to host a dialog window, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage("请在设置中允许使用" + style.label + "权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI makes the settings screen open on this app's own entry.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // Needed when the context is not an Activity, since starting an activity
                        // from another context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
