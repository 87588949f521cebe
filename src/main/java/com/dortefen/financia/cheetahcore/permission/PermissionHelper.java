/*
 * Collects Android runtime permissions for a FragmentActivity, keeping only names the app's
 * manifest declares, and asks for them through RxPermissions in one of three modes: one combined
 * boolean, one callback per permission, or a combined result with follow-up dialogs. The
 * constructors and permission() fill mPermissions and mPermissionsRequest. Then request,
 * requestEach or requestEachCombined builds the RxPermissions instance on the main thread, returns
 * early through the callback if everything is already granted, and otherwise runs the matching do*
 * method, optionally after a tips dialog. Results are sorted into granted, denied, rationale and
 * denied-forever sets that later calls read and getters expose.
 */
package com.dortefen.financia.cheetahcore.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.financia.cheetahcore.permission.dialog.PermissionTipsDialog;
import com.dortefen.financia.cheetahcore.permission.rx.Permission;
import com.dortefen.financia.cheetahcore.permission.rx.RxPermissions;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限请求工具类
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Host activity, which supplies the package name, PackageManager, permission checks and the
     * fragment manager for dialogs. A Fragment passed to a constructor must be attached to a
     * FragmentActivity, since its context is cast to that type.
     */
    private FragmentActivity mContext;
    /**
     * Built anew by each public request method inside its Observable, then read by the do* methods
     * and reviewRequestPermissionList. Those methods can therefore only run after one of the
     * request methods has set it.
     */
    private RxPermissions mRxPermissions;
    /**
     * Names the package's manifest requests, loaded once in each constructor; init and
     * permission() drop any expanded name absent from this list.
     */
    private List<String> mManifestPermissions;

    /**
     * 请求的权限列表
     */
    private Set<String> mPermissions = new LinkedHashSet<>();
    /**
     * 每次请求的权限列表
     */
    private Set<String> mPermissionsRequest = new LinkedHashSet<>();
    /**
     * 允许的权限列表
     */
    private Set<String> mPermissionsGranted = new LinkedHashSet<>();
    /**
     * 需要说明的权限列表
     */
    private Set<String> mPermissionsRationale = new LinkedHashSet<>();
    /**
     * 拒绝的权限列表
     */
    private Set<String> mPermissionsDenied = new LinkedHashSet<>();
    /**
     * 永久拒绝的权限列表
     */
    private Set<String> mPermissionsDeniedForever = new LinkedHashSet<>();
    /**
     * 权限-必要性对应的map
     */
    private Map<String, Boolean> mPermissionRequiredMap = new HashMap<>();

    /**
     * Only the callback matching the current mode is used; storing one does not clear the others.
     */
    private Callback1 callback1;
    private Callback2 callback2;
    private Callback3 callback3;

    private static final int MODE_DEFAULT = 1;//普通模式
    private static final int MODE_MULTI_CALLBACK = 2;//RxPermissions.requestEach逐个权限回调模式
    private static final int MODE_COMBINE_CALLBACK = 3;//RxPermissions.requestEachCombined模式
    /**
     * Set by each public request method; showWarnDialog and isAllPermissionGranted dispatch on it,
     * so it reflects the most recent request call.
     */
    private int mode = MODE_DEFAULT;

    private String rationaleTitle;//说明权限对话框标题
    private String rationaleContent;//说明权限对话框信息内容，不设置则默认提取对话框
    private String openAppSettingsTitle;//打开设置对话框标题
    private String openAppSettingsContent;//打开设置对话框消息内容，不设置则默认提取对话框

    /**
     * Leaves the permission sets empty. Add entries with permission() before requesting, or
     * isAllPermissionGranted has nothing to check and reports success at once.
     */
    public PermissionHelper(Fragment fragment) {
        mContext = (FragmentActivity) fragment.getContext();
        mManifestPermissions = getPermissions();
    }

    public PermissionHelper(Fragment fragment, String... permissions) {
        mContext = (FragmentActivity) fragment.getContext();
        mManifestPermissions = getPermissions();
        init(permissions);
    }

    public PermissionHelper(FragmentActivity context) {
        mContext = context;
        mManifestPermissions = getPermissions();
    }

    public PermissionHelper(FragmentActivity context, String... permissions) {
        mContext = context;
        mManifestPermissions = getPermissions();
        init(permissions);
    }

    /**
     * Replaces mPermissions with the manifest-filtered expansion of each given name, but appends
     * to mPermissionsRequest instead of resetting it. Names passed here get no entry in
     * mPermissionRequiredMap, so Callback2 reports them with requiredFlag false.
     */
    private void init(String[] permissions) {
        mPermissions = new LinkedHashSet<>();
        for (String permission : permissions) {
            for (String item : PermissionConstants.getPermissions(permission)) {
                //排除不在 manifest获取的权限列表
                if (mManifestPermissions.contains(item)) {
                    mPermissions.add(item);
                }
            }

        }
        mPermissionsRequest.addAll(mPermissions);
    }

    /**
     * Adds one permission or group with a required flag and returns this for chaining. The flag is
     * stored under the given name and under every declared expanded name, but only declared names
     * enter the sets. For example, a group expanding to two names of which the manifest declares
     * one adds just that one.
     */
    public PermissionHelper permission(String permission, boolean requiredFlag) {
        mPermissionRequiredMap.put(permission, requiredFlag);
        String[] permissions = PermissionConstants.getPermissions(permission);
        for (String item : permissions) {
            //排除不在 manifest获取的权限列表
            if (mManifestPermissions.contains(item)) {
                mPermissionRequiredMap.put(item, requiredFlag);
                this.mPermissions.add(item);
                this.mPermissionsRequest.add(item);
            }
        }
        return this;
    }


    /**
     * 获取权限列表
     *
     * @return 权限列表
     */
    public List<String> getPermissions() {
        return getPermissions(mContext.getPackageName());
    }

    /**
     * 获取权限列表
     *
     * @param packageName 包名
     * @return 权限列表
     */
    public List<String> getPermissions(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // GET_PERMISSIONS makes requestedPermissions hold the names the package declares in
            // its manifest.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields an empty list, so every later filter rejects all names and
            // the request methods report everything as granted immediately.
            return Collections.emptyList();
        }
    }


    //===================Base===================

    private void showWarnDialog() {
        // No title, content or left button is set here, so the dialog's own defaults apply; the
        // right-button listener set below is what starts the real request.
        PermissionTipsDialog dialog = new PermissionTipsDialog();
        dialog.setRightBtnClickListener(null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Forwards the click to WmdaAgent before acting; the other dialog buttons below do
                // the same.
                WmdaAgent.onDialogClick(dialog, which);
                // Resumes the request that showed this dialog, chosen by the mode the public
                // method has just set.
                if (mode == MODE_DEFAULT) {
                    doRequest();
                } else if (mode == MODE_MULTI_CALLBACK) {
                    doRequestEach();
                } else {
                    doRequestEachCombined();
                }
            }

        });
        // Not cancelable, so the user has to press the button to continue.
        dialog.setCancelable(false);
        dialog.show(mContext.getSupportFragmentManager(), "tips");
    }

    //===================Method===================

    //---------------request start---------------

    public void request(final boolean showDescDialogBeforeRequest, Callback1 callback) {
        // Mode and callback are stored before subscribing so that isAllPermissionGranted and
        // doRequest see them.
        this.mode = MODE_DEFAULT;
        this.callback1 = callback;
        // The Observable only builds RxPermissions and hands it on; subscribeOn and observeOn keep
        // both the creation and the grant check on the main thread.
        Observable
                .create(new ObservableOnSubscribe<RxPermissions>() {
                    @Override
                    public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                        mRxPermissions = new RxPermissions(mContext);
                        emitter.onNext(mRxPermissions);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxPermissions>() {
                    @Override
                    public void accept(RxPermissions permissions) throws Exception {
                        // When everything is already granted, the callback has already fired with
                        // success inside isAllPermissionGranted, and no dialog or request follows.
                        if (isAllPermissionGranted()) return;
                        if (showDescDialogBeforeRequest) {
                            showWarnDialog();
                        } else {
                            doRequest();
                        }
                    }
                });
    }

    /**
     * Checks each entry of mPermissions; when all are granted it also notifies the callback for
     * the current mode, so a true result means the caller has nothing left to do. An empty
     * mPermissions counts as all granted.
     */
    private boolean isAllPermissionGranted() {
        boolean granted = true;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            Log.d(TAG, "All requested permissions have been granted , return !!!");
            if (mode == MODE_DEFAULT && callback1 != null) {
                callback1.callback(true);
            } else if (mode == MODE_MULTI_CALLBACK && callback2 != null) {
                // In per-permission mode each name gets its own callback with granted true and its
                // flag from mPermissionRequiredMap, or false when it has no entry.
                for (String permission : mPermissions) {
                    callback2.callback(
                            permission,
                            true,
                            mPermissionRequiredMap.containsKey(permission) && mPermissionRequiredMap.get(permission)
                    );
                }
            } else if (mode == MODE_COMBINE_CALLBACK && callback3 != null) {
                callback3.onGranted();
            }
        }
        return granted;
    }

    /**
     * Asks for everything in mPermissionsRequest at once; Callback1 receives the single combined
     * result whether it is true or false.
     */
    private void doRequest() {
        mRxPermissions.request(mPermissionsRequest.toArray(new String[mPermissionsRequest.size()]))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // On success the request set is emptied. On denial,
                        // reviewRequestPermissionList re-sorts every permission into the granted
                        // and denied sets, so the next call asks only for what is still missing.
                        if (granted) {
                            Log.d(TAG + "[1]", "All requested permissions are granted");
                            mPermissionsRequest.clear();
                        } else {
                            Log.w(TAG + "[1]", "At least one permission is denied");
                            // 获取权限失败
                            reviewRequestPermissionList();
                        }
                        if (callback1 != null) callback1.callback(granted);
                    }
                });
    }


    /**
     * Same flow as request, but the outcome reaches Callback2 once per permission.
     */
    public void requestEach(final boolean showDescDialogBeforeRequest, Callback2 callback) {
        this.mode = MODE_MULTI_CALLBACK;
        this.callback2 = callback;
        Observable
                .create(new ObservableOnSubscribe<RxPermissions>() {
                    @Override
                    public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                        mRxPermissions = new RxPermissions(mContext);
                        emitter.onNext(mRxPermissions);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxPermissions>() {
                    @Override
                    public void accept(RxPermissions permissions) throws Exception {
                        if (isAllPermissionGranted()) return;
                        if (showDescDialogBeforeRequest) {
                            showWarnDialog();
                        } else {
                            doRequestEach();
                        }
                    }
                });
    }

    /**
     * requestEach emits one Permission per name in mPermissionsRequest; this consumer sorts each
     * one into the result sets and reports it to Callback2 as it arrives.
     */
    private void doRequestEach() {
        mRxPermissions.requestEach(mPermissionsRequest.toArray(new String[mPermissionsRequest.size()]))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Log.d(TAG + "[2]", permission.name + " is granted !");
                            // This path never removes entries from the granted, denied,
                            // rationale or forever sets. They accumulate across calls, so a name
                            // can appear in both granted and denied.
                            mPermissionsGranted.add(permission.name);
                            mPermissionsRequest.remove(permission.name);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.w(TAG + "[2]", permission.name + " Denied permission !");
                            mPermissionsDenied.add(permission.name);
                            mPermissionsRationale.add(permission.name);
                            mPermissionsRequest.add(permission.name);
                        } else {
                            mPermissionsDenied.add(permission.name);
                            mPermissionsDeniedForever.add(permission.name);
                            mPermissionsRequest.add(permission.name);
                            Log.e(TAG + "[2]", permission.name + " Denied permission with never ask again !!!");
                        }
                        if (callback2 != null) {
                            // A name that was never passed to permission() counts as not required.
                            boolean requiredFlag = mPermissionRequiredMap.containsKey(permission.name) && mPermissionRequiredMap.get(permission.name);
                            callback2.callback(permission.name, permission.granted, requiredFlag);
                        }
                    }
                });
    }

    /**
     * Same flow as request, but reporting through Callback3, which may take over the handling of a
     * denial.
     */
    public void requestEachCombined(final boolean showDescDialogBeforeRequest, Callback3 callback) {
        this.mode = MODE_COMBINE_CALLBACK;
        this.callback3 = callback;
        Observable
                .create(new ObservableOnSubscribe<RxPermissions>() {
                    @Override
                    public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                        mRxPermissions = new RxPermissions(mContext);
                        emitter.onNext(mRxPermissions);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxPermissions>() {
                    @Override
                    public void accept(RxPermissions permissions) throws Exception {
                        if (isAllPermissionGranted()) return;
                        if (showDescDialogBeforeRequest) {
                            showWarnDialog();
                        } else {
                            doRequestEachCombined();
                        }
                    }
                });
    }


    /**
     * requestEachCombined yields a Permission summarizing all requested names; only its granted
     * and rationale flags decide the branch below.
     */
    private void doRequestEachCombined() {
        mRxPermissions.requestEachCombined(mPermissionsRequest.toArray(new String[mPermissionsRequest.size()]))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Refreshes the result sets first, so mPermissionsDenied is current when
                        // handed to onDenied and mPermissionsRequest is current for the default
                        // dialogs.
                        reviewRequestPermissionList();
                        if (permission.granted) {
                            Log.d(TAG + "[3]", "All requested permissions are granted");
                            if (callback3 != null) callback3.onGranted();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.w(TAG + "[3]", permission.name + "at least one permission denied, should show request permission rationale");
                            // onDenied returning true means the caller handled the denial; false
                            // falls back to a dialog offering another request. With no Callback3
                            // set, neither dialog appears.
                            if (callback3 != null && !callback3.onDenied(PermissionHelper.this, mPermissionsDenied, true)) {
                                Log.d(TAG, "默认处理方式=>弹出默认对话框进行二次授权提示");
                                showRationaleDialog(mContext, mPermissionsRequest);
                            }
                        } else {
                            Log.e(TAG + "[3]", permission.name + " At least one denied permission with never ask again! go to the settings ?");
                            // Here the system will not prompt again, so the default dialog sends
                            // the user to the app's settings screen instead.
                            if (callback3 != null && !callback3.onDenied(PermissionHelper.this, mPermissionsDenied, false)) {
                                Log.d(TAG, "默认处理方式=>提示用户进行手动设置");
                                showOpenAppSettingDialog(mContext, mPermissionsRequest);
                            }
                        }
                    }
                });
    }

    /**
     * Rechecks every name in mPermissions through RxPermissions. Granted names move into the
     * granted set and out of the request and denied sets; the others go back into the denied and
     * request sets. The rationale and denied-forever sets are only added to here, never cleared.
     */
    private void reviewRequestPermissionList() {
        //检测授权结果,以便下次合理请求
        for (final String p : mPermissions) {
            if (mRxPermissions.isGranted(p)) {
                mPermissionsGranted.add(p);
                mPermissionsRequest.remove(p);
                mPermissionsDenied.remove(p);
            } else {
                mPermissionsDenied.add(p);
                mPermissionsRequest.add(p);
                //判断权限是不是已经点了禁止,一般用于界面提醒
                mRxPermissions.shouldShowRequestPermissionRationale(mContext, p).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            mPermissionsRationale.add(p);
                        } else {
                            mPermissionsDeniedForever.add(p);
                        }
                    }
                });
            }
        }
    }

    /**
     * Launch the application's details settings.启动应用的设置
     */
    public static void launchAppDetailsSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the package: URI
        // opens the details screen for this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
    //---------------request end---------------

    //---------------dialog handle start---------------

    /**
     * Return the granted permissions.
     * 获取已允许的权限列表
     *
     * @return the granted permissions
     */
    public Set<String> getGrantedPermissions() {
        // Returns the live set, not a copy, so callers see later updates and any change they make
        // alters the helper's own state; the three getters below behave the same way.
        return mPermissionsGranted;
    }

    /**
     * Return the permissions are needed for rationale.
     * 获取需要说明的权限列表
     *
     * @return the permissions are needed for rationale
     */
    public Set<String> getRationalePermissions() {
        return mPermissionsRationale;
    }

    /**
     * Return the permissions of denied.
     * 获取拒绝的权限列表
     *
     * @return the permissions of denied
     */
    public Set<String> getDeniedPermissions() {
        return mPermissionsDenied;
    }

    /**
     * Return the permissions of denied forever.
     * 获取永久拒绝的权限列表
     *
     * @return the permissions of denied forever
     */
    public Set<String> getDeniedForeverPermissions() {
        // Filled from denials without rationale, in doRequestEach and in
        // reviewRequestPermissionList.
        return mPermissionsDeniedForever;
    }

    /**
     * 设置二次提示dialog的内容
     *
     * @param title   标题
     * @param content 消息内容
     */
    public PermissionHelper setRationaleTips(String title, String content) {
        // Null or empty values keep the defaults: no title is set, and the message is generated
        // from the denied permissions.
        rationaleTitle = title;
        rationaleContent = content;
        return this;
    }

    /**
     * 设置打开app设置提示dialog的内容
     *
     * @param title   标题
     * @param content 消息内容
     */
    public PermissionHelper setOpenAppSettingsTips(String title, String content) {
        // As with setRationaleTips, empty values fall back to the generated settings message.
        openAppSettingsTitle = title;
        openAppSettingsContent = content;
        return this;
    }

    /**
     * Shown by doRequestEachCombined on a denial that can still be prompted. OK repeats the
     * combined request with the current request set, so this dialog can come back until the user
     * grants or cancels.
     */
    private void showRationaleDialog(final FragmentActivity context, Set<String> deniedPermissions) {
        PermissionTipsDialog dialog = new PermissionTipsDialog();
        if (!TextUtils.isEmpty(rationaleTitle)) {
            dialog.setTitle(rationaleTitle);
        }
        if (!TextUtils.isEmpty(rationaleContent)) {
            dialog.setContent(rationaleContent);
        } else {
            String warnDescription = getPermissionDesc(deniedPermissions);
            // Default body: the rationale message resource followed by a newline and the
            // de-duplicated labels of the denied permissions.
            dialog.setContent(context.getString(R.string.permission_rationale_dialog_msg) + warnDescription);
        }
        // Cancel only reports the click; no callback is told that the user gave up.
        dialog.setLeftBtnClickListener(context.getString(R.string.permission_rationale_dialog_cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
            }
        }).setRightBtnClickListener(context.getString(R.string.permission_rationale_dialog_ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                doRequestEachCombined();
            }
        });
        dialog.setCancelable(false);
        dialog.show(context.getSupportFragmentManager(), "rationale");
    }


    /**
     * Used for denials the system will no longer prompt for. OK leaves the app for its settings
     * screen, and nothing here rechecks permissions when the user returns.
     */
    private void showOpenAppSettingDialog(final FragmentActivity context, Set<String> deniedPermissions) {
        PermissionTipsDialog dialog = new PermissionTipsDialog();
        if (!TextUtils.isEmpty(openAppSettingsTitle)) {
            dialog.setTitle(openAppSettingsTitle);
        }
        if (!TextUtils.isEmpty(openAppSettingsContent)) {
            dialog.setContent(openAppSettingsContent);
        } else {
            String warnDescription = getPermissionDesc(deniedPermissions);
            dialog.setContent(context.getString(R.string.permission_open_app_dialog_msg) + warnDescription);
        }
        dialog.setLeftBtnClickListener(context.getString(R.string.permission_rationale_dialog_cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
            }
        }).setRightBtnClickListener(context.getString(R.string.permission_rationale_dialog_ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                launchAppDetailsSettings(context);
            }
        });
        dialog.setCancelable(false);
        dialog.show(context.getSupportFragmentManager(), "rationale");
    }


    /**
     * Builds a label list from the denied names: a newline before the first label, "、" before each
     * later one, and labels already added are skipped. For example, names A, B and C, where A and
     * B share label X and C has label Y, give a newline followed by X、Y. Index counts every name,
     * but only its zero test matters, and an empty set gives an empty string.
     */
    private static String getPermissionDesc(Set<String> deniedPermissions) {
        Set<String> seenLabels = new LinkedHashSet<>();
        StringBuilder warnDescription = new StringBuilder();
        int index = 0;
        for (String request : deniedPermissions) {
            String label = PermissionConstants.getPermissionsDesc(request);
            if (!seenLabels.contains(label)) {
                if (index == 0) {
                    warnDescription.append("\n");
                } else {
                    warnDescription.append("、");
                }
                warnDescription.append(label);
                seenLabels.add(label);
            }
            index++;
        }
        seenLabels.clear();
        return warnDescription.toString();
    }

    //---------------dialog handle end---------------


    //===================Static===================

    /**
     * Return whether the permission is granted.
     * 判断权限是否允许
     *
     * @param permissions The permissions.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isGranted(Context context, String... permissions) {
        // Returns false at the first permission not granted; an empty argument list returns true.
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        // Below API level M, runtime permissions are granted at install time, so every check
        // passes there.
        return !isMarshmallow() || ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    //===================Callback===================

    public interface Callback1 {
        /**
         * Receives true only when every requested permission is held, whether it was already
         * granted or granted just now.
         */
        void callback(boolean granted);
    }

    /**
     * 带详细回调信息
     */
    public interface Callback2 {
        //区分权限必要性的回调接口
        void callback(String permission, boolean granted, boolean requiredFlag);
    }

    /**
     * onGranted fires once every permission is held. onDenied receives this helper, the current
     * denied set and whether the system can still prompt again, and returns true to suppress the
     * default dialog.
     */
    public interface Callback3 {
        void onGranted();

        /**
         * 拒绝后回调
         *
         * @param permissionHelper           PermissionHelper对象
         * @param deniedPermissions          拒绝的权限列表
         * @param shouldShowRequestRationale 可否再次请求授权
         * @return 是否处理
         */
        boolean onDenied(PermissionHelper permissionHelper, Set<String> deniedPermissions, boolean shouldShowRequestRationale);

    }
}
