/*
 * Lets the user pick an avatar from the camera or the album and hands the resulting image Uri to a
 * PhotoCallback. showPicker stores the Activity weakly, stores the callback, prepares the cache
 * folder and opens a selection dialog. The chosen action asks PermissionRequester for permissions
 * and then starts the camera or gallery app with startActivityForResult. The host Activity must
 * forward its results to onActivityResult, which either starts CropImageActivity or calls the
 * callback. cacheDir, cameraFile and cropFile carry state from each launch to its result, so
 * showPicker has to run before any result arrives.
 */
package com.dortefen.loginsdk.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.dortefen.loginsdk.activity.account.CropImageActivity;
import com.dortefen.loginsdk.grant.PermissionCallback;
import com.dortefen.loginsdk.grant.PermissionRequester;
import com.dortefen.loginsdk.grant.PermissionsDialog;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.views.TakeAndSelectPicDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 头像获取工具类。
 * <p>
 * 提供根据弹窗选择头像的功能，包括：裁剪功能和无裁剪功能
 */
public class AvatarPicker {
	/**
	 * These request codes go out through startActivityForResult and come back into
	 * onActivityResult, so they must not clash with other request codes the host Activity handles.
	 */
	public static final int REQUEST_PICK = 102;
	public static final int REQUEST_CAMERA = 103;
	public static final int REQUEST_CROP = 104;
	
	/**
	 * 文件名前缀，用于拍照和裁剪时区别文件
	 */
	private static final String RAW_HEADER_PREFIX = "header_raw_";
	private static final String EDIT_HEADER_PREFIX = "header_edit_";
	
	/**
	 * 存储头像的文件夹
	 */
	private static final String PROFILE_DIR = "profile";
	
	private boolean skipCrop = false;
	/**
	 * Held weakly so the picker does not keep a finished Activity alive; every use goes through
	 * getActivity and stops quietly when it returns null.
	 */
	private WeakReference<Activity> mActivityRef;
	private PhotoCallback callback;
	private TakeAndSelectPicDialog dialog;
	private File cacheDir;
	/**
	 * Set just before the camera app is launched and read back on REQUEST_CAMERA, because the
	 * camera writes to this path instead of returning data.
	 */
	private File cameraFile;
	/**
	 * Set in startCrop before CropImageActivity starts and read back on REQUEST_CROP.
	 */
	private File cropFile;
	
	public AvatarPicker setSkipCrop(boolean skipCrop) {
		this.skipCrop = skipCrop;
		return this;
	}
	
	/**
	 * 显示图片选择
	 */
	public void showPicker(Activity activity, PhotoCallback callback) {
		// The Activity and callback are replaced on every call, even when the early return below
		// keeps the current dialog.
		mActivityRef = new WeakReference<>(activity);
		this.callback = callback;
		ensureCacheDir(activity);
		
		// A repeated call while the dialog is still showing does not stack a second dialog.
		if (dialog != null && dialog.isOpen()) {
			return;
		}
		
		dialog = new TakeAndSelectPicDialog(activity, new TakeAndSelectPicDialog.OnItemSelectListener() {
			@Override
			public void onItemSelected(TakeAndSelectPicDialog.ItemType itemType) {
				if (TakeAndSelectPicDialog.ItemType.Camera.equals(itemType)) {
					openCamera();
				} else if (TakeAndSelectPicDialog.ItemType.Album.equals(itemType)) {
					openGallery();
				}

				if (dialog != null && dialog.isOpen()) {
					dialog.dismissDialog();
				}
			}
		});
		dialog.show();
	}
	
	private void ensureCacheDir(Activity activity) {
		// The folder sits under the app's external cache directory; the result of mkdirs is not
		// checked.
		cacheDir = new File(activity.getExternalCacheDir(), PROFILE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
	
	/**
	 * Deletes every entry directly inside the profile cache folder and does nothing before
	 * showPicker has set cacheDir; failed deletions and exceptions are only logged.
	 */
	public void clearCache() {
		if (cacheDir == null) {
			return;
		}
		
		try {
			File[] images = cacheDir.listFiles();
			if (images != null && images.length > 0) {
				for (File cache : images) {
					LOGGER.log("Delete cached image:" + cache.getAbsolutePath());
					cache.delete();
				}
			}
		} catch (Throwable e) {
			LOGGER.log("clean images failed, ignore exception", e);
		}
	}
	
	@Nullable
	private Activity getActivity() {
		return mActivityRef != null ? mActivityRef.get() : null;
	}
	
	private void openCamera() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// Storage permission is requested along with the camera because the photo is written to a
		// file in external cache.
		String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		
		PermissionRequester.getInstance().request(activity, permissions, new PermissionCallback() {
			@Override
			public void onGranted() {
				// The Activity is read again because the permission result can arrive after the
				// original one is gone.
				Activity context = getActivity();
				if (context == null) {
					return;
				}
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraFile = createTempFile(RAW_HEADER_PREFIX);
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(context, context.getPackageName() + ".PassPortFileProvider", cameraFile);
				} else {
					uri = Uri.fromFile(cameraFile);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				
				try {
					context.startActivityForResult(intent, REQUEST_CAMERA);
				} catch (Throwable e) {
					LOGGER.log("failed to open camera app");
				}
				
			}
			
			@Override
			public void onDenied(String permission) {
				Activity context = getActivity();
				if (context == null) {
					return;
				}
				
				// A denied storage permission shows the storage prompt; any other denied
				// permission shows the camera prompt.
				if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
					new PermissionsDialog(context, PermissionsDialog.PermissionsStyle.STORAGE).show();
				} else {
					new PermissionsDialog(context, PermissionsDialog.PermissionsStyle.CAMERA).show();
				}
			}
		});
	}
	
	private void openGallery() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionRequester.getInstance().request(activity, permissions, new PermissionCallback() {
			@Override
			public void onGranted() {
				Activity context = getActivity();
				if (context == null) {
					return;
				}
				
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				try {
					context.startActivityForResult(intent, REQUEST_PICK);
				} catch (Throwable e) {
					LOGGER.log("failed to open gallery app");
				}
			}
			
			@Override
			public void onDenied(String permission) {
				Activity context = getActivity();
				if (context == null) {
					return;
				}
				
				new PermissionsDialog(context, PermissionsDialog.PermissionsStyle.STORAGE).show();
			}
		});
	}
	
	/**
	 * Activity回调结果
	 *
	 * @param requestCode 请求码
	 * @param resultCode  结果码
	 * @param data        返回数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消选取过程中
		if (resultCode != Activity.RESULT_OK) {
			// A cancelled or failed result is dropped and any temp file already created stays in
			// the cache until clearCache runs.
			LOGGER.log("Skip cancelled code: requestCode=" + requestCode + ", resultCode=" + resultCode);
			return;
		}
		
		switch (requestCode) {
			case REQUEST_PICK: {
				Uri uri = data.getData();
				if (skipCrop || callback == null) {
					if (uri != null) {
						startCrop(uri, 0, 0);
					}
				} else {
					try {
						callback.onPhotoReturn(uri);
					} catch (Throwable e) {
						LOGGER.log("handle onPhotoReturn failed", e);
					}
				}
			}
			break;
			
			case REQUEST_CAMERA: {
				// The camera result Intent carries no image, so the photo is found through
				// cameraFile; if that field is null the result is ignored.
				if (cameraFile == null) {
					return;
				}
				Uri uri = Uri.fromFile(cameraFile);
				if (skipCrop || callback == null) {
					startCrop(uri, 0, 1);
				} else {
					try {
						callback.onPhotoReturn(uri);
					} catch (Exception e) {
						LOGGER.log("handle onPhotoReturn failed", e);
					}
				}
			}
			break;
			
			case REQUEST_CROP: {
				if (cropFile == null) {
					return;
				}
				
				Uri uri = Uri.fromFile(cropFile);
				// The crop result is likewise read from the output file chosen in startCrop, not
				// from the Intent.
				LOGGER.log("Edit back:" + cropFile.getAbsolutePath());
				if (callback != null) {
					try {
						callback.onPhotoReturn(uri);
					} catch (Exception e) {
						LOGGER.log("handle onPhotoReturn failed", e);
					}
				}
			}
			
			default:
				break;
		}
	}
	
	/**
	 * Opens CropImageActivity with the source Uri as a string, a 1:1 aspect and a fresh output
	 * file. The callers pass 0 for album images and 1 for camera images as the last argument.
	 */
	private void startCrop(Uri uri, int width, int from) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		Intent intent = new Intent(activity, CropImageActivity.class);
		intent.putExtra("uri", uri.toString());
		intent.putExtra("circleCrop", false);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("returnData", false);
		intent.putExtra("soucceType", from);
		File cropped = createTempFile(EDIT_HEADER_PREFIX);
		intent.putExtra("output", Uri.fromFile(cropped).toString());
		// Stored before the launch so the REQUEST_CROP result can find the output.
		cropFile = cropped;
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
	
	@NonNull
	private File createTempFile(String prefix) {
		// Only builds a path and does not create the file. For example the prefix "header_edit_"
		// and the time 123456 give "header_edit_123456" in cacheDir. Two calls in the same
		// millisecond yield the same name.
		String time = String.valueOf(System.currentTimeMillis());
		return new File(cacheDir, prefix + time);
	}
	
	/**
	 * 头像选择回调
	 */
	public interface PhotoCallback {
		/**
		 * The Uri may be null, since an album result without data is passed on unchanged.
		 */
		void onPhotoReturn(@Nullable Uri uri);
	}
}
