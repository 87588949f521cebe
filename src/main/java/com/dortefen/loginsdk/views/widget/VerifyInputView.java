/*
 * Builds a row of single-character EditText boxes for entering a verification code and treats them
 * as one input. The constructor reads styled attributes. Then initBoxes inflates mBoxCount boxes,
 * each with a one-character length filter, the shared key listener and its own InputWatcher.
 * Typing a character moves focus forward through focusNext, and a delete key press can move it
 * back through focusPrevious. Every text change rebuilds the joined string with getTextString and
 * passes it to the InputChangedListener. setBoxCount discards all boxes and rebuilds them, so any
 * text already entered is lost.
 */
package com.dortefen.loginsdk.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.DisplayUtils;

/**
 * 输入验证码的View
 */
public class VerifyInputView extends LinearLayout {
    private static final String TAG = "VerifyInputView";

    private static final int DEFAULT_BOX_COUNT = 6;
    private static final String INPUT_TYPE_NUMBER = "number";
    /**
     * Optional; notifyInputChanged skips the call while it is null.
     */
    private InputChangedListener mInputChangedListener;

    /**
     * 验证码个数
     */
    private int mBoxCount = 4;

    /**
     * 输入框宽高
     */
    private int mBoxWidth = 0;
    private int mBoxHeight = 0;

    /**
     * 输入框间距
     */
    private int mBoxHorizontalPadding = 0;
    private int mBoxVerticalPadding = 0;

    /**
     * 键盘输入类型
     */
    private String mInputType;

    public VerifyInputView(Context context) {
        this(context, null);
    }

    public VerifyInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取属性值
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.VerifyInputView, defStyle, 0);
        // Each attribute falls back to its field initialiser, so a layout without box_count gets 4
        // boxes.
        mBoxCount = t.getInt(R.styleable.VerifyInputView_box_count, mBoxCount);
        mBoxWidth = (int) t.getDimension(R.styleable.VerifyInputView_box_width, mBoxWidth);
        mBoxHeight = (int) t.getDimension(R.styleable.VerifyInputView_box_height, mBoxHeight);
        mBoxHorizontalPadding = (int) t.getDimension(R.styleable.VerifyInputView_box_h_padding, mBoxHorizontalPadding);
        mBoxVerticalPadding = (int) t.getDimension(R.styleable.VerifyInputView_box_v_padding, mBoxVerticalPadding);
        // getString gives null when the attribute is absent; only the exact value "number"
        // switches the boxes to numeric input in initBoxes.
        mInputType = t.getString(R.styleable.VerifyInputView_inputType);
        // The TypedArray is recycled only after every value has been copied into fields, since it
        // must not be read afterwards.
        t.recycle();
        // Boxes are built during construction, so the children already exist when
        // onAttachedToWindow looks for the first one.
        initBoxes();
    }

    private void initBoxes() {
        for (int i = 0; i < mBoxCount; i++) {
            EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.loginsdk_account_verify_code_view, this, false);
            // The width does not use box_width: it is the screen width minus two 50 dp margins,
            // divided by six, whatever mBoxCount is. For example, on a 1080 px screen where each
            // dip2px call gives 150, (1080 - 150 - 150) / 6 = 130 px per box.
            mBoxWidth = (getScreenWidth() - DisplayUtils.dip2px(getContext(), 50) - DisplayUtils.dip2px(getContext(), 50)) / 6;
            LayoutParams params = new LayoutParams(mBoxWidth, LayoutParams.WRAP_CONTENT);
            params.rightMargin = mBoxHorizontalPadding;
            params.gravity = Gravity.CENTER;
            editText.setOnKeyListener(mKeyListener);
            editText.setLayoutParams(params);
            // LengthFilter(1) caps each box at one character, so pasting a whole code keeps only
            // its first character in that box.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            if (INPUT_TYPE_NUMBER.equals(mInputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Ids are the box index from 0, but focus moves and getTextString use child order
            // through indexOfChild and getChildAt, not these ids.
            editText.setId(i);
            editText.setEms(1);
            editText.addTextChangedListener(new InputWatcher(editText));
            // Adding at index i keeps child order equal to box order, which getTextString relies
            // on to join characters left to right.
            addView(editText, i);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus goes to the first box and the soft keyboard opens only while every box is empty
        // and requestFocus succeeds.
        View view = getChildAt(0);
        if (view != null) {
            if (TextUtils.isEmpty(getTextString()) && view.requestFocus()) {
                DeviceUtils.showSoftInput(getContext(), view);
            }
        }
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on every delete event except ACTION_UP. Returning false lets the EditText still
            // apply the delete itself.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                focusPrevious(v);
            }
            return false;
        }
    };

    private class InputWatcher implements TextWatcher {
        private EditText mEditText;

        public InputWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LOGGER.d(TAG, "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOGGER.d(TAG, "onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A box that became empty keeps focus, and a filled box advances it. The listener is
            // told in both cases.
            if (s.length() != 0) {
                focusNext(mEditText);
            }
            notifyInputChanged();
        }
    }

    private void focusNext(View view) {
        // The last box keeps focus, so typing there never moves past the row.
        if (view.equals(getChildAt(getChildCount() - 1))) {
            return;
        }
        int targetIndex = indexOfChild(view) + 1;
        if (targetIndex <= getChildCount()) {
            View target = getChildAt(targetIndex);
            EditText targetEditText = (EditText) target;
            target.requestFocus();
            // The cursor goes after the target's existing character, so a later delete in that box
            // removes it.
            if (targetEditText.getText().length() > 0) {
                targetEditText.setSelection(targetEditText.getText().length());
            }
        }
    }

    private void focusPrevious(View view) {
        // The first box never passes focus back.
        if (view.equals(getChildAt(0))) {
            return;
        }
        EditText currentEdit = (EditText) view;
        // While the box still holds a character before the cursor, delete only clears it here.
        // Focus moves back only from an empty box or when the cursor sits at position 0.
        if (currentEdit.getText().length() > 0 && currentEdit.getSelectionStart() > 0) {
            return;
        }
        int targetIndex = indexOfChild(view) - 1;
        if (targetIndex >= 0) {
            View target = getChildAt(targetIndex);
            EditText targetEditText = (EditText) target;
            target.requestFocus();
            if (targetEditText.getText().length() > 0) {
                targetEditText.setSelection(targetEditText.getText().length());
            }
        }
    }

    /**
     * Drops every existing box and its text, then inflates count new boxes with fresh watchers.
     */
    public void setBoxCount(int count) {
        mBoxCount = count;
        removeAllViews();
        initBoxes();
    }


    /**
     * Empty boxes add nothing, so boxes "1", "", "3" give "13", and the length alone does not show
     * which box is empty.
     */
    public String getTextString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            EditText edit = (EditText) getChildAt(i);
            result.append(edit.getText().toString());
        }
        return result.toString();
    }

    private void notifyInputChanged() {
        if (mInputChangedListener != null) {
            mInputChangedListener.onInputChanged(getTextString());
        }
    }

    public void setOnInputChangedListener(InputChangedListener l) {
        mInputChangedListener = l;

    }

    public interface InputChangedListener {
        public void onInputChanged(String input);
    }
}
