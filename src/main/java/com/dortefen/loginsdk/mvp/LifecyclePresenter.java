/*
 * Presenter lifecycle contract: subscribe starts work, unSubscribe stops it.
 */
package com.dortefen.loginsdk.mvp;

public interface LifecyclePresenter {
    void subscribe();

    void unSubscribe();
}
