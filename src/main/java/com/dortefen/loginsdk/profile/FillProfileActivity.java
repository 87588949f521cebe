/*
 * Hosts the profile-filling screen: it logs a page-show event, places the fragment supplied by
 * Router into R.id.container on first creation, and relays activity results to that fragment.
 * Callers open it through startForResult and read back the result code that the hosted fragment
 * sets before finishing.
 */
package com.dortefen.loginsdk.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.BaseFragmentActivity;
import com.dortefen.loginsdk.router.Router;

public class FillProfileActivity extends BaseFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static void startForResult(@NonNull Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, FillProfileActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The Fragment overload launches through the fragment, so the result is delivered to that
     * fragment's onActivityResult.
     */
    public static void startForResult(@NonNull Fragment fragment, int requestCode) {
        final Intent intent = new Intent(fragment.getContext(), FillProfileActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginsdk_fill_profile);

        LoginActionLog.writeClientLog(this, "personalprofile", "pageshow");

        // On recreation the FragmentManager restores the fragment it already holds, so adding one
        // here again would stack a second page.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Fragment fragment = Router.get().getFillProfileFragmentPage();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, with its request code unchanged, is passed to whichever fragment now sits
        // in the container; nothing happens when the container is empty.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
