package com.dortefen.certify.data;

/**
 * A response whose raw part (the "body") is turned into elements by a mapper once parsed.
 */
public interface RawBindable<T> {
    void initRaw(ElementMapper<T> mapper);

    interface ElementMapper<T> {
        /** Returns null for an element that does not fit. */
        T map(Object raw);
    }
}
