/*
 * Copies an object's fields by reflection into a map from field name to string value. Any failure
 * is logged and yields an empty map instead of an exception.
 */
package com.alipay.zoloz.toyger.util;

import com.alipay.mobile.security.bio.utils.BioLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> objectToStringMap(Object object) {
        final HashMap<String, String> mapValues = new HashMap<>();
        try {
            final Map<String, Object> map = objectToObjectMap(object);
            if ((map != null) && !map.isEmpty()) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // String concatenation turns a null field value into the text "null" instead
                    // of failing.
                    mapValues.put(entry.getKey(), "" + entry.getValue());
                }
            }
        } catch (Throwable e) {
            // Reflection errors thrown by the helper land here, so callers get an empty map
            // instead of an exception.
            BioLog.w(e);
        }

        return mapValues;
    }

    @SneakyThrows
    private static Map<String, Object> objectToObjectMap(Object object) {
        if (object == null) {
            return null;
        }
        final Map<String, Object> mapValues = new HashMap<>();
        // Declared fields include private and static ones of this class but not inherited ones.
        Field[] declaredFields = object.getClass().getDeclaredFields();
        if (declaredFields == null || declaredFields.length == 0) {
            // Public fields, inherited ones included, are used only when the class declares no
            // fields of its own.
            declaredFields = object.getClass().getFields();
        }
        for (Field field : declaredFields) {
            // Needed so get can read private fields without an access error.
            field.setAccessible(true);
            mapValues.put(field.getName(), field.get(object));
        }

        return mapValues;
    }
}
