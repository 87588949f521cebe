/*
 * Fluent builder for one image pick: the setters record options, and pick copies every option into
 * a new PickerCallbackFragment that it adds without a view, tagged with bizTag, to the host
 * activity. Results come back through Callback. The static helpers resolve folders for saved
 * images and build timestamped file names.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePicker {

    private FragmentActivity mContext;
    private int maxSelectable = 9;
    private String bizTag;
    private Callback callback;
    private boolean echo;
    private boolean useIdCardCamera;
    private int idCardDirection = 0;
    private boolean isPublic = true;

    public ImagePicker(Fragment fragment, String bizTag) {
        this.mContext = fragment.getActivity();
        this.bizTag = bizTag;
    }

    public ImagePicker(FragmentActivity context, String bizTag) {
        this.mContext = context;
        this.bizTag = bizTag;
    }


    public ImagePicker setMaxSelectable(int maxSelectable) {
        // Zero or negative falls back to 9, e.g. -3 gives 9, so PickerCallbackFragment never gets
        // the 0 that it rejects in onAttach.
        this.maxSelectable = maxSelectable <= 0 ? 9 : maxSelectable;
        return this;
    }

    public ImagePicker setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ImagePicker setEcho(boolean echo) {
        this.echo = echo;
        return this;
    }

    /**
     * 是否使用身份证拍照界面
     */
    public ImagePicker setUseIdCardCamera(boolean use) {
        this.useIdCardCamera = use;
        return this;
    }


    /**
     * 设置身份证拍照界面 身份证正反面方向
     */
    public ImagePicker setIdCardDirection(int direction) {
        this.idCardDirection = direction;
        return this;
    }

    /**
     * 设置是否保存到公共区域
     *
     * @param isPublic true 保存到公共区域 反之保存到私有区域
     */
    public ImagePicker setPublic(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }

    public void pick(int reqCode) {
        PickerCallbackFragment callbackFragment = new PickerCallbackFragment();
        callbackFragment.setBizTag(bizTag);
        callbackFragment.setMaxSelectable(maxSelectable);
        callbackFragment.setPickCallback(callback);
        callbackFragment.setEcho(echo);
        callbackFragment.setReqCode(reqCode);
        callbackFragment.setUseIdCardCamera(useIdCardCamera);
        callbackFragment.setIdCardDirection(idCardDirection);
        callbackFragment.setPublic(isPublic);

        // commitNowAllowingStateLoss attaches the fragment at once, so its onAttach starts the
        // picker before pick returns; each call adds a new fragment even if one with this tag
        // already exists.
        mContext.getSupportFragmentManager()
                .beginTransaction()
                .add(callbackFragment, bizTag)
                .commitNowAllowingStateLoss();
    }


    /**
     * 获取文件夹 外部
     */
    public static File getExtPubDir(Context context) {
        // Creates a folder named by the app_name string under the shared Pictures directory if it
        // is absent; the result of mkdirs is not checked.
        File dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File folder = new File(dirPath, context.getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static File getExtPrivateDir(Context context) {
        // getExternalFilesDir creates this folder itself and returns null when shared storage is
        // unavailable.
        File dirPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dirPath;
    }

    public static File getPrivateFilesDir(Context context) {
        // An images subfolder created on demand; getPrivateCacheDir does the same under the cache
        // directory.
        File folder = new File(context.getFilesDir(), "images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static File getPrivateCacheDir(Context context) {
        File folder = new File(context.getCacheDir(), "images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static String getFileName() {
        // The timestamp has one-second resolution, so two calls within the same second return the
        // same name.
        String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        return fileName;
    }


    /**
     * Receives the reqCode given to pick and the picked paths that still exist;
     * PickerCallbackFragment calls it only when at least one path remains.
     */
    public interface Callback {
        void callback(int reqCode,List<String> imagePathList);
    }

}
