/*
 * Extends the action result envelope with an avatar url and a list of type strings read from the
 * top level of the same JSON object. decode runs the envelope parsing first, then reads headImg
 * and the type array, trimming each entry. A failure is logged and leaves the remaining fields as
 * they were.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定的基本信息
 */
public class BindInfoBean extends ActionResultBean implements BaseType {

    public String getHead() {
        return head;
    }

    public void setHead(String mHead) {
        this.head = mHead;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> mTypes) {
        this.types = mTypes;
    }

    /**
     * types is null until decode or setTypes provides a list, so one of them has to run before
     * this.
     */
    public void addType(String UID) {
        types.add(UID);
    }

    private String head;// 头像
    private ArrayList<String> types;

    @Override
    public void decode(JSONObject json) {
        super.decode(json);

        try {
            if (json.has("headImg")) {
                setHead(json.getString("headImg"));
            }

            if (json.has("type")) {
                JSONArray jsonArray = json.getJSONArray("type");
                ArrayList<String> types = new ArrayList<String>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    types.add(jsonArray.getString(i).trim());
                }
                setTypes(types);
            }
        } catch (Exception e) {
            LOGGER.e("BindInfoBean", "decode bind json error", e);
        }
    }

    @Override
    public void encode(JSONObject json) {
        super.encode(json);
    }
}
