package com.dortefen.loginsdk.handler;

import android.app.Activity;

import com.dortefen.loginsdk.handler.result.BindAccountResult;
import com.dortefen.loginsdk.handler.result.BindPhoneResult;
import com.dortefen.loginsdk.handler.result.ModifyPasswordResult;
import com.dortefen.loginsdk.handler.result.SetPasswordResult;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BusinessFinishBean;

public class LoginTypeHandler extends ModelHandler<BusinessFinishBean> {

	private Activity mActivity;
	LoadingResultCallback callback;

	/** 修改密码*/
	private static final int RESULT_TYPE_FIRST = 1;
	/** 绑定手机*/
	private static final int RESULT_TYPE_SECOND = 2;
	/**  绑定账号*/
	private static final int RESULT_TYPE_THIRD = 3;
	/**     设置密码*/
	private static final int RESULT_TYPE_FOURTH = 4;

	/**
	 * Kept in a field across calls. A type from 1 to 4 assigns a new one; any other type clears it.
	 */
	private ResultHandler handler;

	public LoginTypeHandler(Activity activity,
			LoadingResultCallback action) {
		mActivity = activity;
		callback = action;
	}

	@Override
	public void handle(BusinessFinishBean finishBean) throws Exception {
		if (finishBean == null)
			return;
		// Any exception from parsing or from the chosen result handler is logged and swallowed
		// here. So this method does not pass it on despite its throws clause.
		try {

			// Integer.decode also accepts forms like "0x2" or "#2". A leading zero means octal. A
			// null or non-numeric type throws and lands in the catch below.
			int type = Integer.decode(finishBean.getType());
			// Types 1 to 4 map to modify password, bind phone, bind account and set password. Any
			// other value selects nothing.
			switch (type) {
			case RESULT_TYPE_FIRST:
				//修改密码
				handler = new ModifyPasswordResult(finishBean);
				break;
			case RESULT_TYPE_SECOND:
				//绑定手机
				handler = new BindPhoneResult(finishBean);
				break;
			case RESULT_TYPE_THIRD:
				//绑定账号
				handler = new BindAccountResult(finishBean);
				break;
			case RESULT_TYPE_FOURTH:
				//设置密码
				handler = new SetPasswordResult(finishBean);
				break;
			default:
				handler = null;
				break;
			}

			if (handler != null) {
				handler.handleResult(callback, mActivity);
			}

		} catch (Exception e) {
			LOGGER.d("LoginBusinessFinishCtrl", "parser-format-error", e);
		}

	}
}
