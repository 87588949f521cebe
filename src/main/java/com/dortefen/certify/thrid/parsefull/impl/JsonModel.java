package com.dortefen.certify.thrid.parsefull.impl;

import org.json.JSONObject;

/**
 * A model read straight from one JSON object; a null object reads as empty.
 */
public abstract class JsonModel {
    protected JSONObject mObject;

    public JsonModel(JSONObject jsonObject) {
        mObject = jsonObject == null ? new JSONObject() : jsonObject;
    }
}
