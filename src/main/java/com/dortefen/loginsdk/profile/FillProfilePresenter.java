/*
 * Holds a user's profile edits (nickname, avatar Uri, sex, birthday), which the screen sets
 * through chained update methods. It finds and caches the screen's views through the stored
 * Activity and checks the nickname with NameChecker. upload sends the edits through LoginApi on an
 * IO thread and delivers the response on the main thread, and updateLocalData copies accepted
 * values into UserCenter. setActivity has to come before viewAt, upload or updateLocalData.
 * Subscriptions are passed to RxPresenter's track, and unSubscribe also empties the view cache.
 */
package com.dortefen.loginsdk.profile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.fragment.personal.CircleImageView;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.RxPresenter;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceInfo;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FillProfilePresenter extends RxPresenter {
	private String mNickName;
	private Uri mAvatarUri;
	private String mBirthday;
	/**
	 * The value -1 means no sex has been chosen; canDataBeUpload, upload and updateLocalData all
	 * treat -1 as unset.
	 */
	private int mSex = -1;

	/**
	 * 缓存的视图
	 */
	private SparseArray<View> mCachedViewPool = new SparseArray<>();
	/**
	 * 名称检测：有效性
	 */
	private NameChecker mChecker = new NameChecker();
	
	private WeakReference<Activity> mActivity;
	
	@Override
	public void subscribe() {
		super.subscribe();
	}
	
	public RxPresenter setActivity(Activity activity) {
		mActivity = new WeakReference<>(activity);
		return this;
	}
	
	@Nullable
	public Activity getActivity() {
		return mActivity != null ? mActivity.get() : null;
	}
	
	@Nullable
	<T> T viewAt(@IdRes int id, Class<T> clazz) {
		Activity activity = getActivity();
		if (activity == null) {
			throw new NullPointerException("Please make user you've setActivity first");
		}
		
		View view = mCachedViewPool.get(id);
		if (view == null) {
			LOGGER.log("View is not in cache, find from root view:" + id);
			view = activity.findViewById(id);
		}
		
		if (clazz.isInstance(view)) {
			mCachedViewPool.put(id, view);
			return (T) view;
		}
		
		throw new NullPointerException("No view found as type of " + clazz.getCanonicalName() + ", id=" + Integer.toHexString(id));
	}
	
	/**
	 * 根据视图id查找View，并做缓存。
	 * <p>
	 * 获取到视图为null则抛出空指针异常
	 */
	View viewAt(@IdRes int id) {
		return viewAt(id, View.class);
	}
	
	EditText editText(@IdRes int id) {
		return viewAt(id, EditText.class);
	}
	
	ImageView imageView(@IdRes int id) {
		return viewAt(id, ImageView.class);
	}
	
	CircleImageView circleImageView(@IdRes int id) {
		return viewAt(id, CircleImageView.class);
	}
	
	Button button(@IdRes int id) {
		return viewAt(id, Button.class);
	}
	
	TextView textView(@IdRes int id) {
		return viewAt(id, TextView.class);
	}
	
	public FillProfilePresenter updateNickname(String nickname) {
		mNickName = nickname;
		return this;
	}
	
	public FillProfilePresenter updateAvatar(Uri uri) {
		mAvatarUri = uri;
		return this;
	}
	
	public FillProfilePresenter updateSex(int sex) {
		mSex = sex;
		return this;
	}
	
	public FillProfilePresenter updateBirthday(String birthday) {
		mBirthday = birthday;
		return this;
	}
	
	/**
	 * 目前只要有一项发生了改变，就允许上传服务端
	 */
	public boolean canDataBeUpload() {
		// A single filled field is enough: for example, only updateSex(1) makes this true while
		// nickname, avatar and birthday stay empty.
		return !TextUtils.isEmpty(mNickName) || mAvatarUri != null || mSex != -1 || !TextUtils.isEmpty(mBirthday);
	}
	
	/**
	 * 名称检测是一个经典的不止种错误需要整合展示的需求，
	 * 其中昵称不能为空,昵称中不能有空格,昵称不能存放在特殊字符,
	 * 暂不支持表情符。
	 */
	public void checkName(Subscriber<NameChecker.CheckResult2> callback) {
		// NameChecker does the check on a computation thread and the callback receives the result
		// on the main thread.
		track(mChecker
				.checkName(mNickName)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback));
	}
	
	public String getNickName() {
		return mNickName;
	}
	
	public Uri getAvatarUri() {
		return mAvatarUri;
	}
	
	public int getSex() {
		return mSex;
	}
	
	public String getBirthday() {
		return mBirthday;
	}
	
	public void upload(final boolean isInNewUser, final Subscriber<NameAvatarResponse> callback) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// Only the application context is captured, so the background work does not hold the
		// Activity.
		final Context context = activity.getApplicationContext();
		Observable<NameAvatarResponse> observable = Observable.create(new Observable.OnSubscribe<NameAvatarResponse>() {
			@Override
			public void call(Subscriber<? super NameAvatarResponse> subscriber) {
				try {
					File avatarFile = null;
					// If the Uri cannot be turned into a file path the error is logged and the
					// upload continues with no avatar file.
					if (mAvatarUri != null) {
						try {
							String path = DeviceInfo.getPathFromUri(context, mAvatarUri);
							avatarFile = new File(path);
						} catch (Exception e) {
							LOGGER.log("Convert Uri to File failed:" + mAvatarUri.toString(), e);
						}
					}
					
					NameAvatarResponse response;
					// New users send every field. Otherwise nickname and avatar are sent as null,
					// with -2 sent in place of an unset sex (-1).
					if (isInNewUser) {
						response = LoginApi.uploadAvatar(
								mNickName,
								avatarFile,
								mSex,
								mBirthday
						);
					} else if (mSex == -1){
						response = LoginApi.uploadAvatar(
								null,
								null,
								-2,
								mBirthday
						);
					} else {
						response = LoginApi.uploadAvatar(
								null,
								null,
								mSex,
								mBirthday
						);
					}
					
					// Emits one response and then completes; any Throwable, including one from
					// LoginApi, reaches the subscriber through onError.
					subscriber.onNext(response);
					subscriber.onCompleted();
				} catch (Throwable e) {
					subscriber.onError(e);
				}
			}
		});
		// The network call runs on the IO scheduler and the subscriber is called on the main
		// thread.
		track(observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback));
	}
	
	/**
	 * Each value is saved only when it is non-empty (or, for sex, not -1), so a partial response
	 * leaves the other stored fields as they were. Nothing is saved when the Activity is gone.
	 */
	public void updateLocalData(String nickname, String avatarUrl, int sex, String birthMonth) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		if (!TextUtils.isEmpty(nickname)) {
			LOGGER.log("update local nickname");
			UserCenter.getUserInstance(activity).setUserNickname(nickname);
		}
		
		if (!TextUtils.isEmpty(avatarUrl)) {
			LOGGER.log("update local avatar url");
			UserCenter.getUserInstance(activity).setUserHead(avatarUrl);
		}
		
		if (sex != -1) {
			LOGGER.log("update local avatar sex");
			UserCenter.getUserInstance(activity).setUserSex(sex);
		}
		
		if (!TextUtils.isEmpty(birthMonth)) {
			LOGGER.log("update local avatar birthday");
			UserCenter.getUserInstance(activity).setUserBirthday(birthMonth);
		}
	}
	
	@Override
	public void unSubscribe() {
		super.unSubscribe();
		
		if (mCachedViewPool != null) {
			// Drops cached views so none are kept or reused after the presenter stops.
			mCachedViewPool.clear();
		}
	}
}
