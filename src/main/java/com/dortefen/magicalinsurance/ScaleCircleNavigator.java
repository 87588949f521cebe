/*
 * Draws a centred row of circles and follows the pager. onPageScrolled and onPageSelected store
 * the current index and scroll offset; onDraw turns these into a weight per circle that sets its
 * radius and colour. centerX serves both drawing and tap hit-testing, so the two agree on where
 * circle i sits. The setters invalidate, so changes show on the next draw.
 */
package com.dortefen.magicalinsurance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.financia.cheetahcommon.magicindicator.abs.IPagerNavigator;

/**
 * Page indicator of the guide: one circle per page in a centred row. The current page's circle
 * grows to the large radius in the selected colour; while the pager scrolls, the leaving circle
 * shrinks and the coming one grows with the offset. Tapping a circle reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are pixels, from 3, 4 and 8 dp times the density; at density 2 they are 6, 8 and 16
     * px.
     */
    private final float mMinRadius;
    private final float mMaxRadius;
    private final float mSpacing;
    private int mCircleCount;
    private int mNormalCircleColor = 0xFFCCCCCC;
    private int mSelectedCircleColor = 0xFF444444;
    private int mCurrentIndex;
    private float mOffset;
    private OnCircleClickListener mCircleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mMinRadius = 3 * density;
        mMaxRadius = 4 * density;
        mSpacing = 8 * density;
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        mNormalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        mSelectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    /** Centre x of circle i, the row being centred in the view. */
    private float centerX(int i) {
        // Each circle takes one large diameter plus the spacing, and the row drops the trailing
        // spacing. For 3 circles at density 2: step 32 and row 80, so in a 200 px wide view circle
        // 0 is at 60+8=68, circle 1 at 100 and circle 2 at 132.
        float step = 2 * mMaxRadius + mSpacing;
        float rowWidth = mCircleCount * step - mSpacing;
        return (getWidth() - rowWidth) / 2 + mMaxRadius + i * step;
    }

    /** 1 for the current circle, falling to 0 as the pager moves to the next one. */
    private float weight(int i) {
        // With current index 1 and offset 0.25, circle 1 weighs 0.75, circle 2 weighs 0.25 and all
        // others 0.
        if (i == mCurrentIndex) {
            return 1 - mOffset;
        }
        if (i == mCurrentIndex + 1) {
            return mOffset;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width counts one spacing per circle. The height is one large diameter plus
        // padding. resolveSize lets the parent's measure spec cap or fix both.
        int wanted = (int) (mCircleCount * (2 * mMaxRadius + mSpacing)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
                resolveSize((int) (2 * mMaxRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float w = weight(i);
            // The colour switches at half weight, so during a scroll the selected colour moves on
            // once the offset reaches 0.5; at exactly 0.5 both circles get it. The radius is
            // linear in the weight: weight 0.75 at density 2 gives 6+2*0.75=7.5 px.
            mPaint.setColor(w >= 0.5f ? mSelectedCircleColor : mNormalCircleColor);
            canvas.drawCircle(centerX(i), cy, mMinRadius + (mMaxRadius - mMinRadius) * w, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN only when a listener exists is what lets this view receive the
            // later ACTION_UP.
            return mCircleClickListener != null;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mCircleClickListener != null) {
            for (int i = 0; i < mCircleCount; i++) {
                // Only x is tested. Each zone reaches half the gap past the large radius, so
                // neighbouring zones meet halfway between centres, and the first matching circle
                // wins.
                if (Math.abs(event.getX() - centerX(i)) <= mMaxRadius + mSpacing / 2) {
                    mCircleClickListener.onClick(i);
                    return true;
                }
            }
        }
        // Taps outside every zone, other actions, and the case with no listener fall through to
        // the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentIndex = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page clears the offset, so the selected circle is drawn at full size.
        mCurrentIndex = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        // The layout request makes onMeasure run again with the current circle count.
        requestLayout();
    }
}
