/*
 * Inline request-status panel with four states. Normal hides the panel, Loading shows the spinner
 * panel, and Error and Success show a message with one or two buttons. It inflates the layout that
 * RequestDialog uses into itself and switches that layout's panels directly. Each stateTo method
 * returns at once if the view is already in that state, so repeated calls, even with new text,
 * don't refresh it. Button clicks pass the current state to a ButtonClickListener, which leaves
 * the next state to the caller.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.wmda.autobury.WmdaAgent;

@Keep
public class RequestLoadingView extends FrameLayout implements View.OnClickListener {

    /**
     * Checked by every stateTo guard and handed to the button listener on clicks.
     */
    private State mState = State.Normal;

    private ButtonClickListener mButClickListener;

    /**
     * Default loading text, read from resources once in the constructor.
     */
    private final String REQUESTLOADING_LOADING;

    public State getState() {
        return mState;
    }

    public void setOnButClickListener(ButtonClickListener mButClickListener) {
        this.mButClickListener = mButClickListener;
    }

    public enum State {
        Normal, Loading, Error, Success
    }

    public interface ButtonClickListener {
        void onPositiveClick(RequestLoadingView.State state);

        void onNegativeClick(RequestLoadingView.State state);
    }

    View mResultView;
    NativeLoadingLayout mLoadingPanel;
    View mMessageLayout;
    TextView mMessage;
    TextView mMessageHint;
    View mButtonPanel;
    Button mAgain;
    Button mCancel;
    View mLeftSpacer;
    View mRightSpacer;
    View mBtnDivider;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        REQUESTLOADING_LOADING = context.getResources().getString(R.string.request_loading_info);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loginsdk_request_dialog, this, true);
        ((TextView) findViewById(R.id.title)).setText("提示");
        mResultView = findViewById(R.id.dialog_result);
        mLoadingPanel = (NativeLoadingLayout) findViewById(R.id.loading_dialog_content_layout);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message);
        mMessageHint = (TextView) findViewById(R.id.message_hint);
        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        // Both buttons route to onClick, which tells them apart by view id.
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);
        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);
        mBtnDivider = findViewById(R.id.dialog_btn_divider);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Positive without a listener does nothing; negative without one hides this view and
        // resets mState to Normal.
        if (v.getId() == R.id.positiveButton) {
            if (mButClickListener != null) {
                mButClickListener.onPositiveClick(mState);
            }
        } else if (v.getId() == R.id.negativeButton) {
            if (mButClickListener != null) {
                mButClickListener.onNegativeClick(mState);
            } else {
                mState = State.Normal;
                setVisibility(View.GONE);
            }
        }
    }

    public void stateToNormal() {
        // A view that never left Normal is not touched here, whatever its current visibility.
        if (mState == State.Normal) {
            return;
        }
        mState = State.Normal;
        // The spinner is stopped explicitly because hiding this parent does not call the loading
        // panel's own setVisibility, which is where it stops itself.
        setVisibility(View.GONE);
        mLoadingPanel.stopLoading();
    }

    public void stateToLoading() {
        stateToLoading(REQUESTLOADING_LOADING);
    }

    public void stateToLoading(String message) {
        if (mState == State.Loading) {
            return;
        }
        mState = State.Loading;
        // Result views are hidden so only the spinner shows; setting the loading panel VISIBLE
        // also starts its animation.
        mResultView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        mLoadingPanel.setVisibility(View.VISIBLE);
        mLoadingPanel.setText(message);
        mMessageLayout.setVisibility(View.GONE);
    }

    public void stateToError(String message) {
        // Both button labels come from resources, so the default error view always shows two
        // buttons.
        String again = getResources().getString(R.string.requestloading_retry);
        String cancel = getResources().getString(R.string.requestloading_cancel);
        stateToError(message, again, cancel);
    }

    public void stateToError(String message, String again) {
        // A null cancel label leaves only the retry button.
        stateToError(message, again, null);
    }

    public void stateToError(String message, String again, String cancel) {
        // Because of this guard, a second error while already in Error keeps the first message and
        // buttons.
        if (mState == State.Error) {
            return;
        }
        mState = State.Error;
        setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.VISIBLE);
        // Hiding the loading panel also stops its spinner through its setVisibility override.
        mLoadingPanel.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.VISIBLE);
        // The hint line is always hidden in Error, even if an earlier Success showed it.
        mMessageHint.setVisibility(View.GONE);
        mMessage.setText(message);
        mButtonPanel.setVisibility(View.VISIBLE);
        mAgain.setText(again);
        // With an empty or null cancel label, one button remains, the spacers are shown and the
        // divider is hidden; otherwise cancel is shown with the divider and the spacers are
        // hidden.
        if (TextUtils.isEmpty(cancel)) {
            mCancel.setVisibility(View.GONE);
            mLeftSpacer.setVisibility(View.VISIBLE);
            mRightSpacer.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.GONE);
        } else {
            mCancel.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.VISIBLE);
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
            mCancel.setText(cancel);
        }
    }

    public void stateToSuccess(String message, String hint, String again, String cancel) {
        if (mState == State.Success) {
            return;
        }
        mState = State.Success;
        setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.VISIBLE);
        mLoadingPanel.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.VISIBLE);
        mMessage.setText(message);
        // The hint line is shown only for non-empty text.
        if (TextUtils.isEmpty(hint)) {
            mMessageHint.setVisibility(View.GONE);
        } else {
            mMessageHint.setVisibility(View.VISIBLE);
            mMessageHint.setText(hint);
        }
        mButtonPanel.setVisibility(View.VISIBLE);
        mAgain.setText(again);
        if (TextUtils.isEmpty(cancel)) {
            mCancel.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
            mLeftSpacer.setVisibility(View.VISIBLE);
            mRightSpacer.setVisibility(View.VISIBLE);
        } else {
            mCancel.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.VISIBLE);
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
            mCancel.setText(cancel);
        }
    }

    public void stateToSuccess(String message, String again, String cancel) {
        // Passes a null hint, so the hint line is hidden.
        stateToSuccess(message, null, again, cancel);
    }

    public void stateToSuccess(String message, String again) {
        // With no hint and no cancel label, only one button shows, between the spacers.
        stateToSuccess(message, null, again, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes all touches, so taps don't reach the views beneath the panel while it is shown.
        return true;
    }

}
