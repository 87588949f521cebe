package com.dortefen.magicalinsurance.biz_common.util;

import java.util.Collection;

/**
 * Null-safe list helpers: a null list counts as empty.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
