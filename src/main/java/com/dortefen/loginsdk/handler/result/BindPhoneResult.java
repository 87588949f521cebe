/*
 * Applies a bind-phone result. Code "0" sets the phone-bound flag and stores the phone in
 * LoginPrefs, then reports 0. Any other code, null included, reports 1.
 */
package com.dortefen.loginsdk.handler.result;

import android.app.Activity;

import com.dortefen.loginsdk.handler.ResultHandler;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.model.BusinessFinishBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 绑定手机结果
 */
public class BindPhoneResult extends ResultHandler {
	
	BusinessFinishBean result;
	public BindPhoneResult(BusinessFinishBean publicTransBean) {
		super(publicTransBean);
		result = publicTransBean;
	}

	@Override
	public void handleResult(LoadingResultCallback loadingResultCallback,
			Activity activity) {
		if ("0".equals(result.getCode())) {
			//绑定成功
			LoginPrefs.setTelBind(true);
			LoginPrefs
					.setUserPhone(result.getPhone());
			// The callback and finish run only when both activity and callback are non-null, but
			// preferences are written either way.
			if (activity != null && loadingResultCallback != null) {
				loadingResultCallback.onLoadingResult(0, "绑定成功");
				activity.finish();
			}
		} else {//绑定失败
			if (activity != null && loadingResultCallback != null) {
				loadingResultCallback.onLoadingResult(1, "绑定失败");
				activity.finish();
			}
		}
	}
	
	
}
