// Stand-in for the China Mobile carrier login SDK (com.cmic.sso), which no registry serves: the
// listener its calls answer through.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
