/*
 * Lays out, top to bottom, the caller's content view and one centred text row per item action. The
 * rows are created in code, and a tap runs the item's own action and then the shared item
 * listener, which MyPopWindow sets to dismiss. setView clears every child first, so content must
 * be set before rows are added.
 */
package com.dortefen.financia.cheetahcommon.popwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahcommon.popwindow.PopItemAction;
import com.dortefen.financia.cheetahcommon.popwindow.api.IPopWindow;

/**
 * The body of a pop window: the caller's view followed by one row per item action.
 */
public class PopAlertView extends LinearLayout implements IPopWindow {
    private OnClickListener mItemClickListener;

    public PopAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so each addView call stacks below the previous child.
        setOrientation(VERTICAL);
    }

    /** Runs after an item's own action, e.g. to close the window. */
    public void setOnItemClickListener(OnClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void addContentView(View view) {
        addView(view);
    }

    @Override
    public void addItemAction(final PopItemAction itemAction) {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setText(itemAction.getText());
        // 14 dp in pixels, truncated: density 2.0 gives 28, density 1.5 gives 21.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's own action runs before the shared listener, so it happens before the
                // window is dismissed; a row with a null action only closes the window.
                if (itemAction.getOnClickListener() != null) {
                    itemAction.getOnClickListener().onClick();
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(v);
                }
            }
        });
        addView(item);
    }

    @Override
    public void setIsShowCircleBackground(boolean showCircleBackground) {
    }

    @Override
    public void setIsShowLine(boolean showLine) {
        // LinearLayout draws these dividers only if a divider drawable is set.
        setShowDividers(showLine ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    @Override
    public void setPopWindowMargins(int left, int top, int right, int bottom) {
        // Margin params exist only once the view has params from a margin-aware parent; until then
        // the call does nothing.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
            requestLayout();
        }
    }

    @Override
    public void setView(View view) {
        // Also removes any item rows added before, not just the old content view.
        removeAllViews();
        addContentView(view);
    }
}
