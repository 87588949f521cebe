/*
 * Single-method interface whose onBack takes no arguments and returns a boolean.
 */
package com.dortefen.loginsdk.external;

public interface OnBackListener {
    boolean onBack();
}
