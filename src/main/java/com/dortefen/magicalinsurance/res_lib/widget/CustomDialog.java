package com.dortefen.magicalinsurance.res_lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;

public class CustomDialog extends BaseDialogFragment {
    private View customView = null;

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns the view the builder supplied. A dialog recreated by the system (after a
        // rotation) has lost it, since a view cannot be saved, so it closes instead of showing
        // empty.
        if (customView == null) {
            setShowsDialog(false);
            dismiss();
        }
        return customView;
    }

    /** 创建一个对话框建造器 */
    public static Builder newCustomDialog(Context context) {
        return new Builder(context);
    }

    /**
     * 自定义视图对话框建造器
     */
    public static final class Builder extends BaseDialogFragment.Builder<Builder, CustomDialog> {

        private Context context;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(View view) {
            customView = view;
            return this;
        }

        @Override
        public CustomDialog build() {
            return newInstance(this);
        }
    }

    private static CustomDialog newInstance(Builder builder) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.customView = builder.customView;
        // Builder settings travel in the argument bundle, but customView is held only as a field
        // and is not in the bundle, so a recreated dialog closes itself (setView).
        Bundle bundle = getArgumentBundle(builder);
        customDialog.setArguments(bundle);
        return customDialog;
    }


    /**
     * Precondition: the builder was given a view containing id. Call this after build(), otherwise
     * the lookup dereferences null.
     */
    public CustomDialog addViewOnclick(int id, View.OnClickListener listener){
        customView.findViewById(id).setOnClickListener(listener);
        return this;
    }
}
