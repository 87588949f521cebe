/*
 * An EditText that shows a clear mark as its right compound drawable while it has text and is
 * enabled. A text watcher recomputes the mark after every edit. onTouchEvent treats a finger
 * lifted over the mark's strip as a clear: it empties the field and passes the old text to the
 * listener.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input with a clear mark at its end while it holds text; touching the mark empties it and
 * tells the ClearClickListener what was cleared.
 */
public class LoginAutoClearEditView extends EditText {

    public interface ClearClickListener {
        void onClearClick(String clearedText);
    }

    public interface OnClearClickListener extends ClearClickListener {
    }

    private ClearClickListener clearClickListener;
    private final Drawable clearMark;

    public LoginAutoClearEditView(Context context) {
        this(context, null);
    }

    public LoginAutoClearEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LoginAutoClearEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The mark is 16dp in pixels, for example 48 at density 3.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        clearMark = new ColorDrawable(0xFF9E9E9E);
        // A ColorDrawable has no intrinsic size, and setCompoundDrawables uses the bounds as
        // given, so without these bounds the mark would have zero size.
        clearMark.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearMark();
            }
        });
        // Covers text set through XML attributes in the super constructor, before the watcher
        // existed.
        updateClearMark();
    }

    public void setClearClickListener(ClearClickListener listener) {
        clearClickListener = listener;
    }

    private void updateClearMark() {
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right drawable; the other three are kept as they are.
        setCompoundDrawables(d[0], d[1], length() > 0 && isEnabled() ? clearMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            String old = getText().toString();
            setText("");
            if (clearClickListener != null) {
                clearClickListener.onClearClick(old);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
