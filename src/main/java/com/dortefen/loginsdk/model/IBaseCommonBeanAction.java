package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * A bean that reads itself from, and writes itself into, a JSON object.
 */
public interface IBaseCommonBeanAction {
    void decode(JSONObject json);

    void encode(JSONObject json);
}
