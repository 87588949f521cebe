/*
 * Shows a dialog with a title bar, a message and two labelled buttons that report a numeric result
 * to mDialogClickResultListener. MessageShowDialog.Builder collects the texts and hide flags,
 * newInstance copies them into the fragment arguments, and setView reads them back to configure
 * the inflated layout. The right button reports 1 and the left button reports 2, each passing the
 * dialog along. Neither button dismisses; the close control dismisses without notifying the
 * listener.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dialoglib.R;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.wmda.autobury.WmdaAgent;

public class MessageShowDialog extends BaseDialogFragment {

    private static final String PARAM_MESSAGE = "message_two";
    private static final String PARAM_TITLE = "title";
    /**
     * Visible to subclasses, unlike the other argument keys.
     */
    protected static final String LEFT_TEXT = "left_text";
    protected static final String RIGHT_TEXT = "right_text";
    private static final String HIDE_TITLE = "hide_title";
    private static final String HIDE_CLOSE = "hide_close";

    /**
     * Returns a MessageShowDialog.Builder; calling build() on it creates this dialog through
     * newInstance.
     */
    public static MessageShowDialog.Builder newConfirmBuilder() {
        return new MessageShowDialog.Builder();
    }

    private static MessageShowDialog newInstance(MessageShowDialog.Builder builder) {
        MessageShowDialog messageShowDialog = new MessageShowDialog();
        // Starts from the Bundle getArgumentBundle returns for the builder; unset texts are stored
        // as null and unset flags as false.
        Bundle bundle = getArgumentBundle(builder);

        bundle.putString(PARAM_TITLE, builder.mTitle);
        bundle.putString(LEFT_TEXT, builder.leftBtn);
        bundle.putString(RIGHT_TEXT, builder.rightBtn);
        bundle.putString(PARAM_MESSAGE, builder.msg);
        bundle.putBoolean(HIDE_TITLE,builder.hideTitle);
        bundle.putBoolean(HIDE_CLOSE,builder.hideClose);

        messageShowDialog.setArguments(bundle);
        return messageShowDialog;
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lib_message_show, container, false);
        TextView title = view.findViewById(R.id.dialoglib_message_show_title);
        RelativeLayout title_bar = view.findViewById(R.id.dialoglib_message_show_title_rl);
        RelativeLayout close = view.findViewById(R.id.dialoglib_message_show_fl_close);

        TextView messageTv = view.findViewById(R.id.dialoglib_message_show_tv_message);
        TextView leftBtn = view.findViewById(R.id.dialoglib_message_show_cancel_btn);
        TextView rightBtn = view.findViewById(R.id.dialoglib_message_show_confirm_btn);

        if (getArguments() != null) {
            // An empty title or message only gets blank text and keeps the layout's visibility; a
            // non-empty one is forced VISIBLE, so views hidden in the layout appear only when
            // given text.
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_TITLE))) {
                title.setVisibility(View.VISIBLE);
                title.setText(getArguments().getString(PARAM_TITLE));
            } else {
                title.setText("");
            }
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_MESSAGE))) {
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(getArguments().getString(PARAM_MESSAGE));
            } else {
                messageTv.setText("");
            }
            // A non-empty label also forces the button VISIBLE; a blank one gets a fixed default
            // label without touching visibility.
            if (!TextUtils.isEmpty(getArguments().getString(LEFT_TEXT))) {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText(getArguments().getString(LEFT_TEXT));
            }else{
                leftBtn.setText("取消");
            }
            if (!TextUtils.isEmpty(getArguments().getString(RIGHT_TEXT))) {
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(getArguments().getString(RIGHT_TEXT));
            }else{
                rightBtn.setText("确认");
            }
            // HIDE_TITLE removes the whole title bar container, not just the title text, and runs
            // after the title is set, so it overrides a non-empty title.
            if(getArguments().getBoolean(HIDE_TITLE)){
                title_bar.setVisibility(View.GONE);
            }
            if(getArguments().getBoolean(HIDE_CLOSE)){
                close.setVisibility(View.GONE);
            }
            // The close control reports the click to WmdaAgent and dismisses without calling the
            // listener.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    dismiss();
                }
            });
            // Result codes are 2 for the left button and 1 for the right; the listener receives
            // the dialog and decides whether to dismiss it.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (mDialogClickResultListener != null)
                        mDialogClickResultListener.result(2, MessageShowDialog.this);
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (mDialogClickResultListener != null)
                        mDialogClickResultListener.result(1, MessageShowDialog.this);
                }
            });
        }
        return view;
    }

    /**
     * Holds the texts and hide flags until build(); setters chain by returning the builder.
     */
    public static class Builder extends BaseDialogFragment.Builder<MessageShowDialog.Builder, MessageShowDialog> {

        private String leftBtn;
        private String mTitle;
        private String rightBtn;
        private String msg;
        private boolean hideTitle;
        private boolean hideClose;

        public MessageShowDialog.Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public MessageShowDialog.Builder setLeftBtn(String leftBtn) {
            this.leftBtn = leftBtn;
            return this;
        }

        public MessageShowDialog.Builder setRightBtn(String rightBtn) {
            this.rightBtn = rightBtn;
            return this;
        }

        public MessageShowDialog.Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public MessageShowDialog.Builder isHideTitle(boolean hide) {
            this.hideTitle = hide;
            return this;
        }

        public MessageShowDialog.Builder isHideClose(boolean hide) {
            this.hideClose = hide;
            return this;
        }

        @Override
        public MessageShowDialog build() {
            return MessageShowDialog.newInstance(this);
        }
    }


}
