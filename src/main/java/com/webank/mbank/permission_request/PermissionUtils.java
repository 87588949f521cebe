/*
 * Runs the Android runtime-permission flow for one request at a time. requestPermissions checks
 * its input, stores the request code, permissions and callback in package-visible fields, and then
 * either reports success at once or asks the system, sometimes after a rationale step. The
 * Activity's permission result has to be passed to onRequestPermissionsResult, which sorts it into
 * granted, permanently denied or denied. RationaleResponder and SettingsRedirectListener read the
 * same stored fields, so a new requestPermissions call replaces the state they act on.
 */
package com.webank.mbank.permission_request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.util.Log;

public class PermissionUtils {

    public  interface RequestCallback {

        /**
         * The RationaleCallback passed in continues the flow: onProceed moves to the next step,
         * and onCancel ends it.
         */
        void showRationale(RationaleCallback rationaleCallback);

        void onPermissionsGranted(String[] permissions);

        void onPermissionsDenied(String[] permissions, int[] grantResults);
        /**
         * 处理永久拒绝，如弹出提示框或者跳转设置界面
         * @return boolean ，如果需要中断下一步则返回true，否则返回false
         */
        boolean handleNeverAskAgain(String[] permissions);
    }

    public interface RationaleCallback {
        /**
         * 当用户不同意授权
         */
        void onCancel();

        /**
         * 当用户同意授权
         */
        void onProceed();
    }

    /**
     * onRequestPermissionsResult ignores any result whose code differs from this value.
     */
    int requestCode;//权限请求代码
    String[] permissions;//请求权限
    RequestCallback callback;

    @SuppressLint("NewApi")
    public void requestPermissions(Activity activity, int requestCode, RequestCallback callback, String... permissions){
        // Arguments are checked before any field is assigned, so an invalid call throws and leaves
        // the previous request's state as it was.
        checkArguments(activity,callback,permissions);
        this.requestCode = requestCode;
        this.callback = callback;
        this.permissions = permissions;
        // Below Android M this is always true, so the callback gets onPermissionsGranted at once
        // and no system dialog is shown.
        if(areAllPermissionsGranted(activity,permissions)) {
            callback.onPermissionsGranted(permissions);
        }else {
            requestWithRationale(activity);
        }
    }

    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == this.requestCode){
            // An empty or null result array counts as not granted, so it goes on to the
            // never-ask-again check.
            if(isAllGranted(grantResults)){
                callback.onPermissionsGranted(permissions);
            }else if(isNeverAskAgain(activity,permissions,grantResults)){
                Log.d("PermissionUtils","user tell no tip again");
                // If handleNeverAskAgain returns false, showRationale gets a
                // SettingsRedirectListener whose onProceed opens the app's settings page.
                boolean intercept = callback.handleNeverAskAgain(permissions);
                if(!intercept){
                    callback.showRationale(new SettingsRedirectListener(this,activity,requestCode));
                }
            }else {
                // This is reached when at least one permission was denied but every denied one may
                // still be asked again.
                callback.onPermissionsDenied(permissions,grantResults);
            }
        }
    }

    private void checkArguments(Activity ctx,RequestCallback callback,String[] permissions){
        if(ctx == null){
            throw new IllegalArgumentException("ctx cannot be null");
        }
        if(callback == null){
            throw new IllegalArgumentException("callback cannot be null.");
        }
        if(permissions == null || permissions.length == 0){
            throw new IllegalArgumentException("you must apply one permission at least");
        }
    }

    private boolean isPermissionGranted(final Activity activity, final String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean areAllPermissionsGranted(final Activity activity, final String[] perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (perms == null || perms.length == 0) {
            return true;
        }
        // The single-permission shortcut gives the same answer as the loop below.
        if (perms.length == 1) {
            return isPermissionGranted(activity, perms[0]);
        }

        for (int i = 0; i < perms.length; i++) {
            if (!isPermissionGranted(activity, perms[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否永久拒绝
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isNeverAskAgain(Activity activity, String[] permissions, int[] grantResults) {
        if(permissions == null || permissions.length == 0){
            return false;
        }
        // The result is true as soon as one permission is both denied and has no rationale to
        // show. For example, with CAMERA and AUDIO requested and CAMERA denied with "don't ask
        // again", CAMERA matches and the method returns true. A null grantResults counts every
        // permission as denied.
        for(int i = 0 ; i < permissions.length;i++){
            if (!activity.shouldShowRequestPermissionRationale(permissions[i])
                    && (grantResults == null || grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                Log.d("PermissionUtils","this permission is set no tip again:" + permissions[i]);
                return true;
            }
        }
        return false;
    }

    private boolean isAllGranted(int[] grantResults){
        if(grantResults == null || grantResults.length == 0){
            return false;
        }
        for(int i = 0 ; i < grantResults.length;i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * 命名叫 WithRationale 是为了方便阅读，指的是有些权限需要 说明授权的理由
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestWithRationale(Activity activity) {
        // If any permission needs a rationale, the system request waits until
        // RationaleResponder.onProceed. Otherwise the request goes to the system straight away.
        if (shouldShowRationale(activity, permissions)) { //需要弹框提示
            Log.d("PermissionUtils","need show permission tip");
            callback.showRationale(new RationaleResponder(this,activity));
        } else { //不需要弹框提示直接授权
            Log.d("PermissionUtils","don't need show permission tip");
            doRequestPermissions(activity,requestCode,permissions);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean shouldShowRationale(Activity activity, String[] permissions) {
        if(permissions == null || permissions.length == 0){
            return false;
        }
        for(int i = 0 ; i < permissions.length;i++){
            boolean result = activity.shouldShowRequestPermissionRationale(permissions[i]);
            if(result){
                return true;
            }
        }
        return false;
    }

    void openAppSettings(final Activity ctx,int requestCode) {
        final Uri packageName = Uri.fromParts("package", ctx.getPackageName(), null);
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageName);
        // The same request code is used, so the return from settings reaches onActivityResult with
        // that code. Permissions are not rechecked here.
        ctx.startActivityForResult(intent,requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void doRequestPermissions(Activity activity, int requestCode, String... permissions){
        // Results arrive in the Activity's onRequestPermissionsResult, which must hand them to the
        // method of the same name here.
        activity.requestPermissions(permissions, requestCode);
    }

}
