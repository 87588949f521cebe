/*
 * Bean that reads the "jscallback" field from a bridge JSON payload. encode does nothing, and
 * subclasses call super.decode to pick up the callback name.
 */
package com.dortefen.loginsdk.hybrid.action;

import com.dortefen.loginsdk.model.IBaseCommonBeanAction;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class CallbackAction implements IBaseCommonBeanAction{

    // 回调到页面的字段
    private String jsCallback;

    @Override
    public void encode(JSONObject data) {

    }

    @Override
    public void decode(JSONObject data) {
        // A missing key leaves jsCallback at its previous value.
        if (data != null && data.has("jscallback")) {
            jsCallback = data.optString("jscallback");
        }
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }
}
