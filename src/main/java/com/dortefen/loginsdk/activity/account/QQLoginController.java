/*
 * Keeps a weak reference to the hosting activity; startLogin stores the listener meant for QQ
 * authorization callbacks.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.QQAuthInfoBean;

import java.lang.ref.WeakReference;

public class QQLoginController {
	private static final int MODE_SSO = 0;
	private static final int MODE_WEB = 1;
	private static final String SCOPES = "get_user_info,get_simple_userinfo,get_user_profile,"
			+ "get_app_friends,upload_photo,get_qq_level,get_info,add_share,add_topic,list_album,"
			+ "upload_pic,add_album,set_user_face," + "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,"
			+ "match_nick_tips_weibo";

	public interface QQLoginListener {

		public void onAuthStart(Activity activity);

		public void onAuthComplete(QQAuthInfoBean info);

		public void onAuthFailed(int errorCode, QQAuthInfoBean info);
	}

	private boolean mLoginInProgress = false;
	private QQLoginListener mListener;
	/**
	 * Held weakly so the controller does not keep a finished activity in memory.
	 */
	private WeakReference<Activity> mActivity;

	public QQLoginController(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);

	}
	QQAuthInfoBean mAuthInfo = new QQAuthInfoBean();
	private String mOpenId;
	private String mAccessToken;

	/**
	 * Does nothing once the activity has been collected; otherwise it only records the listener
	 * and logs.
	 */
	public void startLogin(QQLoginListener listener) {
		if (mActivity.get() == null){
			return;
		}
		mListener = listener;
		LOGGER.d("SSOLoginController", "QQ_login----");
	}

}
