package com.dortefen.financia.cheetahextension.utils.adapter;

import android.support.v4.view.ViewPager;

/**
 * Listener adapters with empty methods, so a caller overrides only what it needs.
 */
public final class CodeAdapter {

    private CodeAdapter() {
    }

    public abstract static class ViewPagerChangeAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
