package com.dortefen.certify;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's page statistics: actions on items (item id, action, page) and page ends, tagged with
 * the referrer of the flow, written to the log.
 */
public class WubaAgent {
    private static final WubaAgent instance = new WubaAgent();
    private static final String TAG = "CertifyAgent";
    private Context context;
    private String refer;
    private String page;

    public static WubaAgent getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void onAction(String itemId, String action, String page) {
        this.page = page;
        Log.i(TAG, "action item=" + itemId + " action=" + action + " page=" + page + " refer=" + refer);
    }

    public void onPageEnd() {
        if (page != null) {
            Log.i(TAG, "page end " + page + " refer=" + refer);
            page = null;
        }
    }
}
