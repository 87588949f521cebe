/*
 * Creates a dialog that only inflates a fixed loading layout and adds nothing to the Bundle that
 * getArgumentBundle returns for its builder.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.dialoglib.R;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;

public class LoadingDialog extends ConfirmDialog {
    public static LoadingDialog.Builder newLoadingBuilder() {
        return new Builder();
    }

    private static LoadingDialog newInstance(LoadingDialog.Builder builder) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setArguments(getArgumentBundle(builder));
        return loadingDialog;
    }

    /**
     * Binds no listeners and reads no arguments, so nothing in this class dismisses the dialog.
     */
    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lib_loading, container, false);
    }

    /**
     * Adds no options; build() only routes through newInstance so the arguments Bundle gets set.
     */
    public static class Builder extends BaseDialogFragment.Builder<LoadingDialog.Builder, LoadingDialog> {
        @Override
        public LoadingDialog build() {
            return LoadingDialog.newInstance(this);
        }
    }
}
