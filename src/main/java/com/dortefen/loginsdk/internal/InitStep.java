/*
 * Contract for one startup step: process runs it with a context and returns true on success or
 * false on failure.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

public interface InitStep {

    boolean process(Context context);
}
