/*
 * Runtime permission helper. requestPermission answers at once when all permissions are already
 * held or the system is older than API 23. Otherwise it stores the callback in a static field and
 * starts this activity, which asks the system and reports the answer from
 * onRequestPermissionsResult.
 */
package com.dortefen.xxzl.ianus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for runtime permissions and reports whether all were granted. When they already are, the
 * callback runs at once without showing this activity.
 */
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    /**
     * Only one request can be pending: a second call made before the first is answered replaces
     * this callback.
     */
    private static PermissionResultCallback pendingCallback;

    public static void requestPermission(Context context, String[] permissions, PermissionResultCallback callback) {
        // Below API 23 no dialog is shown, and the callback still gets the real check result. For
        // example, a permission not granted at install gives false.
        if (hasAll(context, permissions) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onResult(hasAll(context, permissions));
            }
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // NEW_TASK lets a non-Activity context, such as the application, start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean hasAll(Context context, String[] permissions) {
        // An empty array passes this check, so requestPermission reports true at once.
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is fixed, and the result handler does not check it.
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultCallback callback = pendingCallback;
        // The field is cleared before the call, so the callback runs at most once even if another
        // result arrives.
        pendingCallback = null;
        if (callback != null) {
            // An empty grantResults, which the system gives when the request is interrupted, is
            // reported as false. Otherwise the permissions are checked again instead of reading
            // grantResults.
            callback.onResult(grantResults.length > 0 && hasAll(this, permissions));
        }
        finish();
    }

    public interface PermissionResultCallback {
        void onResult(boolean isAllowerPermission);
    }
}
