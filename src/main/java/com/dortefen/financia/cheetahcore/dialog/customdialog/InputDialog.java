/*
 * Builds a dialog with an optional title, an optional message and a text field, plus cancel,
 * confirm and close controls. Callers set options on InputDialog.Builder, and build() hands the
 * builder to newInstance. newInstance copies every option into the fragment's arguments Bundle,
 * which Android restores when it re-creates the fragment. setView later reads that Bundle back to
 * configure the inflated layout and wire the buttons. Confirm passes the trimmed input and the
 * dialog to mDialogClickResultListener, while the close control dismisses directly.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dialoglib.R;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.wmda.autobury.WmdaAgent;

public class InputDialog extends ConfirmDialog {

    /**
     * Bundle keys that newInstance writes and setView reads; the two button labels use the inline
     * keys "top_text" and "bottom_text" instead, so renaming any key means changing it in both
     * places.
     */
    private static final String PARAM_HINT = "hint";
    private static final String TEXT_DETAIL = "text_detail";
    private static final String INPUT_TYPE = "input_type";
    private static final String MAX_INPUT = "max_input";
    private static final String ONE_BUTTON = "one_button";
    private static final String HIDE_INPUT = "hide_input";
    private static final String HIDE_CLOSE = "hide_close";
    private static final String TEXT_TITLE = "text_title";
    private static final String TEXT_MSG = "text_message";

    public static InputDialog.Builder newInputBuilder() {
        return new InputDialog.Builder();
    }

    /**
     * Starts from the Bundle that getArgumentBundle returns for the builder and adds this dialog's
     * own options; unset builder fields go in as null, false or 0, which setView treats as not
     * set.
     */
    private static InputDialog newInstance(InputDialog.Builder builder) {
        InputDialog inputDialog = new InputDialog();
        Bundle bundle = getArgumentBundle(builder);

        bundle.putString(PARAM_HINT, builder.mHint);
        bundle.putString("top_text", builder.leftText);
        bundle.putString("bottom_text", builder.rightText);
        bundle.putString(TEXT_DETAIL, builder.mTextDetail);
        // An unset input type or max length is stored as 0, the same value getInt returns for a
        // missing key, so setView skips 0 and it never acts as a real setting.
        bundle.putInt(INPUT_TYPE, builder.mInputType);
        bundle.putInt(MAX_INPUT, builder.mMaxInput);
        bundle.putBoolean(ONE_BUTTON, builder.mIsOneButton);
        bundle.putBoolean(HIDE_INPUT, builder.isHideInput);
        bundle.putBoolean(HIDE_CLOSE, builder.isHideClose);
        bundle.putString(TEXT_TITLE, builder.mTextTitle);
        bundle.putString(TEXT_MSG, builder.msg);

        inputDialog.setArguments(bundle);
        return inputDialog;
    }

    /**
     * Inflates the layout, then applies each argument; all click listeners are attached inside the
     * null check, so an instance without arguments has buttons with no handlers, while
     * builder-made instances always have arguments.
     */
    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lib_input, container, false);
        final EditText inputEt = view.findViewById(R.id.dialoglib_input_et);
        TextView messageTv = view.findViewById(R.id.dialoglib_input_tv_message);
        TextView inputTitleTv = view.findViewById(R.id.dialoglib_input_tv_input_title);
        TextView cancelBtn = view.findViewById(R.id.dialoglib_input_cancel_btn);
        TextView confirmBtn = view.findViewById(R.id.dialoglib_input_confirm_btn);
        RelativeLayout close = view.findViewById(R.id.dialoglib_input_fl_close);
        if (getArguments() != null) {
            // An empty title only blanks the text and leaves visibility as the layout declares it,
            // whereas an empty message below is removed with GONE.
            if (TextUtils.isEmpty(getArguments().getString(TEXT_TITLE))) {
                inputTitleTv.setText("");
            } else {
                inputTitleTv.setVisibility(View.VISIBLE);
                inputTitleTv.setText(getArguments().getString(TEXT_TITLE));
            }
            if (TextUtils.isEmpty(getArguments().getString(TEXT_MSG))) {
                messageTv.setVisibility(View.GONE);
            } else {
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(getArguments().getString(TEXT_MSG));
            }
            // One-button mode hides only the cancel control; confirm and close stay.
            if (getArguments().getBoolean(ONE_BUTTON)) {
                cancelBtn.setVisibility(View.GONE);
            }
            if (getArguments().getBoolean(HIDE_INPUT)) {
                inputEt.setVisibility(View.GONE);
            }
            if (getArguments().getBoolean(HIDE_CLOSE)) {
                close.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(getArguments().getString(PARAM_HINT))) {
                inputEt.setHint(getArguments().getString(PARAM_HINT));
            }
            // Blank or missing labels fall back to fixed default texts for cancel and confirm.
            if (!TextUtils.isEmpty(getArguments().getString("top_text"))) {
                cancelBtn.setText(getArguments().getString("top_text"));
            } else {
                cancelBtn.setText("取消");
            }
            if (!TextUtils.isEmpty(getArguments().getString("bottom_text"))) {
                confirmBtn.setText(getArguments().getString("bottom_text"));
            } else {
                confirmBtn.setText("确认");
            }
            // Prefills the field and moves the caret after the last character; for example, "1234"
            // puts the selection at index 4, so typing appends.
            if (!TextUtils.isEmpty(getArguments().getString(TEXT_DETAIL))) {
                inputEt.setText(getArguments().getString(TEXT_DETAIL));
                String text = getArguments().getString(TEXT_DETAIL);
                inputEt.setSelection(text.length());
            }
            if (getArguments().getInt(INPUT_TYPE) != 0) {
                inputEt.setInputType(getArguments().getInt(INPUT_TYPE));
            }
            // setFilters replaces any filters from the layout with this single LengthFilter; for
            // example, setMaxInput(6) allows at most 6 characters to be typed.
            if (getArguments().getInt(MAX_INPUT) != 0) {
                InputFilter[] filters = {new InputFilter.LengthFilter(getArguments().getInt(MAX_INPUT))};
                inputEt.setFilters(filters);
            }
            //左边按钮事件监听
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler reports the click to WmdaAgent before doing its own work.
                    WmdaAgent.onViewClick(v);
                    if (mDialogClickResultListener != null)
                        dismiss();
                }
            });
            //右边按钮事件监听
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Confirm does not dismiss; the listener gets the trimmed text ("  ab c "
                    // becomes "ab c") together with this dialog, so it can check the input and
                    // close the dialog itself.
                    if (mDialogClickResultListener != null)
                        mDialogClickResultListener.result(inputEt.getText().toString().trim(), InputDialog.this);
                }
            });
            //关闭按钮事件监听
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
     * Collects options in plain fields that nothing checks until setView reads them; each setter
     * returns the builder for chaining.
     */
    public static class Builder extends BaseDialogFragment.Builder<InputDialog.Builder, InputDialog> {

        /**
         * leftText labels the cancel control and rightText labels the confirm control.
         */
        private String leftText;
        private String rightText;
        private boolean mIsOneButton;
        private String mTextDetail;
        private String mHint;
        private String mTextTitle;
        private int mInputType;
        private int mMaxInput;
        private boolean isHideInput;
        private boolean isHideClose;
        private String msg;

        public InputDialog.Builder isOneButton(boolean isOneButton){
            mIsOneButton = isOneButton;
            return this;
        }

        public InputDialog.Builder isHideInput(boolean isHide){
            isHideInput = isHide;
            return this;
        }

        public InputDialog.Builder isHideClose(boolean isHide){
            isHideClose = isHide;
            return this;
        }

        public InputDialog.Builder setMessage(String message){
            msg = message;
            return this;
        }

        public InputDialog.Builder setTextDetail(String detail) {
            mTextDetail = detail;
            return this;
        }

        public InputDialog.Builder setTitle(String title) {
            mTextTitle = title;
            return this;
        }

        public InputDialog.Builder setMaxInput(int max) {
            mMaxInput = max;
            return this;
        }

        public InputDialog.Builder setInputType(int type) {
            mInputType = type;
            return this;
        }

        public InputDialog.Builder setHint(String hint) {
            mHint = hint;
            return this;
        }

        public InputDialog.Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public InputDialog.Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        @Override
        public InputDialog build() {
            return InputDialog.newInstance(this);
        }
    }
}
