/*
 * Callback receiving a typed result and the dialog fragment that produced it.
 */
package com.dortefen.financia.cheetahcore.dialog.baselib;

public interface DialogClickResultListener<T> {
    void result(T result, BaseDialogFragment dialogFragment);
}
