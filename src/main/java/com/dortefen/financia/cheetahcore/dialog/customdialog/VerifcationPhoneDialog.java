/*
 * Builds a code-entry dialog in code, with the phone line from the arguments, a tap-to-request
 * text, a numeric input and a commit text stacked vertically. Builder.build puts the phone into
 * the argument bundle from BaseDialogFragment.Builder, and setView reads it back when the view is
 * created. Both taps go to the one commit listener with a code (1 for request, 2 for commit) and
 * the same three views, so sending, countdown and checking the input are left to the caller. With
 * no listener set, both taps do nothing.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogVerifcationCommitListener;

/**
 * Asks for the SMS code sent to a phone. Tapping the code-request text reports 1 and the commit
 * button reports 2 to the commit listener, together with the phone, code-request and input views,
 * so the caller sends the code, runs its countdown and checks the input.
 */
public class VerifcationPhoneDialog extends BaseDialogFragment<Integer> {
    /**
     * Argument key written by Builder.build and read in setView; both sides must use this same
     * key.
     */
    private static final String PARAM_PHONE = "phone";
    /**
     * Kept as a plain field, not in the arguments, so only the phone survives when the fragment is
     * recreated; until a listener is set again, both taps are ignored.
     */
    private DialogVerifcationCommitListener<Integer> mCommitListener;

    public static Builder newVerifcationBuilder() {
        return new Builder();
    }

    public VerifcationPhoneDialog setCommitListener(DialogVerifcationCommitListener<Integer> listener) {
        mCommitListener = listener;
        return this;
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Converts 16dp to pixels: a density of 2.0 gives 32 px on each side, and the cast
        // truncates, so 1.5 gives 24.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        final TextView phoneTv = new TextView(inflater.getContext());
        // A dialog created without build has no argument bundle and shows an empty phone line
        // instead of failing.
        phoneTv.setText(getArguments() == null ? null : getArguments().getString(PARAM_PHONE));
        final TextView getVerifcationTv = new TextView(inflater.getContext());
        getVerifcationTv.setText("获取验证码");
        getVerifcationTv.setGravity(Gravity.END);
        final EditText verifcationEt = new EditText(inflater.getContext());
        verifcationEt.setHint("请输入验证码");
        verifcationEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView commitTv = new TextView(inflater.getContext());
        commitTv.setText("确定");
        commitTv.setGravity(Gravity.CENTER);
        root.addView(phoneTv);
        root.addView(getVerifcationTv);
        root.addView(verifcationEt);
        root.addView(commitTv);
        getVerifcationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommitListener != null) {
                    // Code 1 with the request text itself, so the caller can send the SMS and
                    // change or disable this view for its countdown.
                    mCommitListener.result(1, VerifcationPhoneDialog.this, phoneTv, getVerifcationTv, verifcationEt);
                }
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommitListener != null) {
                    // Code 2: the dialog neither reads nor checks the input; the caller takes the
                    // text from verifcationEt and can close the dialog through the instance
                    // passed.
                    mCommitListener.result(2, VerifcationPhoneDialog.this, phoneTv, getVerifcationTv, verifcationEt);
                }
            }
        });
        return root;
    }

    public static class Builder extends BaseDialogFragment.Builder<Builder, VerifcationPhoneDialog> {
        private String mPhone;

        public Builder setPhone(String phone) {
            mPhone = phone;
            return this;
        }

        @Override
        public VerifcationPhoneDialog build() {
            VerifcationPhoneDialog dialog = new VerifcationPhoneDialog();
            // The base builder's settings come back in this bundle, and the phone is added to it
            // so one setArguments call carries both.
            Bundle bundle = getArgumentBundle(this);
            bundle.putString(PARAM_PHONE, mPhone);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
