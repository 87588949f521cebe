/*
 * Adds and removes list items while holding the list's own monitor, and ignores a null list or a
 * null item.
 */
package com.dortefen.wbpush.util;

import java.util.ArrayList;
import java.util.Iterator;

public class ListUtils2 {

    public static <T> void addItem(ArrayList<T> list, T item) {
        if (item == null || list == null)
            return;
        synchronized (list) {
            list.add(item);
        }
    }

    public static <T> void removeItem(ArrayList<T> list, T item) {
        if (item == null || list == null)
            return;
        synchronized (list) {
            if (!list.isEmpty()) {
                Iterator<T> iterator = list.iterator();
                T t;
                while (iterator.hasNext()) {
                    t = iterator.next();
                    if (t != null) {
                        // Matching is by reference, not equals, and every identical occurrence is
                        // removed, not just the first.
                        if (t == item)
                            iterator.remove();
                    }
                }
            }
        }
    }
}
