/*
 * Shows a message dialog with an optional title, a message, up to two buttons and a close button.
 * Callers set fields on the Builder, and build() passes them to newInstance, which stores them in
 * the fragment's argument Bundle. When the view is created, setView reads those arguments back and
 * applies them to the inflated layout. The close button dismisses the dialog itself. The left and
 * right buttons do not dismiss it; they report codes 2 and 1 to mDialogClickResultListener,
 * leaving any dismissal to that listener.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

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

/**
 * 提示信息框
 */
public class MessageShowDialog extends BaseDialogFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and setView, which reads them;
     * changing one key means changing both sides.
     */
    private static final String PARAM_TITLE = "title";
    protected static final String LEFT_TEXT ="left_text";
    protected static final String RIGHT_TEXT ="right_text";
    private static final String PARAM_MESSAGE = "message_two";
    private static final String HIDE_TITLE = "hide_title";
    private static final String HIDE_CLOSE = "hide_close";
    /**
     * Assigned only in setView, so it stays null until the dialog's view has been created.
     */
    TextView messageTv;
    /**
     * Entry point for callers: configure the returned Builder, then call build().
     */
    public static MessageShowDialog.Builder newConfirmBuilder() {
        return new MessageShowDialog.Builder();
    }
    /**
     * Starts from the Bundle returned by getArgumentBundle and adds this dialog's own fields, so
     * the state survives fragment recreation through setArguments.
     */
    private static MessageShowDialog newInstance(MessageShowDialog.Builder builder) {
        MessageShowDialog dialog = new MessageShowDialog();
        Bundle args = getArgumentBundle(builder);
        args.putString(PARAM_TITLE, builder.mTitle);
        args.putString(LEFT_TEXT, builder.leftBtn);
        args.putString(RIGHT_TEXT, builder.rightBtn);
        args.putString(PARAM_MESSAGE, builder.msg);
        args.putBoolean(HIDE_TITLE, builder.hideTitle);
        args.putBoolean(HIDE_CLOSE, builder.hideClose);
        // Unlike the other keys, this one is a literal string and must match the literal read in
        // setView.
        args.putInt("right_btn_color", builder.rightBtnColor);
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Fields left unset keep Java defaults (null strings, false flags, color 0), and setView
     * treats each of these as "use the default look".
     */
    public static class Builder extends BaseDialogFragment.Builder<MessageShowDialog.Builder, MessageShowDialog> {
        private String mTitle;
        private String leftBtn;
        private String rightBtn;
        private String msg;
        private boolean hideTitle;
        private boolean hideClose;
        private int rightBtnColor;
        /**
         * Holds the most recently built dialog; getMessageView reads it.
         */
        private MessageShowDialog mDialog;
        public MessageShowDialog.Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }
        public MessageShowDialog.Builder setLeftBtn(String msg) {
            this.leftBtn = msg;
            return this;
        }
        public MessageShowDialog.Builder setRightBtn(String msg) {
            this.rightBtn = msg;
            return this;
        }
        /**
         * Takes a color resource id, not a color value, because setView resolves it through
         * getResources().getColor; 0 selects the default color.
         */
        public MessageShowDialog.Builder setRightBtnColor(int rightBtnColor) {
            this.rightBtnColor = rightBtnColor;
            return this;
        }
        public MessageShowDialog.Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }
        /*
         * 是否隐藏标题
         */
        public MessageShowDialog.Builder isHideTitle(boolean hideTitle){
            this.hideTitle = hideTitle;
            return this;
        }
        /*
         * 是否隐藏关闭按钮
         */
        public MessageShowDialog.Builder isHideClose(boolean hideClose){
            this.hideClose = hideClose;
            return this;
        }
        /*
         * 获取信息框字体
         */
        public TextView getMessageView(){
            // Returns null until build() has run, and also until that dialog's setView has
            // assigned messageTv.
            return mDialog == null ? null : mDialog.messageTv;
        }
        @Override
        public MessageShowDialog build() {
            // Each call creates a new dialog and replaces mDialog, so getMessageView follows only
            // the latest build.
            mDialog = newInstance(this);
            return mDialog;
        }
    }
    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        // Passing false keeps the inflated view detached; the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.dialog_lib_message_show, container, false);
        TextView titleTv = (TextView) view.findViewById(R.id.dialoglib_message_show_title);
        RelativeLayout titleRl = (RelativeLayout) view.findViewById(R.id.dialoglib_message_show_title_rl);
        RelativeLayout closeLayout = (RelativeLayout) view.findViewById(R.id.dialoglib_message_show_fl_close);
        messageTv = (TextView) view.findViewById(R.id.dialoglib_message_show_tv_message);
        TextView cancelBtn = (TextView) view.findViewById(R.id.dialoglib_message_show_cancel_btn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.dialoglib_message_show_confirm_btn);
        if (getArguments() != null) {
            // A non-empty title is shown; an empty one only clears the text and leaves visibility
            // as the layout defines it.
            if(!TextUtils.isEmpty(getArguments().getString(PARAM_TITLE))){
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(getArguments().getString(PARAM_TITLE));
            }else{
                titleTv.setText("");
            }
            if(!TextUtils.isEmpty(getArguments().getString(PARAM_MESSAGE))){
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(getArguments().getString(PARAM_MESSAGE));
            }else{
                messageTv.setText("");
            }
            // Text stored under "message_append" is added after the message rather than replacing
            // it, so a missing message still lets the appended text show.
            if (!TextUtils.isEmpty(getArguments().getString("message_append"))){
                messageTv.append(getArguments().getString("message_append"));
            }
            // With no left label the cancel button is removed from layout (GONE), leaving a
            // single-button dialog.
            if(!TextUtils.isEmpty(getArguments().getString(LEFT_TEXT))){
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(getArguments().getString(LEFT_TEXT));
            }else{
                cancelBtn.setVisibility(View.GONE);
            }
            // The confirm button is always present; an empty label falls back to "确认".
            if(!TextUtils.isEmpty(getArguments().getString(RIGHT_TEXT))){
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText(getArguments().getString(RIGHT_TEXT));
            }else{
                confirmBtn.setText("确认");
            }
            // An id of 0 is the Bundle default for an unset color, and it selects color_text
            // instead of the builder's color.
            if (getArguments().getInt("right_btn_color") != 0) {
                confirmBtn.setTextColor(getResources().getColor(getArguments().getInt("right_btn_color")));
            } else {
                confirmBtn.setTextColor(getResources().getColor(com.dortefen.magicalinsurance.res_lib.R.color.color_text));
            }
            // Hides the whole title row, not just the text, so this overrides any title set above.
            if(getArguments().getBoolean(HIDE_TITLE)){
                titleRl.setVisibility(View.GONE);
            }
            if(getArguments().getBoolean(HIDE_CLOSE)){
                closeLayout.setVisibility(View.GONE);
            }
            // Every click listener first passes the view to WmdaAgent.onViewClick before doing its
            // own work.
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The listener field is inherited; with no listener set, tapping cancel does
                    // nothing visible.
                    if (null != mDialogClickResultListener) {
                        mDialogClickResultListener.result(2, MessageShowDialog.this);
                    }
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Result code 1 marks the confirm button, while 2 above marks cancel.
                    if (null != mDialogClickResultListener) {
                        mDialogClickResultListener.result(1, MessageShowDialog.this);
                    }
                }
            });
        }
        return view;
    }
}
