package com.dortefen.certify.out;

import java.util.ArrayList;

/**
 * Answer of CertifyApp.queryListStatus: the user's verification items, or the error.
 */
public interface QueryListener {
    void onGetList(ArrayList<CertifyQueryItem> items);

    void onError(int code, String msg);
}
