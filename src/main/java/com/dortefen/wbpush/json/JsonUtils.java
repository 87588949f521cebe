package com.dortefen.wbpush.json;

import com.dortefen.wbpush.parameter.bean.IBaseBeanAction;

import org.json.JSONObject;

/**
 * Parses channel payloads into beans that decode themselves from a JSONObject.
 */
public class JsonUtils {

    /**
     * Throws when the text is not a JSON object; callers catch and fall back.
     */
    public static <T extends IBaseBeanAction> T parseObject(String text, Class<T> type) throws Exception {
        T bean = type.newInstance();
        bean.decode(new JSONObject(text));
        return bean;
    }
}
