/*
 * Asks for Android runtime permissions as one combined request and routes the outcome. Granted
 * runs yesRunable. A denial that may still show a rationale opens a dialog whose confirm button
 * repeats the request; a denial without one runs noRunable, or, if that is null, shows a dialog
 * whose confirm button opens the app's settings page and exits the app. The context stored by
 * adapter is shared by PermissionHelper and both dialogs.
 */
package com.dortefen.magicalinsurance.biz_common.permission;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.dialog.customdialog.ConfirmDialog;
import com.dortefen.financia.cheetahcore.permission.PermissionHelper;
import com.dortefen.financia.cheetahextension.utils.AppUtils;
import com.dortefen.magicalinsurance.biz_common.R;

import java.util.Set;

public class PermissionAdapter {

    private Context context;

    /**
     * Set on the first showNeverDialog call and never cleared, so the settings dialog shows at
     * most once per adapter.
     */
    ConfirmDialog dialog;

    /**
     * context must be a FragmentActivity, since PermissionHelper and both dialogs cast it;
     * yesRunable is run without a null check, while a null noRunable selects the settings dialog.
     */
    public void adapter(Context context, final Runnable yesRunable, final Runnable noRunable, String... permissions) {
        this.context = context;
        PermissionHelper permissionHelper = new PermissionHelper((FragmentActivity) context, permissions);
        permissionHelper.requestEachCombined(false, new PermissionHelper.Callback3() {
            @Override
            public void onGranted() {
                yesRunable.run();
            }

            @Override
            public boolean onDenied(final PermissionHelper helper, Set<String> permissions, boolean showRat) {
                if (showRat) {
                    // Passing this same callback back in means a repeated denial lands here again.
                    showRationaleDialog(helper, this);
                } else {
                    if (noRunable != null) {
                        noRunable.run();
                    } else {
                        showNeverDialog();
                    }
                }
                return true;
            }

            private void showRationaleDialog(final PermissionHelper permissionHelper, final PermissionHelper.Callback3 callback3) {
                ConfirmDialog.newConfirmBuilder()
                        .setMessageOne("为了不影响您的使用\n请授权以下权限")
                        .setTopBtn("确定")
                        .setMessageOneSize(context.getResources().getDimensionPixelSize(R.dimen.sp_16))
                        .build()
                        .setDialogResultListener(new DialogClickResultListener<Integer>() {
                            @Override
                            public void result(Integer integer, BaseDialogFragment baseDialogFragment) {
                                // Only result 1 asks again; any other result ends the flow with
                                // neither runnable run.
                                if (integer == 1) {
                                    permissionHelper.requestEachCombined(false, callback3);
                                }
                            }
                        })
                        .show(((FragmentActivity) context).getFragmentManager());
            }
        });
    }

    private void showNeverDialog() {
        if (dialog != null) {
            return;
        }
        dialog = ConfirmDialog.newConfirmBuilder()
                .setMessageTwo("禁止授权，将无法使用App")
                .setTopBtn("确定")
                .setBottomBtnDrawable(R.drawable.btn_rd12_65db7f_and_3fd397)
                .setMessageOneSize(context.getResources().getDimensionPixelSize(R.dimen.sp_16))
                .build();
        dialog.setDialogResultListener(new DialogClickResultListener<Integer>() {
            @Override
            public void result(Integer integer, BaseDialogFragment baseDialogFragment) {
                if (integer == 1) {
                    // Opens the system settings page for this app, then exits the app.
                    PermissionHelper.launchAppDetailsSettings(context);
                    AppUtils.exitApp();
                }
            }
        });
        dialog.show(((FragmentActivity) context).getFragmentManager());
    }
}
