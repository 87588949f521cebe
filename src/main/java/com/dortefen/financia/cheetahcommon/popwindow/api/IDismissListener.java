/*
 * Single-method callback interface whose OnDismiss takes no arguments and returns nothing.
 */
package com.dortefen.financia.cheetahcommon.popwindow.api;

public interface IDismissListener {
    void OnDismiss();
}
