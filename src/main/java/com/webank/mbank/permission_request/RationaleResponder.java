/*
 * Continues a request that needed a rationale. onProceed sends the stored permissions to the
 * system under the stored request code, and onCancel reports them as denied.
 */
package com.webank.mbank.permission_request;

import android.app.Activity;
import android.util.Log;

/**
 * 设定一开始如果需要提示用户缘由的，弹出窗口后点击确定事件
 */
class RationaleResponder implements PermissionUtils.RationaleCallback {

    final PermissionUtils permissionUtils;
    final Activity activity;

    RationaleResponder(final PermissionUtils perm, final Activity activity) {
        this.permissionUtils = perm;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Log.i("PermissionUtils","cancel: 用户不同意去授权");
        // grantResults is null because the system was never asked, so onPermissionsDenied must
        // accept null.
        permissionUtils.callback.onPermissionsDenied(permissionUtils.permissions, null);
    }

    @Override
    public void onProceed() {
        Log.i("PermissionUtils","proceed:用户同意去授权");
        permissionUtils.doRequestPermissions(activity,permissionUtils.requestCode, permissionUtils.permissions);
    }

}
