/*
 * Shows the system permission prompt for the names in the KEY_INPUT_PERMISSIONS extra with request
 * code 2, swallows the back key while the prompt is open, and finishes after reporting once to the
 * static PermissionCallback.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

public class PermissionActivity extends Activity {

    private static PermissionCallback callback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        requestPermissions(permissions, 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.logDebug("PermissionActivity", "onRequestPermissionsResult: ");
        if (callback != null) {
            // Starts false for an empty result, such as a cancelled request; otherwise each
            // requested permission is checked again with checkSelfPermission rather than read from
            // grantResults.
            boolean gotAllPermission = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    gotAllPermission = false;
                    break;
                }
            }
            callback.onResult(gotAllPermission);
            // Cleared so the static callback fires at most once and a later result does not report
            // again.
            callback = null;
        }
        finish();
    }

    public interface PermissionCallback {
        void onResult(boolean success);
    }
}
