/*
 * Base for handlers of a finished business result. The constructor ignores its argument, so
 * subclasses keep the bean themselves and report through handleResult.
 */
package com.dortefen.loginsdk.handler;

import android.app.Activity;

import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.model.BusinessFinishBean;

public abstract class ResultHandler {

	public ResultHandler(BusinessFinishBean publicTransBean) {

	}

	public abstract void handleResult(LoadingResultCallback loadingResultCallback,
			Activity activity);

}
