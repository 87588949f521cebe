package com.dortefen.financia.cheetahcommon.magicindicator;

import android.content.Context;

import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.CommonNavigatorAdapter;

/**
 * Puts a CommonNavigator with the given adapter into a MagicIndicator; the titles share the width.
 */
public class MagicIndicatorAdapterHelper {
    public static CommonNavigator bind(Context context, MagicIndicator magicIndicator, CommonNavigatorAdapter adapter) {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(adapter);
        magicIndicator.setNavigator(navigator);
        return navigator;
    }
}
