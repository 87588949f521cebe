/*
 * Draws a vertical wheel of adapter items and turns vertical drags into a current index.
 * mCurrentItem is the middle row, and mDragOffset is the pixel shift of all rows during a drag.
 * While the finger moves, whole items pass into mCurrentItem each time the offset exceeds an item
 * height. On release the rest is rounded to the nearest item, the offset is cleared and the
 * listener is called. clamp keeps every index within the items, wrapping when cyclic, and setting
 * the adapter or index from code never calls the listener.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.financia.cheetahcommon.pickerviewlib.adapter.WheelAdapter;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items: the current item is drawn in the middle between two divider lines,
 * its neighbours above and below in the outer color. Dragging moves one item per item height; on
 * release the wheel rests on the nearest item and tells the listener.
 */
public class WheelView extends View {
    /**
     * Number of rows the measured height is sized for.
     */
    private static final int VISIBLE_ITEMS = 7;
    private WheelAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    private float mTextSize;
    private float mItemHeight;
    private float mDragOffset;
    private float mLastY;
    private String mLabel;
    private OnItemSelectedListener mListener;
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintOuter.setColor(0xFFA8A8A8);
        mPaintCenter.setColor(0xFF2A2A2A);
        mPaintDivider.setColor(0xFFD5D5D5);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        setTextSize(18f);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // A new adapter always restarts at the first item.
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        // Example: 18sp at scaled density 2 gives 36px text and 79.2px rows, so the wheel asks for
        // 554px of height.
        mTextSize = size * getResources().getDisplayMetrics().scaledDensity;
        mPaintOuter.setTextSize(mTextSize);
        mPaintCenter.setTextSize(mTextSize);
        mItemHeight = mTextSize * 2.2f;
        requestLayout();
    }

    public void setLabel(String label) {
        // Appended to every item's text with no separator; it takes effect at the next redraw.
        mLabel = label;
    }

    public void setTextColorCenter(int color) {
        mPaintCenter.setColor(color);
    }

    public void setTextColorOut(int color) {
        mPaintOuter.setColor(color);
    }

    public void setDividerColor(int color) {
        mPaintDivider.setColor(color);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = clamp(currentItem);
        invalidate();
    }

    private int clamp(int index) {
        int count = getItemsCount();
        // With no items, every index maps to 0.
        if (count == 0) {
            return 0;
        }
        if (mCyclic) {
            // Wraps negatives too: index -1 of 5 items gives 4.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private String textOf(Object item) {
        // A null item draws as an empty string, plus any label.
        String text = item == null ? "" : String.valueOf(item);
        return mLabel == null ? text : text + mLabel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float top = centerY - mItemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, mPaintDivider);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mPaintDivider);
        if (count == 0) {
            return;
        }
        // Four rows on each side, one more than the seven visible rows show, so rows entering
        // during a drag are already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (!mCyclic && (index < 0 || index >= count)) {
                continue;
            }
            // drawText puts the baseline at y; adding a third of the text size lowers it so the
            // text sits near the row's centre.
            float y = centerY + i * mItemHeight + mDragOffset + mTextSize / 3;
            // Only the middle row uses the center paint, even while a drag shifts it.
            canvas.drawText(textOf(mAdapter.getItem(clamp(index))), getWidth() / 2f, y, i == 0 ? mPaintCenter : mPaintOuter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the drag; returning true asks for the
                // rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // A positive offset means the finger moved down, which brings earlier items in.
                // Example: rows of 80 and an offset of 170 give 2 steps, so item 5 becomes 3 and
                // the offset drops to 10.
                int steps = (int) (mDragOffset / mItemHeight);
                if (steps != 0) {
                    int target = clamp(mCurrentItem - steps);
                    mDragOffset -= (mCurrentItem - target) * mItemHeight;
                    mCurrentItem = target;
                    // At the first or last item of a non-cyclic wheel the offset is dropped, so
                    // the list cannot be dragged past its ends.
                    if (!mCyclic && (target == 0 || target == getItemsCount() - 1)) {
                        mDragOffset = 0;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row: with rows of 80, an offset of 50 moves back one item
                // and an offset of -30 keeps the item.
                int rest = Math.round(mDragOffset / mItemHeight);
                mCurrentItem = clamp(mCurrentItem - rest);
                mDragOffset = 0;
                invalidate();
                if (mListener != null) {
                    // Called on every release or cancel, even after a tap that left the index
                    // unchanged.
                    mListener.onItemSelected(mCurrentItem);
                }
                return true;
            default:
                return true;
        }
    }
}
