/*
 * A DialogFragment whose texts and button listeners are set through chained setters before it is
 * shown. onCreateView reads them once to fill the layout. Each button click goes through click,
 * which dismisses the dialog and then calls the matching listener with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE.
 */
package com.dortefen.financia.cheetahcore.permission.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.permission.R;

/**
 * Tells why permissions are needed. Unset texts fall back to the library's strings; the cancel
 * button is shown only when it has a listener. Each button reports its click and dismisses.
 */
public class PermissionTipsDialog extends DialogFragment {
    private String mTitle;
    private String mContent;
    private String mLeftText;
    private String mRightText;
    /**
     * Left is the cancel button and right is the confirm button; a null left listener hides the
     * cancel button.
     */
    private DialogInterface.OnClickListener mLeftListener;
    private DialogInterface.OnClickListener mRightListener;

    public PermissionTipsDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PermissionTipsDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * A null listener hides the cancel button even when text is given.
     */
    public PermissionTipsDialog setLeftBtnClickListener(String text, DialogInterface.OnClickListener listener) {
        mLeftText = text;
        mLeftListener = listener;
        return this;
    }

    public PermissionTipsDialog setRightBtnClickListener(String text, DialogInterface.OnClickListener listener) {
        mRightText = text;
        mRightListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Must run before the dialog gets its content; without it the window's title bar would
            // show above the custom layout.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_permission_tips_dialog, container, false);
        TextView title = view.findViewById(R.id.tv_permission_tips_title);
        TextView content = view.findViewById(R.id.tv_permission_tips_content);
        TextView cancel = view.findViewById(R.id.btn_permission_tips_cancel);
        TextView ok = view.findViewById(R.id.btn_permission_tips_ok);
        // An empty string counts as unset, like null, and falls back to the library string.
        title.setText(TextUtils.isEmpty(mTitle) ? getString(R.string.permission_rationale_dialog_title) : mTitle);
        content.setText(TextUtils.isEmpty(mContent) ? getString(R.string.permission_tips_content_prepare) : mContent);
        cancel.setText(TextUtils.isEmpty(mLeftText) ? getString(R.string.permission_tips_dialog_cancel) : mLeftText);
        ok.setText(TextUtils.isEmpty(mRightText) ? getString(R.string.permission_tips_dialog_ok) : mRightText);
        // The confirm button stays visible even without a listener; clicking it then only
        // dismisses the dialog.
        cancel.setVisibility(mLeftListener == null ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(mLeftListener, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(mRightListener, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return view;
    }

    private void click(DialogInterface.OnClickListener listener, int which) {
        // The dialog is read before dismissing so the listener gets this dialog's interface; the
        // listener runs only after the dismiss call.
        DialogInterface dialog = getDialog();
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
