/*
 * Supplies the text that the navigator shows as each list item's title.
 */
package com.dortefen.financia.cheetahcommon.magicindicator.fastool;

public interface IFastNameApi {
    public String getNavigatorName();
}
