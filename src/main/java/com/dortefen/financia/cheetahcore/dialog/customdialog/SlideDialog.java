/*
 * Shows a dialog with a title, two message lines, a tip line and a slide switch, and reports to
 * mDialogClickResultListener when the switch changes state. SlideDialog.Builder collects the texts
 * and a tip color, newInstance stores them in the fragment arguments, and setView reads them back,
 * blanking any view whose text is empty. A switch state change is the only event that calls the
 * listener; the close control just dismisses.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.dialoglib.R;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.wmda.autobury.WmdaAgent;

public class SlideDialog extends BaseDialogFragment {
    private static final String PARAM_MESSAGE_ONE = "message_one";
    private static final String PARAM_MESSAGE_SECOND = "message_second";
    /**
     * Keys for the tip text and its color; the color value is a color resource id, not an ARGB
     * value.
     */
    protected static final String PARAM_TIPS = "massage_tips";
    protected static final String PARAM_TIPS_COLOR = "massage_tips_color";
    private static final String PARAM_TITLE = "title";

    public static SlideDialog.Builder newSlideBuilder() {
        return new SlideDialog.Builder();
    }

    private static SlideDialog newInstance(SlideDialog.Builder builder) {
        SlideDialog slideDialog = new SlideDialog();
        Bundle bundle = getArgumentBundle(builder);
        bundle.putString(PARAM_TIPS, builder.mMessageTips);
        bundle.putString(PARAM_TITLE, builder.mTitle);
        bundle.putString(PARAM_MESSAGE_ONE, builder.mMessageOne);
        bundle.putString(PARAM_MESSAGE_SECOND, builder.mMessageSecond);
        // Stored as an int where 0 means no color was set, matching getInt's default for a missing
        // key.
        bundle.putInt(PARAM_TIPS_COLOR, builder.mMessageTipsColor);
        slideDialog.setArguments(bundle);
        return slideDialog;
    }


    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lib_slide, container, false);
        TextView title = view.findViewById(R.id.dialoglib_slide_tv_title);
        TextView messageOne = view.findViewById(R.id.dialoglib_slide_tv_mobile);
        TextView messageSecond = view.findViewById(R.id.dialoglib_slide_tv_name);
        DialogLibSlideSwitch mDialogLibSlideSwitch = view.findViewById(R.id.dialoglib_slide_switch);
        FrameLayout close = view.findViewById(R.id.dialoglib_slide_fl_close);
        TextView tips = view.findViewById(R.id.dialoglib_slide_tv_des);


        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_TIPS))) {
                tips.setText(getArguments().getString(PARAM_TIPS));
            } else {
                tips.setText("");
            }
            // The stored int is resolved as a color resource through ContextCompat.getColor with
            // the hosting activity, so setTipsColor must receive an R.color id; a raw ARGB int is
            // not a valid resource id.
            if (getArguments().getInt(PARAM_TIPS_COLOR) != 0) {
                tips.setTextColor(ContextCompat.getColor(getActivity(), getArguments().getInt(PARAM_TIPS_COLOR)));
            }
            // Empty texts are set to blank rather than hidden, so each view's visibility stays as
            // the layout declares it.
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_TITLE))) {
                title.setText(getArguments().getString(PARAM_TITLE));
            } else {
                title.setText("");
            }
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_MESSAGE_ONE))) {
                messageOne.setText(getArguments().getString(PARAM_MESSAGE_ONE));
            } else {
                messageOne.setText("");
            }
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_MESSAGE_SECOND))) {
                messageSecond.setText(getArguments().getString(PARAM_MESSAGE_SECOND));
            } else {
                messageSecond.setText("");
            }
            // Every state change reports result(true, this) to the listener whatever the new state
            // is, and the dialog stays open until the listener or the close control dismisses it.
            mDialogLibSlideSwitch.setOnStateChangedListener(new DialogLibSlideSwitch.OnStateChangedListener() {
                @Override
                public void onStateChanged(boolean state) {
                    mDialogClickResultListener.result(true, SlideDialog.this);
                }
            });
            // Close reports the click to WmdaAgent and dismisses without notifying the listener.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    dismiss();
                }
            });
        }
        return view;
    }

    /**
     * Fields default to null and 0, which setView treats as blank text and no color override;
     * setters chain by returning the builder.
     */
    public static class Builder extends BaseDialogFragment.Builder<SlideDialog.Builder, SlideDialog> {

        private String mMessageTips;
        private int mMessageTipsColor;

        /**
         * Takes a color resource id; setView resolves it with ContextCompat.getColor.
         */
        public SlideDialog.Builder setTipsColor(int messageTipsColor) {
            mMessageTipsColor = messageTipsColor;
            return this;
        }


        private String mTitle;
        private String mMessageOne;
        private String mMessageSecond;

        public SlideDialog.Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public SlideDialog.Builder setMessageOne(String messageOne) {
            mMessageOne = messageOne;
            return this;
        }

        public SlideDialog.Builder setMessageSecond(String messageSecond) {
            mMessageSecond = messageSecond;
            return this;
        }

        public SlideDialog.Builder setMessageTips(String messageTips) {
            mMessageTips = messageTips;
            return this;
        }


        @Override
        public SlideDialog build() {
            return SlideDialog.newInstance(this);
        }
    }
}
