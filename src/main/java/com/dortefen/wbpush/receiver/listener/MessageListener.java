package com.dortefen.wbpush.receiver.listener;

import com.dortefen.wbpush.receiver.PushCallbacks;

/**
 * What PushInternal forwards to: the PushCallbacks.PushListener contract.
 */
public interface MessageListener extends PushCallbacks.PushListener {
}
