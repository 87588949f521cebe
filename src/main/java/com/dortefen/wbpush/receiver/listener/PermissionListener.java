package com.dortefen.wbpush.receiver.listener;

import com.dortefen.wbpush.receiver.PushCallbacks;

/**
 * What PushInternal forwards to: the PushCallbacks.PermissionCallback contract.
 */
public interface PermissionListener extends PushCallbacks.PermissionCallback {
}
