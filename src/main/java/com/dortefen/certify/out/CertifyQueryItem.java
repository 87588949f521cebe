package com.dortefen.certify.out;

import com.dortefen.certify.CertifyItem;

import org.json.JSONObject;

/**
 * One verification item of the user's list, as the server's authlist sends it:
 * {"authType": item id, "name": shown name, "authState": state}.
 */
public class CertifyQueryItem {
    private final String id;
    private final String name;
    private final int state;

    public CertifyQueryItem(JSONObject object) {
        JSONObject o = object == null ? new JSONObject() : object;
        id = o.optString("authType");
        name = o.optString("name");
        state = o.optInt("authState");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 0 not verified, 1 verified, 2 being checked, 3 refused (the server's authState). */
    public int getState() {
        return state;
    }

    /** The SDK's item with this state, or null for an id the SDK does not know. */
    public CertifyItem getCertifyItem() {
        CertifyItem item = CertifyItem.value(id);
        if (item != null) {
            item.setStatus(state);
        }
        return item;
    }
}
