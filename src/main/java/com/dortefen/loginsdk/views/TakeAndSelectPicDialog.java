/*
 * Shows an AlertDialog with two items and a cancel button, and turns the tapped item into an
 * ItemType for the listener.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether the avatar comes from the camera or the album.
 */
public class TakeAndSelectPicDialog {

    public enum ItemType {
        Camera, Album
    }

    public interface OnItemSelectListener {
        void onItemSelected(ItemType itemType);
    }

    private final Activity activity;
    private final OnItemSelectListener listener;
    private AlertDialog dialog;

    public TakeAndSelectPicDialog(Activity activity, OnItemSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // Each call builds a new dialog and keeps only the latest one in the field, which isOpen
        // and dismissDialog act on.
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With a null listener, the item tap just closes the dialog.
                        if (listener != null) {
                            // The first item (index 0) is Camera; any other index is Album.
                            listener.onItemSelected(which == 0 ? ItemType.Camera : ItemType.Album);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    public boolean isOpen() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        // Does nothing if show was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
