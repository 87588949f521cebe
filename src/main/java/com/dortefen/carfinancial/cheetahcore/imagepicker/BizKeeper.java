/*
 * Process-wide store of picked Items keyed by a business tag. setCurrentBizTag picks the key that
 * setItems and getEchoItems then use, so it must come first; PickerCallbackFragment.setBizTag
 * calls it. getEchoItems returns null for a tag never stored, and release drops all tags.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker;

import com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity.Item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizKeeper {

    private static final BizKeeper ourInstance = new BizKeeper();

    private Map<String, List<Item>> itemsByBizTag = new HashMap<>();

    private String currentBizTag;


    private BizKeeper() {
    }

    public static BizKeeper getInstance() {
        return ourInstance;
    }


    public void setCurrentBizTag(String tag){
        this.currentBizTag = tag;
    }

    public boolean exist(String tag) {
        return itemsByBizTag.containsKey(tag);
    }

    public List<Item> getEchoItems() {
        return exist(currentBizTag) ? itemsByBizTag.get(currentBizTag) : null;
    }

    public void setItems(List<Item> items) {
        itemsByBizTag.put(currentBizTag, items);
    }

    public void release(){
        itemsByBizTag.clear();
    }
}
