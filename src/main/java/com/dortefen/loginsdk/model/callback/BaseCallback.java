/*
 * Empty marker interface extended by most of the callback interfaces in this package.
 */
package com.dortefen.loginsdk.model.callback;

public interface BaseCallback {
}
