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
     * Static, so every CustomDialog shares the one view set by the most recent Builder.view call.
     */
    private static View customView;

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup konwledgeContainer, Bundle
            savedInstanceState) {
        return customView;
    }

    public static Builder newCustomDialog(Context context) {
        return new Builder(context);
    }

    private static CustomDialog newInstance(Builder builder) {
        CustomDialog dialog = new CustomDialog();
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

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Replaces the view for all CustomDialog instances, including ones already built.
         */
        public Builder view(View view) {
            customView = view;
            return this;
        }

        @Override
        public CustomDialog build() {
            return CustomDialog.newInstance(this);
        }
    }

}
