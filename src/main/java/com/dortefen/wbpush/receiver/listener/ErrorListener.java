package com.dortefen.wbpush.receiver.listener;

import com.dortefen.wbpush.receiver.PushCallbacks;

/**
 * What PushInternal forwards to: the PushCallbacks.ErrorCallback contract.
 */
public interface ErrorListener extends PushCallbacks.ErrorCallback {
}
