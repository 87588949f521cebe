package com.dortefen.loginsdk.grant;

/**
 * Result of a runtime permission request: all granted, or the first permission refused.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
