/*
 * Contract for beans that write themselves into, or fill themselves from, a JSONObject.
 */
package com.dortefen.wbpush.parameter.bean;

import org.json.JSONObject;

public interface IBaseBeanAction {
    void encode(JSONObject obj);
    void decode(JSONObject obj);
}
