package com.webank.mbank.wecamera.video;

/**
 * The outcome of a camera operation; get() may wait until it is known.
 */
public interface Result<T> {
    T get();
}
