/*
 * Hosts PreviewFragment in a container built in code once camera permission is held, either at
 * once or after the permission answer. Every outcome, whether a denied camera, the back key or the
 * fragment, goes through finishWithResult, which marks the SDK's verification finished, calls the
 * result listener and closes. The delivered flag makes the first outcome the only one reported,
 * even if later paths call finishWithResult too.
 */
package com.webank.facelight.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.preview.PreviewFragment;

/**
 * The verification screen: asks for the camera, shows the preview page and hands its outcome to
 * the result listener of WbCloudFaceVerifySdk once, when it closes.
 */
public class FaceVerifyActivity extends FragmentActivity {
    /**
     * Tags the permission request so onRequestPermissionsResult can ignore answers to other
     * requests.
     */
    static final int REQUEST_CAMERA = 1024;
    /**
     * Set on the first finishWithResult; later calls only close the screen.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The fragment is placed by this id, so the root must carry it before showPreview runs.
        root.setId(R.id.wbcf_fragment_container);
        setContentView(root);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showPreview(savedInstanceState);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private void showPreview(Bundle savedInstanceState) {
        // After a recreation the fragment manager restores the existing PreviewFragment, and
        // adding another one would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wbcf_fragment_container, new PreviewFragment(), PreviewFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty grantResults, as when the request is interrupted, counts as denied and ends
        // with 41002.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPreview(null);
        } else {
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode("41002");
            error.setDesc("权限异常，未获取权限");
            error.setReason("用户没有授权相机权限");
            WbFaceVerifyResult result = new WbFaceVerifyResult();
            result.setIsSuccess(false);
            result.setError(error);
            finishWithResult(result);
        }
    }

    /** Gives the outcome to the SDK's listener (once) and closes the screen. */
    public void finishWithResult(WbFaceVerifyResult result) {
        if (!delivered) {
            delivered = true;
            WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
            // The flag is set before the listener is called.
            sdk.setIsFinishedVerify(true);
            WbCloudFaceVeirfyResultListener listener = sdk.getWbFaceVerifyResultListener();
            if (listener != null) {
                listener.onFinish(result);
            }
        }
        // Runs on every call, so a repeated outcome still closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        WbFaceError error = new WbFaceError();
        error.setDomain("WBFaceErrorDomainNativeProcess");
        error.setCode("41000");
        error.setDesc("用户取消");
        error.setReason("用户取消，回到后台activity stop");
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setIsSuccess(false);
        result.setError(error);
        finishWithResult(result);
    }
}
