/*
 * Full-screen camera that captures a photo, optionally inside an ID-card frame, and has
 * CameraPresenter save it to a path chosen by the caller. The activity owns the views and
 * animations and hands camera work to the presenter. surfaceCreated passes it the crop frame
 * bounds and the surface, and takePhoto leads back to showResultLayout with the cropped bitmap.
 * The confirm button triggers save, whose outcome arrives through onSaveSuccess or onSaveFailed
 * and ends the activity; onStart, onStop and surfaceDestroyed forward lifecycle events to the
 * presenter.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.camera;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortefen.carfinancial.cheetahcore.imagepicker.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class CameraActivity extends FragmentActivity implements View.OnClickListener, CameraContract.View, SurfaceHolder.Callback {
    private SurfaceView mCameraPreview;
    private ImageView mIvCameraFlash;
    private IdCardFrameView mCropFrameIv;
    private View mTakePhotoLayout;
    private View mSavePhotoLayout;
    private ImageView mCropResultIv;
    /**
     * Created in init only after the permission check passes; otherwise it stays null, which is
     * why onStart and onStop test mCameraPreview first.
     */
    private CameraPresenter mPresenter;
    /**
     * True, which is also the default when TAKE_TYPE is absent, shows the ID-card crop frame.
     */
    public boolean isIdCard;
    private int idCardDirection;
    public String mTargetPath;

    public static final String TAKE_TYPE = "TAKE_TYPE";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String CARD_DIRECTION = "CARD_DIRECTION";

    public static final int TYPE_IDCARD_FRONT = 0;  // 身份证正面
    public static final int TYPE_IDCARD_BACK = 1;   // 身份证反面

    /**
     * takeType is stored as TAKE_TYPE, where true means ID-card mode; path is where the photo is
     * saved, and the result carries no Intent, so the caller has to keep this path itself.
     */
    public static void toCameraActivity(Activity activity, boolean takeType, int direction, int reqCode, String path) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, takeType);
        intent.putExtra(IMAGE_PATH, path);
        intent.putExtra(CARD_DIRECTION, direction);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Returns empty for a null intent but null when the intent lacks IMAGE_PATH; since
     * onSaveSuccess returns no data, calling this on its result yields empty.
     */
    public static String getImagePath(Intent data) {
        String path = "";
        if (data != null) {
            path = data.getStringExtra(IMAGE_PATH);
        }
        return path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Without all three permissions the screen finishes before init runs, which leaves every
        // view and the presenter null.
        if (CameraPresenter.checkPermissionFirst(this, permission)) {
            init();
        } else {
            Toast.makeText(this, "没有权限", Toast.LENGTH_LONG).show();
            finish();
        }


    }

    private void init() {
        setContentView(R.layout.activity_picker_camera);
        isIdCard = getIntent().getBooleanExtra(TAKE_TYPE, true);
        idCardDirection = getIntent().getIntExtra(CARD_DIRECTION, TYPE_IDCARD_FRONT);
        mTargetPath = getImagePath(getIntent());
        mPresenter = new CameraPresenter(this);
        // The target path and sensor controller are set before initView registers the surface
        // callback, so the presenter is configured before surfaceCreated arrives.
        mPresenter.setTargetPath(mTargetPath);
        mPresenter.initSensorController();

        initView();
        initListener();
    }

    private void initView() {
        mCameraPreview = findViewById(R.id.camera_preview);
        mCropFrameIv = findViewById(R.id.iv_crop_frame);
        mIvCameraFlash = findViewById(R.id.iv_camera_flash);
        mTakePhotoLayout = findViewById(R.id.ll_camera_option);
        mSavePhotoLayout = findViewById(R.id.ll_camera_result);
        mCropResultIv = findViewById(R.id.iv_result);
        // Only the frame's visibility depends on isIdCard; the direction is applied to it in both
        // modes.
        if (isIdCard) {
            mCropFrameIv.setVisibility(View.VISIBLE);
        } else {
            mCropFrameIv.setVisibility(View.GONE);
        }
        mCropFrameIv.setIdCardDirection(idCardDirection);

        SurfaceHolder holder = mCameraPreview.getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // After 500 ms the preview is shown and the capture controls slide in; showTakePhotoLayout
        // also asks the presenter to focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraPreview.setVisibility(View.VISIBLE);
                showTakePhotoLayout();
            }
        }, 500);
    }

    private void initListener() {
        mCameraPreview.setOnClickListener(this);
        mIvCameraFlash.setOnClickListener(this);
        findViewById(R.id.iv_camera_close).setOnClickListener(this);
        findViewById(R.id.iv_camera_take).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_ok).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        // Tapping the preview focuses; takePhoto disables the preview, so tap-to-focus stays off
        // until cancel enables it again.
        if (id == R.id.camera_preview) {
            mPresenter.focus();     // 对焦
        } else if (id == R.id.iv_camera_close) {
            finish();               // 退出
        } else if (id == R.id.iv_camera_take) {
            takePhoto();
        } else if (id == R.id.iv_camera_flash) {
            switchFlash();
        } else if (id == R.id.iv_camera_result_ok) {
            mPresenter.save();
        } else if (id == R.id.iv_camera_result_cancel) {
            cancel();
        }
    }

    /**
     * 放弃照片裁减图，并重新开启摄像头预览
     */
    private void cancel() {
        // Reverses takePhoto: turns tap-to-focus back on, restarts the preview and resets the
        // flash icon to off, then slides the capture controls back in.
        mCameraPreview.setEnabled(true);
        mPresenter.startPreview();
        mIvCameraFlash.setImageResource(R.mipmap.camera_flash_off);
        showTakePhotoLayout();
    }

    /**
     * 闪光灯开关
     */
    private void switchFlash() {
        // The presenter's return value is taken as the new flash state, and true shows the on
        // icon.
        boolean status = mPresenter.switchFlash();
        mIvCameraFlash.setImageResource(status ? R.mipmap.camera_flash_on : R.mipmap.camera_flash_off);
    }

    /**
     * 获取照片
     */
    private void takePhoto() {
        mCameraPreview.setEnabled(false);
        mPresenter.takePhoto();
    }

    // 照片裁剪预览图
    @Override
    public void showResultLayout(Bitmap bitmap) {



        // The result image's width sets the slide distance: at 1080 px the capture controls move
        // to -1080 while the save controls move to 0, and showTakePhotoLayout moves them back to 0
        // and 1080.
        int width = mCropResultIv.getWidth();
        mSavePhotoLayout.setVisibility(View.VISIBLE);
        mCropResultIv.setVisibility(View.VISIBLE);

        mSavePhotoLayout.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        mCropResultIv.animate().alpha(1).setDuration(150).start();
        mCropResultIv.setImageBitmap(bitmap);
        mCropFrameIv.animate().alpha(0).setDuration(150).start();
        mCameraPreview.animate().alpha(0).setDuration(150).start();
        // The capture controls become INVISIBLE only after their slide ends; the listener stays on
        // this view's animator until showTakePhotoLayout sets a new one.
        mTakePhotoLayout.animate().translationX(-width).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTakePhotoLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

    }

    @Override
    public void showTakePhotoLayout() {
        int width = mCropResultIv.getWidth();
        mCropFrameIv.animate().alpha(1).setDuration(150).start();
        mCameraPreview.animate().alpha(1).setDuration(150).start();
        // Set VISIBLE when the animation starts, undoing the INVISIBLE that showResultLayout
        // applies at the end of its slide.
        mTakePhotoLayout.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTakePhotoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
        mSavePhotoLayout.animate().translationX(width).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSavePhotoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
        mCropResultIv.animate().alpha(0).setDuration(150).start();

        mPresenter.focus();     // 重試對焦


    }

    @Override
    public Context getContext() {
        return CameraActivity.this;
    }

    @Override
    public void onSaveSuccess() {
        // No data Intent is returned; the photo is at mTargetPath.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSaveFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mCameraPreview is set only when init ran, and init also created mPresenter.
        if (mCameraPreview != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The frame's position and size are read when the surface appears and passed as y, x,
        // height, width; a frame hidden with GONE is not laid out, so these values may be zero.
        mPresenter.setCropSize(mCropFrameIv.getY(), mCropFrameIv.getX(), mCropFrameIv.getHeight(), mCropFrameIv.getWidth());
        mPresenter.prepareCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pairs with prepareCamera in surfaceCreated; when a new surface is created, the camera is
        // prepared again.
        mPresenter.release();
    }
}
