package com.dortefen.wbpush.receiver.listener;

import com.dortefen.wbpush.receiver.PushCallbacks;

/**
 * What PushInternal forwards to: the PushCallbacks.RegisterCallback contract.
 */
public interface RegisterListener extends PushCallbacks.RegisterCallback {
}
