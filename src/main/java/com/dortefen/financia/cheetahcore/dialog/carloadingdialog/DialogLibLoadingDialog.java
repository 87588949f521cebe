/*
 * Loading dialog fragment whose Builder records whether the back key may close it. newInstance
 * writes that flag into the bundle from getArgumentBundle, and setView reads it back while
 * inflating the dialog_lib_loading layout and installs a key listener on the dialog. The flag
 * defaults to true in both the builder and the fragment.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dialoglib.R;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;

/**
 * 加载中弹框
 */

public class DialogLibLoadingDialog extends BaseDialogFragment {


    private TextView mTextView;
    private SpinKitView mLoadingView;
    private View mDialogContentView;
    private boolean backCancel = true;


    private static final String BACK_CANCEL = "back_cancel";


    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lib_loading, container, false);
        if (getArguments() != null) {
            // Without arguments the default true is kept; with arguments that lack the key,
            // getBoolean yields false.
            backCancel = getArguments().getBoolean(BACK_CANCEL);
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the key, so with backCancel false a back press is
                    // swallowed and the dialog stays open.
                    return !backCancel;
                }
                // The menu key is consumed as well; every other key is passed on.
                return keyCode == KeyEvent.KEYCODE_MENU;
            }
        });
        return view;
    }


    /**
     * 加载中弹框构建
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, DialogLibLoadingDialog> {

        private boolean backCancelDialog = true;

        public Builder() {
        }

        public Builder setCancelBackAble(boolean isCancel) {
            this.backCancelDialog = isCancel;
            return this;
        }

        @Override
        public DialogLibLoadingDialog build() {
            return newInstance(this);
        }
    }


    public static Builder newLoadingBuilder() {
        return new Builder();
    }

    private static DialogLibLoadingDialog newInstance(Builder builder) {
        DialogLibLoadingDialog fragment = new DialogLibLoadingDialog();
        Bundle bundle = getArgumentBundle(builder);
        // The flag joins the base builder's arguments so that setView can read it under
        // BACK_CANCEL.
        bundle.putBoolean(BACK_CANCEL, builder.backCancelDialog);
        fragment.setArguments(bundle);
        return fragment;
    }

}
