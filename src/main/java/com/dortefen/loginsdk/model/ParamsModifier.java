package com.dortefen.loginsdk.model;

import java.util.Map;

/**
 * Lets a caller change the params of a passport request just before it is sent (for example to
 * add the result of a slider verification).
 */
public interface ParamsModifier {
    void modifyParams(Map<String, String> params);

    default void modify(Map<String, String> params) {
        modifyParams(params);
    }
}
