/*
 * Handles a permanent denial. onProceed opens the app's system settings page under the request
 * code it was given, while onCancel does nothing, so declining ends the flow with no further
 * callback.
 */
package com.webank.mbank.permission_request;

import android.app.Activity;

/**
 * 用户点击了永久拒绝了权限后，弹出提示框，引导到设置界面
 */
class SettingsRedirectListener implements PermissionUtils.RationaleCallback {

    final PermissionUtils permissionUtils;
    final Activity activity;
    final int requestCode;

    SettingsRedirectListener(final PermissionUtils permissionUtils, final Activity activity,int requestCode) {
        this.permissionUtils = permissionUtils;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onCancel() {}

    @Override
    public void onProceed() {
        permissionUtils.openAppSettings(activity,requestCode);
    }
}
