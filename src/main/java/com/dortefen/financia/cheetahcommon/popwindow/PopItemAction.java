package com.dortefen.financia.cheetahcommon.popwindow;

/**
 * One row of a pop window: its text and what a tap on it does.
 */
public class PopItemAction {
    private final CharSequence mText;
    private final OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick();
    }

    public PopItemAction(CharSequence text, OnClickListener listener) {
        mText = text;
        mOnClickListener = listener;
    }

    public CharSequence getText() {
        return mText;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
