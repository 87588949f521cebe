package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;

public class CustomDialog extends BaseDialogFragment {

    /**
     * The view set by Builder.view on the builder that built this dialog.
     */
    private View customView;

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        // A dialog recreated by the system has lost the view, which cannot be saved: it closes.
        if (customView == null) {
            setShowsDialog(false);
            dismiss();
        }
        return customView;
    }

    public static Builder newCustomDialog(Context context) {
        return new Builder(context);
    }

    private static CustomDialog newInstance(Builder builder) {
        CustomDialog dialog = new CustomDialog();
        dialog.customView = builder.view;
        return dialog;
    }


    /**
     * Requires Builder.view to have been called with a view that contains id. Otherwise
     * findViewById returns null and this throws NullPointerException.
     */
    public CustomDialog addViewOnclick(int id, View.OnClickListener clickListener) {
        customView.findViewById(id).setOnClickListener(clickListener);
        return this;
    }

    /**
     * 自定义dialog的构造
     */
    public final static class Builder extends BaseDialogFragment.Builder<ConfirmDialog.Builder, CustomDialog> {
        private Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the view for the CustomDialog built by this builder.
         */
        public Builder view(View view) {
            this.view = view;
            return this;
        }

        @Override
        public CustomDialog build() {
            return CustomDialog.newInstance(this);
        }
    }

}
