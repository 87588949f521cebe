package com.dortefen.certify;

import java.util.ArrayList;

/**
 * Answer of CertifyApp.queryListStatus as the SDK's own items (unknown ids left out).
 */
public interface QueryListListener {
    void onGetList(ArrayList<CertifyItem> items);

    void onError(int code, String msg);
}
