/*
 * Wraps the inherited JSONObject mObject and gives subclasses lookups with defaults, so missing
 * keys read as "", 0 or false instead of throwing. Status, message and word default to the "code",
 * "msg" and "word" keys, and subclasses override these getters to read other keys.
 */
package com.dortefen.certify.data;

import com.dortefen.certify.thrid.parsefull.impl.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseResponse2 extends JsonModel {
    public BaseResponse2(JSONObject jsonObject){
        super(jsonObject);
    }

    public int getStatus(){
        return optInt("code");
    }

    public String getMsg(){
        return optString("msg");
    }

    public String getWord(){
        return optString("word");
    }

    public String optString(String name){
        return mObject.optString(name,"");
    }

    public JSONArray optJSONArray(String name){
        return mObject.optJSONArray(name);
    }

    public int optInt(String name){
        return mObject.optInt(name,0);
    }

    public boolean optBoolean(String name){
        return mObject.optBoolean(name, false);
    }

    @Override
    public String toString() {
        // Returns the whole wrapped JSON text, including keys that no getter reads.
        return mObject.toString();
    }
}
