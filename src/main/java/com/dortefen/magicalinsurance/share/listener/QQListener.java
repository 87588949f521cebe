/*
 * Adapts IUiListener callbacks to ShareListener: complete maps to onResult, error to onError and
 * cancel to onCancel. Each call passes the shareType given at construction. shareListener must be
 * non-null, and the stored context is never read.
 */
package com.dortefen.magicalinsurance.share.listener;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQListener implements IUiListener {
	private ShareListener shareListener;
	private int shareType;
	private Context context;

	public QQListener(Context context, ShareListener shareListener, int shareType) {
		this.context = context;
		this.shareListener = shareListener;
		this.shareType = shareType;
	}

	@Override
	public void onComplete(Object o) {
		shareListener.onResult(shareType);
	}

	@Override
	public void onError(UiError uiError) {
		shareListener.onError(shareType);
	}

	@Override
	public void onCancel() {
		shareListener.onCancel(shareType);
	}
}
