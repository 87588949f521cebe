package com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api;

/**
 * A title of the navigator; told when it is selected and how far the pager moves into or out of it.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 to 1 as the pager leaves this title. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 to 1 as the pager arrives at this title. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
