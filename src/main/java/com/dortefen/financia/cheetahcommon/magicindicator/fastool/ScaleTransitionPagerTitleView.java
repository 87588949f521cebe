/*
 * Extends the color-transition title so it also scales between mMinScale and full size as it
 * becomes, or stops being, the selected title.
 */
package com.dortefen.financia.cheetahcommon.magicindicator.fastool;

import android.content.Context;

import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale is linear in enterPercent, from mMinScale at 0 to 1.0 at 1. For example, 0.5 gives
        // 0.75 + 0.25 × 0.5 = 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leavePercent 0 keeps the scale at 1.0 and 1 shrinks it to mMinScale.
        // For example, 0.5 gives -0.25 × 0.5 + 1 = 0.875.
        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * Applies only from the next onEnter or onLeave call; the view's current scale is left as it
     * is.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

}
