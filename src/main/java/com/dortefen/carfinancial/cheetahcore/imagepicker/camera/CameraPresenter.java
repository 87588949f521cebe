/*
 * Drives one camera for a capture screen. prepareCamera opens the device, binds it to a
 * SurfaceHolder, picks preview and picture sizes, then starts preview and focuses. takePhoto
 * passes the JPEG bytes to handleBitmap, which decodes and crops them off the main thread and
 * shows the result on the view. save later writes that kept bitmap to the target path. The shared
 * camera field is nulled by release or by a failed setup, so the methods that touch it check for
 * null first; setCropSize and setTargetPath must be called before a shot is cropped or saved.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dortefen.carfinancial.cheetahcore.imagepicker.camera.utils.ImageUtils;
import com.dortefen.carfinancial.cheetahcore.imagepicker.camera.utils.NotchScreenUtil;
import com.dortefen.carfinancial.cheetahcore.imagepicker.camera.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CameraPresenter implements CameraContract.Presenter {

    private static final String TAG = CameraPresenter.class.getSimpleName();

    /**
     * Only set by initSensorController; until then onStart and onStop do nothing.
     */
    private SensorControler mSensorController;
    private Camera camera;
    private CameraContract.View mView;
    private Context mContext;
    private String mTargetPath;
    private float cropFrameX;
    private float cropFrameY;
    private float cropFrameWidth;
    private float cropFrameHeight;
    /**
     * Set from openCamera's result and never cleared here, so the camera field can still be null
     * after a failed configuration.
     */
    private boolean isCameraPrepared = false;
    private AutoFocusManager mAutoFocusManager;
    /**
     * Last decoded and cropped photo, kept so save can write it after the user confirms the
     * result.
     */
    private Bitmap mBitmap;
    /**
     * When true, handleBitmap skips cropping and keeps the whole decoded frame.
     */
    private boolean isIdCard;

    public CameraPresenter(CameraContract.View view) {
        mView = view;
        mContext = mView.getContext();
    }

    @Override
    public void initSensorController() {
        mSensorController = SensorControler.getInstance(mView.getContext());
        // Each focus event from the sensor controller triggers an autofocus pass on the open
        // camera.
        mSensorController.setCameraFocusListener(new SensorControler.CameraFocusListener() {
            @Override
            public void onFocus() {
                focus();
            }
        });
    }

    @Override
    public boolean openCamera() {
        // 获取是否存在该摄像头
        boolean hasCamera = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCamera) {
            try {
                // Camera.open opens the first back-facing camera and returns null when there is
                // none, which the final null check turns into false.
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.e(TAG, "no camera on this device");
            return false;
        }
        return camera != null;
    }

    @Override
    public void takePhoto() {
        // Fails fast when prepareCamera has not yet opened a camera.
        if (!isCameraPrepared) {
            Log.e(TAG, "camera is not prepared, please try later...");
            return;
        }
        // The camera can be null even when prepared, if both configuration attempts in
        // prepareCamera failed and released it.
        if (camera == null) {
            Log.e(TAG, "camera is null");
            return;
        }

        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    // Runs when the camera delivers the JPEG; preview stops after takePicture, and
                    // onError in handleBitmap restarts it.
                    handleBitmap(bytes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between off and torch and returns whether the torch is now lit; any mode other than
     * off, such as auto, is switched to off and reports false.
     */
    @Override
    public boolean switchFlash() {
        if (camera != null) {
            Camera.Parameters para = camera.getParameters();
            // A null flash mode means the camera offers no flash control, so nothing changes.
            if (para.getFlashMode() == null) {
                return false;
            }
            if (para.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                para.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(para);
                return true;
            } else {
                para.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(para);
                return false;
            }
        }
        return false;
    }

    @Override
    public Bitmap cropWithTheFrame(Bitmap bitmap) {

        Log.d(TAG, "cropFrameX:" + cropFrameX + ",cropFrameWidth:" + cropFrameWidth + ",bitmap.width=" + bitmap.getWidth());
        Log.d(TAG, "cropFrameY:" + cropFrameY + ",cropFrameHeight:" + cropFrameHeight + ",bitmap.height=" + bitmap.getHeight());

        int displayHeight = ScreenUtils.getScreenHeight(mContext);
        int displayWidth = ScreenUtils.getScreenWidth(mContext);
        // mContext must be an Activity, since it is cast for the navigation bar and notch queries.
        int navBarHeight = ScreenUtils.isShowNavBar((Activity) mContext) ? ScreenUtils.getNavigationBarHeight(mContext) : 0;
        int notchHeight = NotchScreenUtil.getNotchHeight((Activity) mContext);
        Log.i(TAG, String.format("display=%dx%d , navBarHeight=%d , notchHeight=%d", displayHeight, displayWidth, navBarHeight, notchHeight));

        // The frame's x and width map onto the bitmap's width through the usable screen height,
        // and y and height map onto the bitmap's height through the screen width. Example: screen
        // height 2340, nav bar 130, notch 80 leave 2130; with a 1920-wide bitmap and cropFrameX
        // 213, x = 213 * 1920 / 2130 = 192.
        int x = (int) (cropFrameX * bitmap.getWidth() / (displayHeight - navBarHeight - notchHeight));
        int y = (int) (cropFrameY * bitmap.getHeight() / displayWidth);
        int width = (int) (cropFrameWidth * bitmap.getWidth() / (displayHeight - navBarHeight - notchHeight));
        int height = (int) (cropFrameHeight * bitmap.getHeight() / displayWidth);
        Log.v(TAG, "crop x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
        // createBitmap throws if x+width or y+height falls outside the bitmap. Inside handleBitmap
        // that exception reaches onError, which restarts the preview for another shot.
        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        return bitmap;
    }

    @Override
    public void prepareCamera(SurfaceHolder surfaceHolder) {
        // Steps must run in this order: open, attach surface, set orientation, set sizes, apply
        // parameters, start preview, then focus.
        isCameraPrepared = openCamera();
        if (isCameraPrepared) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters param = camera.getParameters();
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏
                    camera.setDisplayOrientation(90);
                } else {
                    // 横屏
                    camera.setDisplayOrientation(0);
                }
                List<Camera.Size> sizes = param.getSupportedPreviewSizes();

                // When there is no 16:9 size this is null, and the first supported preview and
                // picture sizes are used.
                Camera.Size bestSize = getBestSize(sizes);
                if (bestSize != null) {
                    param.setPreviewSize(bestSize.width, bestSize.height);
                    param.setPictureSize(bestSize.width, bestSize.height);
                } else {
                    param.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
                    param.setPictureSize(param.getSupportedPictureSizes().get(0).width, param.getSupportedPictureSizes().get(0).height);
                }
                camera.setParameters(param);
                camera.startPreview();
                focus();
            } catch (Exception e) {
                e.printStackTrace();
                // Second attempt with fixed 1080x1920 sizes when the chosen sizes or any earlier
                // step threw.
                try {
                    Camera.Parameters param = camera.getParameters();
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 竖屏
                        camera.setDisplayOrientation(90);
                    } else {
                        // 横屏
                        camera.setDisplayOrientation(0);
                    }
                    param.setPreviewSize(1080, 1920);
                    param.setPictureSize(1080, 1920);
                    camera.setParameters(param);
                    camera.startPreview();
                    focus();
                } catch (Exception e1) {
                    e.printStackTrace();
                    // Releasing and nulling the camera here makes takePhoto, switchFlash and focus
                    // treat it as absent.
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    @Override
    public void release() {
        // The autofocus manager is stopped only when a camera was open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            if (mAutoFocusManager != null) {
                mAutoFocusManager.stop();
                mAutoFocusManager = null;
            }
        }
    }

    public void focus() {
        if (camera != null) {
            try {
                // A null callback means no result is reported; exceptions, such as focusing before
                // preview starts, are logged and ignored.
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the widest exactly 16:9 size, or null if none matches. Example: from 1280x720,
     * 1440x1080 and 1920x1080, 1440x1080 fails the ratio and 1920x1080 wins over 1280x720.
     */
    private Camera.Size getBestSize(List<Camera.Size> sizes) {
        // width>height
        Camera.Size size = null;

        for (Camera.Size s : sizes) {
            float rate = (float) s.width / s.height;
            // Exact float comparison works for sizes such as 1920x1080 because 1920/1080 and 16/9
            // round to the same float.
            if (rate == (float) 16 / 9 && (size == null || s.width > size.width)) {
                size = s;
            }
        }
        return size;
    }

    /**
     * True only when every listed permission is granted; an empty array also gives true.
     */
    public static boolean checkPermissionFirst(Context context, String[] permissionsList) {
        List<String> permissions = new ArrayList<>();
        for (String permission : permissionsList) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        return permissions.isEmpty();
    }

    /**
     * 开始预览图片
     */
    public void startPreview() {
        // Used by handleBitmap's error path to resume preview for another shot.
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void onStart() {
        if (mSensorController != null) {
            mSensorController.onStart();
        }
    }

    public void onStop() {
        if (mSensorController != null) {
            mSensorController.onStop();
        }
    }

    /**
     * Values are in screen pixels as measured by the view; cropWithTheFrame scales them to bitmap
     * pixels.
     */
    public void setCropSize(float cropFrameX, float cropFrameY, int width, int height) {
        this.cropFrameX = cropFrameX;
        this.cropFrameY = cropFrameY;
        this.cropFrameWidth = width;
        this.cropFrameHeight = height;
    }

    private void handleBitmap(byte[] data) {
        // Decoding and cropping run on the io scheduler, and the result is delivered on the main
        // thread so the view can be updated.
        Observable.just(data)
                .map(new Function<byte[], Bitmap>() {
                    @Override
                    public Bitmap apply(byte[] bytes) throws Exception {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        //如果是身份证，则不需要裁切
                        if (isIdCard) {
                            return bitmap;
                        }
                        return cropWithTheFrame(bitmap);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Stored before display so a later save writes the same bitmap the user
                        // sees.
                        mBitmap = bitmap;
                        mView.showResultLayout(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        startPreview();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void save() {
        // Without a taken photo nothing happens and no view callback fires.
        if (mBitmap != null) {
            Observable.just(mBitmap)
                    .map(new Function<Bitmap, Boolean>() {
                        @Override
                        public Boolean apply(Bitmap bitmap) throws Exception {
                            // Writes the bitmap as JPEG to mTargetPath, so setTargetPath must have
                            // been called; the returned flag selects the success or failure
                            // callback.
                            return ImageUtils.save(bitmap, mTargetPath, Bitmap.CompressFormat.JPEG, true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean saved) {
                            if (saved) {
                                mView.onSaveSuccess();
                            } else {
                                mView.onSaveFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors during saving are only logged; neither view callback is
                            // called.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void setTargetPath(String targetPath) {
        this.mTargetPath = targetPath;
    }

}
