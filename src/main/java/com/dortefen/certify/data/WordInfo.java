/*
 * Reads a word, an oid and an integer music value from JSON, where getWord reads the same "word"
 * key as the base class.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class WordInfo extends BaseResponse2 {
    public WordInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public String getWord(){
        return optString("word");
    }

    public String getOid(){
        return optString("oid");
    }

    public int getMusic(){
        return optInt("music");
    }
}
