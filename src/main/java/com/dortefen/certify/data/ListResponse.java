/*
 * Wraps a response whose "body" becomes a typed list through initRaw. getData returns null until
 * initRaw has run with an element mapper. An array body maps each item, a string body is added as
 * one element without the mapper, and an object body becomes one mapped element.
 */
package com.dortefen.certify.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResponse<T> extends BaseResponse2 implements RawBindable<T>{
    private ArrayList<T> mList;

    public ListResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<T> getData(){
        return mList;
    }

    public T getData(int position) {
        // Returns null instead of throwing when there is no list or the index is past the end, but
        // a negative index still throws from ArrayList.get.
        return mList == null || position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public void initRaw(ElementMapper<T> mapper) {
        Object data = mObject.opt("body");
        if (data != null) {
            mList = new ArrayList<T>();
            if (data instanceof JSONArray) {
                T element;
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    element = mapper.map(((JSONArray) data).opt(i));
                    // Items that the mapper turns into null are dropped, so list positions can
                    // shift from the array indexes: if item 1 of 3 maps to null, item 2 ends up at
                    // position 1.
                    if (element != null) {
                        mList.add(element);
                    }
                }
            } else if (data instanceof String){
                mList.add((T)data);
            } else if (data instanceof JSONObject) {
                // An object body is mapped as a single element; other body types leave the list empty.
                T element = mapper.map((JSONObject)data);
                if (element != null) {
                    mList.add(element);
                }
            }
        }
    }
}
