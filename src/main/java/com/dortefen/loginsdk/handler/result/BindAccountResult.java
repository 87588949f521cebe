/*
 * Applies a bind-account result. Code "0" marks the phone as bound in LoginPrefs, saves the phone
 * from the result and reports 0 with a success message. Any other code, null included, reports 1
 * with a failure message.
 */
package com.dortefen.loginsdk.handler.result;

import android.app.Activity;

import com.dortefen.loginsdk.handler.ResultHandler;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.model.BusinessFinishBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 绑定账号结果
 */
public class BindAccountResult extends ResultHandler {
	
	BusinessFinishBean result;
	public BindAccountResult(BusinessFinishBean publicTransBean) {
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
			// Preferences are already written even when no activity or callback is given; the
			// report and the finish happen only when both are non-null.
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
