package com.dortefen.financia.cheetahcore.dialog.baselib;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the library dialogs. Subclasses build their content in setView; the cancel flags set on
 * the Builder travel in the arguments bundle made by getArgumentBundle.
 *
 * @param <T> type of the result passed to the click result listener
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {
    private static final String CANCEL_ABLE = "base_cancel_able";
    private static final String BACK_KEY_CANCEL_ABLE = "base_back_key_cancel_able";

    protected DialogClickResultListener<T> mDialogClickResultListener;
    private DialogDismissListener mDialogDismissListener;

    protected abstract View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    protected static Bundle getArgumentBundle(Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(CANCEL_ABLE, builder.mCancelAble);
        bundle.putBoolean(BACK_KEY_CANCEL_ABLE, builder.mBackKeyCancelAble);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back key: setCancelable; outside touch: setCanceledOnTouchOutside in onCreateView.
        setCancelable(getArguments() == null || getArguments().getBoolean(BACK_KEY_CANCEL_ABLE, true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(getArguments() != null && getArguments().getBoolean(CANCEL_ABLE));
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return setView(inflater, container, savedInstanceState);
    }

    public BaseDialogFragment<T> setDialogResultListener(DialogClickResultListener<T> listener) {
        mDialogClickResultListener = listener;
        return this;
    }

    public BaseDialogFragment<T> setDialogDismissListener(DialogDismissListener listener) {
        mDialogDismissListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    /** The context must be an Activity. */
    public void show(Context context) {
        show(((Activity) context).getFragmentManager());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogDismissListener != null) {
            mDialogDismissListener.dismiss(this);
        }
    }

    /**
     * @param <B> the concrete builder, returned by the setters
     * @param <D> the dialog it builds
     */
    public abstract static class Builder<B, D extends BaseDialogFragment> {
        private boolean mCancelAble;
        private boolean mBackKeyCancelAble = true;

        /** Whether a touch outside the dialog closes it. */
        @SuppressWarnings("unchecked")
        public B setCancelAble(boolean cancelAble) {
            mCancelAble = cancelAble;
            return (B) this;
        }

        /** Whether the back key closes the dialog. */
        @SuppressWarnings("unchecked")
        public B setBackKeyCancelAble(boolean backKeyCancelAble) {
            mBackKeyCancelAble = backKeyCancelAble;
            return (B) this;
        }

        public abstract D build();
    }
}
