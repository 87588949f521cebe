/*
 * A JSON item with an id and a name that returns its "pinyin" value as the letter for
 * IndexedAdapter.Letterable, or an empty string when that key is missing.
 */
package com.dortefen.certify.data;

import com.dortefen.certify.widget.IndexedAdapter;

import org.json.JSONObject;

public class PinyinItem extends BaseResponse2 implements IndexedAdapter.Letterable {

    public PinyinItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String rid(){ return optString("id"); }

    public String getName(){
        return optString("name");
    }

    @Override
    public String getLetter(){
        return optString("pinyin");
    }
}
