package com.dortefen.wbpush.receiver.listener;

import com.dortefen.wbpush.receiver.PushCallbacks;

/**
 * What PushInternal forwards to: the PushCallbacks.MessageCallback contract.
 */
public interface ClickListener extends PushCallbacks.MessageCallback {
}
