/*
 * Builds a confirm dialog with optional title, two messages, two tip lines, a top and a bottom
 * button, and a close control. The Builder collects settings, build() passes them to newInstance,
 * and newInstance stores them in the fragment's argument Bundle. setView later reads that Bundle
 * back to fill, show, hide, color and size the inflated views. Clicks are reported through
 * mDialogClickResultListener as code 1 for the top button, 2 for the bottom button and 3 for
 * close. Keeping the settings in arguments rather than fields means every value must be a Bundle
 * type and is read back under the same key constant.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dialoglib.R;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Each option is read back in setView, so a key written in newInstance takes effect only if
 * setView reads the same constant.
 */
public class ConfirmDialog extends BaseDialogFragment {
    private static final String TOP_BTN_COLOR = "top_text_color";
    private static final String TOP_BTN_DRAWABLE = "top_text_drawable";
    private static final String BOTTOM_BTN_COLOR = "bottom_text_color";
    private static final String BOTTOM_BTN_DRAWABLE = "bottom_text_drawable";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_MESSAGE_TWO_SIZE = "message_two_size";
    private static final String PARAM_MESSAGE_ONE_SIZE = "message_one_size";
    private static final String PARAM_MESSAGE_ONE = "message_one";
    private static final String PARAM_MESSAGE_TWO = "message_two";
    private static final String PARAM_TIPS_TOP = "message_tips_top";
    private static final String PARAM_TIPS_BOTTOM = "message_tips_bottom";
    protected static final String TOP_TEXT = "top_text";
    protected static final String BOTTOM_TEXT = "bottom_text";
    /**
     * The keys IS_HIDE_CLOSE and IS_HIDE_TITLE hold true when the view should be hidden, whatever
     * the key strings say.
     */
    private static final String IS_HIDE_CLOSE = "isShowClose";
    private static final String IS_HIDE_TITLE = "isShowTitle";
    private static final String TOP_TIP_COLOR = "top_tip_color";
    private static final String BOTTOM_TIP_COLOR = "bottom_tip_color";
    private static final String IS_BACK_CANCEL_ABLE = "isBackCancelAble";


    /**
     * Returns a fresh Builder each time; build() turns its current settings into a new
     * ConfirmDialog.
     */
    public static Builder newConfirmBuilder() {
        return new Builder();
    }

    /**
     * Starts from the bundle getArgumentBundle returns for this builder and adds this dialog's
     * keys. Fields never set are stored as null, 0 or false, which setView treats as "keep the
     * layout default"; back cancelling is stored as true unless turned off.
     */
    private static ConfirmDialog newInstance(Builder builder) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle arguments = getArgumentBundle(builder);
        arguments.putString(TOP_TEXT, builder.mTopBtn);
        arguments.putString(PARAM_TITLE, builder.mTitle);
        arguments.putString(BOTTOM_TEXT, builder.mBottomBtn);
        arguments.putString(PARAM_TIPS_BOTTOM, builder.mTipsBottom);
        arguments.putString(PARAM_TIPS_TOP, builder.mTipsTop);
        arguments.putString(PARAM_MESSAGE_ONE, builder.mMessageOne);
        arguments.putFloat(PARAM_MESSAGE_ONE_SIZE, builder.mMessageOneSize);
        arguments.putFloat(PARAM_MESSAGE_TWO_SIZE, builder.mMessageTwoSize);
        arguments.putString(PARAM_MESSAGE_TWO, builder.mMessageTwo);
        arguments.putBoolean(IS_HIDE_CLOSE, builder.isHideClose);
        arguments.putBoolean(IS_HIDE_TITLE, builder.isHideTitle);
        arguments.putBoolean(IS_BACK_CANCEL_ABLE, builder.isCancelAble);
        arguments.putInt(TOP_BTN_COLOR, builder.mTopBtnColor);
        arguments.putInt(BOTTOM_BTN_COLOR, builder.mBottomBtnColor);
        arguments.putInt(BOTTOM_TIP_COLOR, builder.mBottomTipColor);
        // This color is stored as a String, unlike the int colors, and is parsed only when the
        // dialog's view is created.
        arguments.putString(TOP_TIP_COLOR, builder.mTopTipColor);
        arguments.putInt(TOP_BTN_DRAWABLE, builder.mTopBtnDrawable);
        arguments.putInt(BOTTOM_BTN_DRAWABLE, builder.mBottomBtnDrawable);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this call.
        View view = inflater.inflate(R.layout.dialog_lib_confirm, container, false);
        RelativeLayout titleContainer = (RelativeLayout) view.findViewById(R.id.dialoglib_confirm_title_rl);
        TextView title = (TextView) view.findViewById(R.id.dialoglib_confirm_title);
        final RelativeLayout close = (RelativeLayout) view.findViewById(R.id.dialoglib_confirm_fl_close);
        TextView messageone = view.findViewById(R.id.dialoglib_confirm_closemessage1);
        TextView messagetwo = view.findViewById(R.id.dialoglib_confirm_message2);
        TextView messageTipsTop = view.findViewById(R.id.dialoglib_confirm_tv_tipMsgTop);
        TextView messageTipsBottom = view.findViewById(R.id.dialoglib_confirm_tv_tipMsgBottom);
        TextView bottomtext = view.findViewById(R.id.dialoglib_confirm_btnBottom);
        TextView toptext = view.findViewById(R.id.dialoglib_confirm_btnTop);

        // Without arguments the views keep their layout defaults and no click or key listeners are
        // installed at all.
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_TITLE))) {
                title.setVisibility(View.VISIBLE);
                title.setText(getArguments().getString(PARAM_TITLE));
            } else {
                // An empty title only clears the text; whether the title row shows is decided by
                // IS_HIDE_TITLE below.
                title.setText("");
            }

            // For each optional text, a null or empty value hides the view with GONE so it takes
            // no space; otherwise the view is shown with that text.
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_MESSAGE_ONE))) {
                messageone.setVisibility(View.VISIBLE);
                messageone.setText(getArguments().getString(PARAM_MESSAGE_ONE));
            } else {
                messageone.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getArguments().getString(PARAM_MESSAGE_TWO))) {
                messagetwo.setVisibility(View.VISIBLE);
                messagetwo.setText(getArguments().getString(PARAM_MESSAGE_TWO));
            } else {
                messagetwo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getArguments().getString(PARAM_TIPS_TOP))) {
                messageTipsTop.setVisibility(View.VISIBLE);
                messageTipsTop.setText(getArguments().getString(PARAM_TIPS_TOP));
            } else {
                messageTipsTop.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getArguments().getString(PARAM_TIPS_BOTTOM))) {
                messageTipsBottom.setVisibility(View.VISIBLE);
                messageTipsBottom.setText(getArguments().getString(PARAM_TIPS_BOTTOM));
            } else {
                messageTipsBottom.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getArguments().getString(TOP_TEXT))) {
                toptext.setVisibility(View.VISIBLE);
                toptext.setText(getArguments().getString(TOP_TEXT));
            } else {
                toptext.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getArguments().getString(BOTTOM_TEXT))) {
                bottomtext.setVisibility(View.VISIBLE);
                bottomtext.setText(getArguments().getString(BOTTOM_TEXT));
            } else {
                bottomtext.setVisibility(View.GONE);
            }

            // Zero means "not set" for every int option here, so a color value of exactly 0 cannot
            // be applied and the layout color stays.
            if (getArguments().getInt(TOP_BTN_COLOR) != 0) {
                toptext.setTextColor(getArguments().getInt(TOP_BTN_COLOR));
            }
            if (getArguments().getInt(BOTTOM_TIP_COLOR) != 0) {
                messageTipsBottom.setTextColor(getArguments().getInt(BOTTOM_TIP_COLOR));
            }
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for strings it cannot parse, which would fail view creation.
            if (!TextUtils.isEmpty(getArguments().getString(TOP_TIP_COLOR))) {
                messageTipsTop.setTextColor(Color.parseColor(getArguments().getString(TOP_TIP_COLOR)));
            }
            if (getArguments().getInt(TOP_BTN_DRAWABLE) != 0) {
                toptext.setBackgroundResource(getArguments().getInt(TOP_BTN_DRAWABLE));
            }
            // The value stored under BOTTOM_BTN_COLOR is passed to setBackgroundResource, so it is
            // used as a resource id here.
            if (getArguments().getInt(BOTTOM_BTN_COLOR) != 0) {
                bottomtext.setBackgroundResource(getArguments().getInt(BOTTOM_BTN_COLOR));
            }
            // Runs after the BOTTOM_BTN_COLOR step, so when both are non-zero this drawable is the
            // background that remains.
            if (getArguments().getInt(BOTTOM_BTN_DRAWABLE) != 0) {
                bottomtext.setBackgroundResource(getArguments().getInt(BOTTOM_BTN_DRAWABLE));
            }
            // Sizes are in raw pixels (COMPLEX_UNIT_PX), so 42f gives 42 px on every screen
            // density; 0 keeps the layout size.
            if (0f != getArguments().getFloat(PARAM_MESSAGE_ONE_SIZE)) {
                messageone.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getArguments().getFloat(PARAM_MESSAGE_ONE_SIZE));
            }
            if (0f != getArguments().getFloat(PARAM_MESSAGE_TWO_SIZE)) {
                messagetwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getArguments().getFloat(PARAM_MESSAGE_TWO_SIZE));
            }

            // Close is hidden only when isHideClose(true) was called; the default false shows it.
            if (getArguments().getBoolean(IS_HIDE_CLOSE)) {
                close.setVisibility(View.GONE);
            } else {
                close.setVisibility(View.VISIBLE);
            }
            if (getArguments().getBoolean(IS_HIDE_TITLE)) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
            }
            // getBoolean defaults to true, so missing arguments allow back cancelling; the key
            // listener is installed only when canBackCancelAble(false) was set and a dialog
            // already exists.
            if (!getArguments().getBoolean(IS_BACK_CANCEL_ABLE, true) && getDialog() != null) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes the back key so the dialog is not cancelled; any
                        // other key returns false and is handled normally.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }

            // Close reports code 3 and then dismisses, but both happen only when a result listener
            // is set.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (mDialogClickResultListener != null) {
                        mDialogClickResultListener.result(3, ConfirmDialog.this);
                        ConfirmDialog.this.dismiss();
                    }
                }
            });
            // The bottom button reports code 2 and does not dismiss; the listener decides what
            // happens next.
            bottomtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (mDialogClickResultListener != null) {
                        mDialogClickResultListener.result(2, ConfirmDialog.this);
                    }
                }
            });


            // The top button reports code 1 and, like the bottom button, leaves the dialog open.
            toptext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (mDialogClickResultListener != null) {
                        mDialogClickResultListener.result(1, ConfirmDialog.this);
                    }
                }
            });
        }

        // Returned even when arguments are null, in which case it shows the inflated layout
        // unchanged.
        return view;
    }

    /**
     * Every setter stores one value and returns this so calls can be chained before build().
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, ConfirmDialog> {
        private boolean isHideClose;
        private boolean isHideTitle;
        /**
         * true by default, so the back key cancels the dialog unless canBackCancelAble(false) is
         * called.
         */
        private boolean isCancelAble = true;

        /**
         * 如果不调setTitle，那么默认title为空
         */
        private String mTitle;
        /**
         * Message text sizes in pixels; the default 0 means the layout size is kept.
         */
        private float mMessageOneSize;
        private float mMessageTwoSize;

        /**
         * 如果不调setTopBtn，那么默认top按钮文字为空
         */
        private String mTopBtn;

        /**
         * 如果不调setTopBtnColor，那么top按钮文字颜色不变
         */
        private int mTopBtnColor;

        /**
         * 如果不调setTopTipColor 字体颜色不变
         */
        private String mTopTipColor;

        /**
         * 如果不调setTopBtnDrawable 背景色不变
         */
        private int mTopBtnDrawable;

        /**
         * 如果不调setBottomBtnDrawable 背景色不变
         */
        private int mBottomBtnDrawable;

        /**
         * 如果不调setBottomBtnColor 背景色不变
         */
        private int mBottomBtnColor;

        /**
         * 如果不调setBottomTipColor
         */
        private int mBottomTipColor;

        /**
         * 不设置则无bottomText
         */
        private String mBottomBtn;

        /**
         * 不设置则无tipUpText
         */
        private String mTipsTop;

        /**
         * 不设置则无tipBottomText
         */
        private String mTipsBottom;

        /**
         * 不设置则无messageOne
         */
        private String mMessageOne;

        /**
         * When unset or empty, the second message view is hidden.
         */
        private String mMessageTwo;


        public Builder isHideTitle(boolean hideTitle) {
            isHideTitle = hideTitle;
            return this;
        }

        /**
         * Passing false makes setView consume the back key for the shown dialog.
         */
        public Builder canBackCancelAble(boolean cancelAble) {
            isCancelAble = cancelAble;
            return this;
        }

        public Builder isHideClose(boolean hideClose) {
            isHideClose = hideClose;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessageOne(String messageOne) {
            mMessageOne = messageOne;
            return this;
        }

        public Builder setMessageOneSize(float oneSize) {
            mMessageOneSize = oneSize;
            return this;
        }

        public Builder setMessageTwoSize(float twoSize) {
            mMessageTwoSize = twoSize;
            return this;
        }

        public Builder setMessageTwo(String messageTwo) {
            mMessageTwo = messageTwo;
            return this;
        }

        public Builder setTopBtn(String topBtn) {
            mTopBtn = topBtn;
            return this;
        }

        /**
         * Expects a color value (for example 0xFFFF0000), not a color resource id; 0 leaves the
         * color unchanged.
         */
        public Builder setTopBtnColor(int topBtnColor) {
            mTopBtnColor = topBtnColor;
            return this;
        }

        /**
         * Takes a color string for Color.parseColor, e.g. "#FF0000"; null or empty leaves the
         * color unchanged.
         */
        public Builder setTopTipColor(String topTipColor) {
            mTopTipColor = topTipColor;
            return this;
        }

        /**
         * Expects a drawable resource id, applied with setBackgroundResource; 0 leaves the
         * background unchanged.
         */
        public Builder setTopBtnDrawable(int topBtnDrawable) {
            mTopBtnDrawable = topBtnDrawable;
            return this;
        }

        public Builder setBottomBtnDrawable(int bottomBtnDrawable) {
            mBottomBtnDrawable = bottomBtnDrawable;
            return this;
        }

        /**
         * The value is applied as a background resource id for the bottom button, and a non-zero
         * setBottomBtnDrawable replaces it.
         */
        public Builder setBottomBtnColor(int bottomBtnColor) {
            mBottomBtnColor = bottomBtnColor;
            return this;
        }

        /**
         * A color value for the bottom tip text; 0 leaves the color unchanged.
         */
        public Builder setBottomTipColor(int tipColor) {
            mBottomTipColor = tipColor;
            return this;
        }

        public Builder setBottomBtn(String bottomBtn) {
            mBottomBtn = bottomBtn;
            return this;
        }

        public Builder setTipsTop(String tipsTop) {
            mTipsTop = tipsTop;
            return this;
        }

        public Builder setTipsBottom(String tipsBottom) {
            mTipsBottom = tipsBottom;
            return this;
        }


        @Override
        public ConfirmDialog build() {
            // Each call creates a new dialog from the builder's current values, so one builder can
            // build several dialogs.
            return ConfirmDialog.newInstance(this);
        }
    }

}
