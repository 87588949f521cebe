/*
 * Turns runtime permission requests into observables. requestEach finds or adds the headless
 * RxPermissionsFragment and answers granted permissions at once. For each remaining name it
 * registers a PublishSubject in the fragment, asks the system only for names with no pending
 * subject, and concatenates the results in the order asked. request and requestEachCombined wait
 * for all of requestEach's values and fold them into one Boolean or one Permission.
 */
package com.dortefen.financia.cheetahcore.permission.rx;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permission requests as RxJava 2 observables. Results come from a headless fragment
 * added to the activity, so a request must be made on the main thread.
 */
public class RxPermissions {
    /**
     * Tag under which the fragment is stored, so later instances on the same activity find and
     * reuse it.
     */
    static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitNow attaches the fragment right away, so requestPermissions in the same call
            // runs on an attached fragment.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** One value: true only when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        // toList waits until every result completes; with no names the list is empty and the value
        // is true.
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission permission : list) {
                    if (!permission.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** One Permission per requested name. */
    public Observable<Permission> requestEach(String... permissions) {
        RxPermissionsFragment fragment = getFragment();
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                // Already granted names never reach the system, and their rationale flag is false.
                results.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.getSubject(permission);
            // An existing subject means a request for this name is still pending, so it is shared
            // instead of asked again. A name repeated within the same call also takes this path
            // the second time.
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                fragment.setSubject(permission, subject);
            }
            results.add(subject);
        }
        if (!unrequested.isEmpty()) {
            // One system request covers all names that had no pending subject.
            fragment.requestPermissions(unrequested.toArray(new String[unrequested.size()]));
        }
        // concat emits in the order of the names passed, not the order in which answers arrive.
        return Observable.concat(results);
    }

    /** One Permission that combines all the results. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> list) {
                return new Permission(list);
            }
        }).toObservable();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when at least one of the permissions may be asked again with an explanation. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // Granted permissions are skipped, and the activity passed in is asked, not mActivity.
            if (!isGranted(permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return Observable.just(true);
            }
        }
        return Observable.just(false);
    }
}
