package com.dortefen.financia.cheetahcommon.magicindicator.abs;

/**
 * What a MagicIndicator shows: it gets the pager's page events.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
