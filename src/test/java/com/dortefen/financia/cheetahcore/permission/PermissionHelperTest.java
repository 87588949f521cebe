/*
 * Exercises PermissionHelper's combined request for the camera and storage permission groups, and
 * MessageShowDialog, under Robolectric. request() records in result which of the two callbacks
 * ran. The refusal test feeds the RxPermissions fragment a denial by hand, since no system prompt
 * answers the request, then reads the tips dialog the helper shows. The last test shows a confirm
 * dialog through the platform fragment manager and clicks its confirm button.
 */
package com.dortefen.financia.cheetahcore.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.dialog.customdialog.MessageShowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {
    /**
     * JUnit makes a new test object per test, so each test gets its own resumed activity and fresh
     * result flags.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Index 0 is set by onGranted and index 1 by onDenied.
     */
    private final boolean[] result = new boolean[2];

    private void request() {
        // Group names are passed; the helper checks their member permissions, as the grants in the
        // tests show.
        new PermissionHelper(activity, "android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .requestEachCombined(false, new PermissionHelper.Callback3() {
                    @Override
                    public void onGranted() {
                        result[0] = true;
                    }

                    @Override
                    public boolean onDenied(PermissionHelper helper, Set<String> denied, boolean rationale) {
                        result[1] = true;
                        return false;
                    }
                });
        // The outcome is delivered through the main looper, so it is idled before the flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedGroupsRunTheGrantedAction() {
        // With every camera and storage permission granted, only onGranted runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request();
        assertTrue(result[0]);
        assertFalse(result[1]);
    }

    @Test
    public void refusalShowsTheSettingsTipsWithTheDeniedGroups() {
        // Storage is granted but camera is not, so the helper asks for camera through the
        // library's fragment.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request();
        Fragment rx = activity.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        // Answers the pending camera request as denied directly on that fragment.
        rx.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result[0]);
        assertTrue(result[1]);
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rationale");
        TextView content = tips.getView().findViewById(R.id.tv_permission_tips_content);
        // The tips text is the app's open-settings message followed by a line for each denied
        // group, here only the camera group's label.
        assertEquals(activity.getString(R.string.permission_open_app_dialog_msg) + "\n相机", content.getText().toString());
    }

    @Test
    public void messageDialogShowsItsTextAndReportsClicks() {
        final Integer[] clicked = new Integer[1];
        // A confirm dialog with a message, a right button and no title.
        MessageShowDialog.newConfirmBuilder().setMessage("确定拨打客服电话吗？").setRightBtn("拨打").isHideTitle(true).build()
                .setDialogResultListener(new DialogClickResultListener<Integer>() {
                    @Override
                    public void result(Integer value, BaseDialogFragment dialog) {
                        clicked[0] = value;
                        dialog.dismiss();
                    }
                }).show(activity);
        // The dialog is added through the platform FragmentManager, whose commit runs later, so it
        // is forced here before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment shown = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("MessageShowDialog");
        TextView message = shown.getView().findViewById(com.example.dialoglib.R.id.dialoglib_message_show_tv_message);
        assertEquals("确定拨打客服电话吗？", message.getText().toString());
        shown.getView().findViewById(com.example.dialoglib.R.id.dialoglib_message_show_confirm_btn).performClick();
        // The confirm button reports value 1 to the result listener.
        assertEquals(Integer.valueOf(1), clicked[0]);
    }
}
