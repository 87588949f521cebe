/*
 * A dialog built in code with a spinner, title, message and a two-button row, switched between
 * modes by the stateTo methods. Each stateTo call sets the state field first, shows or hides the
 * views for that mode and then shows the dialog; stateToNormal dismisses it instead. Button taps
 * report the current state, and back presses reach the OnBackListener before the default handling.
 * The alias setters all write the same field, so the last listener set is the one used.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.loginsdk.external.OnBackListener;

/**
 * The waiting dialog of the login screens: Loading shows a spinner and a message, Prompt a title,
 * a message and a left and right button; Normal hides the dialog. The back key asks the
 * OnBackListener first.
 */
public class RequestLoadingDialog extends Dialog {

    public enum State {
        Normal, Loading, Prompt
    }

    /**
     * Button presses in the Prompt state; tag is the value given with the prompt (none here).
     */
    public interface OnButtonClickListener {
        void onLeft(State state, Object tag);

        void onRight(State state, Object tag);
    }

    public interface ButtonListener extends OnButtonClickListener {
    }

    /**
     * Starts as Normal. Only the stateTo methods change it, and it is passed to the button
     * callbacks.
     */
    private State state = State.Normal;
    private final ProgressBar progress;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;
    private final Button left;
    private final Button right;
    private OnBackListener backListener;
    private OnButtonClickListener buttonListener;

    public RequestLoadingDialog(Context context) {
        super(context);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding of 16dp, for example 48 pixels at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        title = new TextView(context);
        message = new TextView(context);
        buttons = new LinearLayout(context);
        left = new Button(context);
        right = new Button(context);
        buttons.addView(left);
        buttons.addView(right);
        root.addView(progress);
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    // The tag is always null, since no prompt method takes one.
                    buttonListener.onLeft(state, null);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRight(state, null);
                }
            }
        });
    }

    public State getState() {
        return state;
    }

    public void setOnBackListener(OnBackListener listener) {
        backListener = listener;
    }

    public void setBackListener(OnBackListener listener) {
        setOnBackListener(listener);
    }

    /**
     * Like setBackListener, this is another name for setOnBackListener; all three replace the same
     * listener.
     */
    public void setCancelListener(OnBackListener listener) {
        setOnBackListener(listener);
    }

    /**
     * setButtonListener and setListener both route here, replacing any earlier button listener.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonListener = listener;
    }

    public void setButtonListener(OnButtonClickListener listener) {
        setOnButtonClickListener(listener);
    }

    public void setListener(OnButtonClickListener listener) {
        setOnButtonClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        // A listener returning true consumes the key. False, or no listener, falls back to
        // Dialog's default, which cancels a cancelable dialog.
        if (backListener == null || !backListener.onBack()) {
            super.onBackPressed();
        }
    }

    public void setLoadingVisibility(int visibility) {
        // Touches only the spinner. The next stateToLoading shows it again and stateToPrompt hides
        // it.
        progress.setVisibility(visibility);
    }

    public void stateToLoading(String msg) {
        state = State.Loading;
        progress.setVisibility(View.VISIBLE);
        // The title and buttons are hidden but keep their text from any earlier prompt.
        title.setVisibility(View.GONE);
        message.setText(msg);
        buttons.setVisibility(View.GONE);
        show();
    }

    /**
     * Shows a question with a left and a right button (either may be empty to hide it).
     */
    public void stateToPrompt(String titleText, String msg, String leftText, String rightText) {
        state = State.Prompt;
        progress.setVisibility(View.GONE);
        title.setText(titleText);
        // Empty or null text hides the title, and the same rule applies to each button.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        message.setText(msg);
        // The row itself is always shown, so a prompt with both button texts empty leaves it
        // visible with no buttons in it.
        buttons.setVisibility(View.VISIBLE);
        left.setText(leftText);
        left.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        right.setText(rightText);
        right.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        show();
    }

    public void showMessage(String titleText, String msg, String leftText, String rightText) {
        stateToPrompt(titleText, msg, leftText, rightText);
    }

    /**
     * Alias of stateToPrompt, as is showMessage.
     */
    public void showConfirmDialog(String titleText, String msg, String leftText, String rightText) {
        stateToPrompt(titleText, msg, leftText, rightText);
    }

    public void stateToNormal() {
        state = State.Normal;
        // Dismisses only when showing, so calling it on a hidden dialog just resets the state.
        if (isShowing()) {
            dismiss();
        }
    }
}
