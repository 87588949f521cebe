/*
 * Reports a set-password result through the callback: code "0" gives 0 and any other code gives 1,
 * each with its own message. Nothing is reported when the bean, activity or callback is null, and
 * the activity is not finished.
 */
package com.dortefen.loginsdk.handler.result;

import android.app.Activity;

import com.dortefen.loginsdk.handler.ResultHandler;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.model.BusinessFinishBean;

/**
 * 设置密码结果处理
 * 
 */
public class SetPasswordResult extends ResultHandler {
	
	private BusinessFinishBean result;
	
	public SetPasswordResult(
			BusinessFinishBean finishBean) {
		super(finishBean);
		this.result = finishBean;
	}

	@Override
	public void handleResult(LoadingResultCallback loadingResultCallback,
			Activity activity) {
		
		if (result == null) {
			return;
		}
		
		if(activity == null || loadingResultCallback == null) return;

        if ("0".equals(result.getCode())) {
			loadingResultCallback.onLoadingResult(0, "设置密码成功");
		} else {
			loadingResultCallback.onLoadingResult(1, "设置密码失败");
		}
	}
	

}
