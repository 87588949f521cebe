/*
 * Holds one parse outcome. A success carries a value, which may be null, and an optional cache
 * entry with no error; an error carries only the error. isSuccess tests only for a null error.
 */
package com.dortefen.loginsdk.login.network;

/**
 * What a request made of its response: the parsed value, or the error.
 */
public class RequestResult<T> {
    public final T result;
    public final Object cacheEntry;
    public final VolleyError error;

    private RequestResult(T result, Object cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> RequestResult<T> success(T result, Object cacheEntry) {
        return new RequestResult<T>(result, cacheEntry, null);
    }

    public static <T> RequestResult<T> error(VolleyError error) {
        return new RequestResult<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
