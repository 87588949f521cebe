/*
 * Reports a modify-password result through the callback: code "0" gives 0 with a success message,
 * any other code gives 1 with a failure message. Unlike the bind results, it neither writes
 * preferences nor finishes the activity.
 */
package com.dortefen.loginsdk.handler.result;

import android.app.Activity;

import com.dortefen.loginsdk.handler.ResultHandler;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.model.BusinessFinishBean;

/**
 * 修改密码结果处理
 *
 */
public class ModifyPasswordResult extends ResultHandler {
	
	private BusinessFinishBean result;
	public ModifyPasswordResult( BusinessFinishBean finishBean) {
		super(finishBean);
		result = finishBean;
	}


	@Override
	public  void handleResult(LoadingResultCallback loadingResultCallback,
			Activity activity) {
		if (result == null) {
			return;
		}
		
		// The activity is only checked here, never used, yet a null one still suppresses the
		// report.
		if(activity == null || loadingResultCallback == null) return;

        if ("0".equals(result.getCode())) {
            loadingResultCallback.onLoadingResult(0, "修改密码成功");
        } else {
        	loadingResultCallback.onLoadingResult(1, "修改密码失败");
        }
	}

	
}
