/*
 * Callback handed one element of type T; @Keep preserves it through code shrinking.
 */
package com.dortefen.loginsdk.mvp;

import android.support.annotation.Keep;

@Keep
public interface UIAction<T> {

    void onUpdateUIElements(T element);

}
