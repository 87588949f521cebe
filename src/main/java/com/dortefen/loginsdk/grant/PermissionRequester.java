/*
 * Asks for runtime permissions and reports once through a PermissionCallback. request answers at
 * once when the platform predates runtime permissions or everything is already granted. Otherwise
 * it adds a view-less fragment that asks when started, reads the result, reports the first refused
 * permission and removes itself. The shared instance holds no state; each call's permissions and
 * callback live on its own fragment.
 */
package com.dortefen.loginsdk.grant;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Requests runtime permissions through a headless fragment added to the activity and reports the
 * outcome to a PermissionCallback.
 */
public class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();
    private static final String TAG = "loginsdk_permission_requester";
    private static final int REQUEST_CODE = 0x5a1;

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, String[] permissions, PermissionCallback callback) {
        // Below Android 6.0 permissions are granted at install, so checkSelfPermission is not
        // called there.
        String denied = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? null : firstDenied(activity, permissions);
        if (denied == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static String firstDenied(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return p;
            }
        }
        return null;
    }

    /**
     * Asks once when attached, reports, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            // The fields are plain members, so a fragment the system recreates has none and asks
            // nothing.
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // An empty result, as when the request is interrupted, counts as refusal of the first
            // requested permission.
            String denied = results.length == 0 ? permissions[0] : null;
            // Only the first refused permission in result order is reported.
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = perms[i];
                    break;
                }
            }
            if (denied == null) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
            // Clearing permissions stops a later onStart from asking again before the removal
            // takes effect.
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
